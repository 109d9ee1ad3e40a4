/*
 * Serialises a failed call as a JSON-RPC error object that carries the code, the exception message
 * and the full stack trace.
 */
package org.lorvalix.sca.impl.rpc;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * JSON-RPC 调用失败时的应答：{"id": id, "error": {"code": 代码, "msg": 信息, "trace": 堆栈}}。
 * 593 为参数不能反序列化，490 为调用时的运行时异常。
 */
public class JSONRPCResult {

	private final int errorCode;

	private final Object id;

	private final Throwable error;

	public JSONRPCResult(int errorCode, Object id, Throwable error) {
		this.errorCode = errorCode;
		this.id = id;
		this.error = error;
	}

	public String toJsonString() {
		JSONObject o = new JSONObject();
		o.put("id", id);
		JSONObject err = new JSONObject();
		err.put("code", errorCode);
		// A null error throws NullPointerException here.
		err.put("msg", error.getMessage());
		CharArrayWriter trace = new CharArrayWriter();
		// The trace is captured in memory through the CharArrayWriter instead of being printed to
		// a stream.
		error.printStackTrace(new PrintWriter(trace));
		err.put("trace", trace.toString());
		o.put("error", err);
		return o.toString();
	}
}
