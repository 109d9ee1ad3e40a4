/*
 * Builds the JSON error body {"id":...,"error":{"code","title","msg","trace"}} from an error code
 * and a result object. The code defaults to unknown when only a result is given.
 */
package org.lorvalix.next.web;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import org.json.JSONObject;

public class ErrorResponse {
	public static final String ERR_UNKNOWN="unknown";
	private String id = null;
	private String errorCode = null;
	private String errorTitle=null;
	private Object result = null;

	public ErrorResponse(Object result) {
		this.result = result;
		errorCode = ERR_UNKNOWN;
	}
	public ErrorResponse(String errorCode, Object result) {
		this.errorCode = errorCode;
		this.result = result;
	}
	public ErrorResponse(String id, String errorCode, Object result) {
		this.id = id;
		this.errorCode = errorCode;
		this.result = result;
	}
	public Object getId() {
		return id;
	}
	public Object getResult() {
		return result;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String toJsonString() {
		JSONObject o = new JSONObject();
		if (this.id != null) {
			o.put("id", this.id);
		}
		JSONObject err = new JSONObject();
		o.put("error", err);
		err.put("code", errorCode);
		if(errorTitle!=null){
			err.put("title",errorTitle);
		}
		// A null result is replaced in the field itself, so msg is an empty string on this call
		// and on later calls.
		if (result == null) {
			result = "";
		}
		// For a Throwable, msg holds its localized message and trace holds the full printed stack
		// trace. With org.json, putting a null value leaves that key out, so a null message or
		// code is omitted.
		if(result instanceof Throwable){
			Throwable t = (Throwable) result;
			err.put("msg", t.getLocalizedMessage());
			err.put("trace", getTrace(t));
		}else{
			err.put("msg", result.toString());
		}

		return o.toString();
	}
	private String getTrace(Throwable t) {
		CharArrayWriter caw = new CharArrayWriter();
		t.printStackTrace(new PrintWriter(caw));
		return caw.toString();
	}
	public String getErrorTitle() {
		return errorTitle;
	}
	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}
}
