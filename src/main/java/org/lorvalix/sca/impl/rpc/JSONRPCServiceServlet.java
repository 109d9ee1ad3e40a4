/*
 * Serves JSON-RPC calls over HTTP for services bound with binding.jsonrpc. The path after the
 * servlet names the service: a path ending in .smd returns a service description built by
 * JavaToSmd, and any other path reads the body as a JSON-RPC request. Params are unmarshalled into
 * Java values by the serializer set up in init and sent as a Message through the service's
 * binding.jsonrpc invoker. The result is marshalled back as UTF-8 JSON.
 */
package org.lorvalix.sca.impl.rpc;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.json.UnmarshallException;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.impl.DefaultPort;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.impl.JavaOperationImpl;
import org.lorvalix.sca.impl.MessageImpl;

public class JSONRPCServiceServlet extends HttpServlet
{
	private Log log = LogFactory.getLog(JSONRPCServiceServlet.class);
	private static final long serialVersionUID = 3141040952043380996L;
	
	/**
	 * Created in init; if registering the default serializers fails, the error is only logged and
	 * the servlet still starts.
	 */
	private JSONSerializer ser = null;
	
	public JSONRPCServiceServlet()
	{
		
	}

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		ser = new JSONSerializer();
		try
		{
			ser.registerDefaultSerializers();
		}
		catch (Exception e)
		{
			log.error("",e);
		}
	}

	public void service(HttpServletRequest request,
			HttpServletResponse response) throws IOException
	{
		// Example: path info "/Calc.smd" gives service name "Calc" and the description branch;
		// "/Calc" gives "Calc" and a call.
		String pathInfo = request.getPathInfo();
		String serviceName;
		if (pathInfo.startsWith("/"))
		{
			serviceName = pathInfo.substring(1);
		}
		else
		{
			serviceName = pathInfo;
		}
		if (pathInfo.endsWith(".smd"))
		{
			serviceName = serviceName.substring(0, serviceName.indexOf(".smd"));
		}
		
		Service service = ScaComponentFactory.getService(serviceName);
		if (service == null
				|| !service.getBindingType().contains("binding.jsonrpc"))
		{
			throw new RuntimeException(org.lorvalix.next.sca.Messages
    			.getLocaleBundle().getLocaleMsg(
    			"FRAMEWORK.SCA.044","找不到对应的JSONRPC服务！"));
		}

		if (pathInfo.endsWith(".smd"))
		{
			handleSMDRequest(request, response, service);
		}
		else
		{
			try
			{
				handleServiceRequest(request, response, service);
			}
			finally
			{
				// getSession(false) avoids creating a session just to clear the JSONRPCBridge
				// attribute, which is removed after every call, even a failed one.
				HttpSession session = request.getSession(false);
				if (session != null)
				{
					session.removeAttribute("JSONRPCBridge");
				}
			}
		}
	}
	
	protected void handleSMDRequest(HttpServletRequest request,
			HttpServletResponse response, Service service) throws IOException,
			UnsupportedEncodingException
	{
		// The leading slash is kept, so "/Calc.smd" advertises "/Calc" as the service URL.
		String pathInfo = request.getPathInfo();
		if (pathInfo.endsWith(".smd"))
			pathInfo = pathInfo.substring(0, pathInfo.indexOf(".smd"));

		String smd = JavaToSmd.interfaceToSmd(service.getInterface().getInterfaceClass(), pathInfo);
		response.setContentType("text/plain;charset=utf-8");
		OutputStream out = response.getOutputStream();
		byte[] bout = smd.getBytes("UTF-8");
		out.write(bout);
		out.flush();
		out.close();
	}
	
	private void handleServiceRequest(HttpServletRequest request,
			HttpServletResponse response, Service service) throws IOException
	{
		response.setContentType("text/plain;charset=utf-8");
		OutputStream out = response.getOutputStream();
		// The body is decoded with the request's declared charset, or UTF-8 if none is given,
		// while the reply is always written as UTF-8.
		String charset = request.getCharacterEncoding();
		if (charset == null)
		{
			charset = "UTF-8";
		}

	
		// read the request into a char array
		BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(),charset));
		CharArrayWriter data = new CharArrayWriter();
		char[] buf = new char[4096];
		int ret;
		// The whole body is read in 4096-char chunks before parsing, so it must hold one complete
		// JSON object.
		while ((ret = in.read(buf, 0, 4096)) != -1)
		{
			data.write(buf, 0, ret);
		}
		in.close();
		JSONObject jsonReq = null;
		String method = null;
		try
		{
			jsonReq = new JSONObject(data.toString());
		}
		catch (Exception e)
		{
			// A body that is not a JSON object propagates as a RuntimeException, not as a JSON-RPC
			// error reply.
			throw new RuntimeException(org.lorvalix.next.sca.Messages
	    			.getLocaleBundle().getLocaleMsg(
	    			"FRAMEWORK.SCA.045","Unable to parse request"), e);
		}
		byte[] bout = handleJSONRPCMethodInvocation(request,response,jsonReq,service);
		
		out.write(bout);
		out.flush();
		out.close();
	}

	protected byte[] handleJSONRPCMethodInvocation(HttpServletRequest request, HttpServletResponse response,JSONObject jsonReq,Service service) throws IOException,
			UnsupportedEncodingException
	{
		String method = null;
		Object[] args = null;
		Object id = "no impl";
		try
		{
			method = jsonReq.getString("method");
			// Only the copy in jsonReq is rewritten to "Service.name"; the local method keeps the
			// bare name, which findOperation accepts either way.
			if(method!=null && method.indexOf('.') < 0)
			{
				jsonReq.putOpt("method", "Service."+method);
			}
			// params must be a JSON array. A missing method or params is thrown from here, outside
			// the error-reply handling below.
			JSONArray array = jsonReq.getJSONArray("params");
			args = new Object[array.length()];
			for(int i=0;i<args.length;i++)
			{
				args[i] = array.get(i);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(org.lorvalix.next.sca.Messages
	    			.getLocaleBundle().getLocaleMsg(
	    			"FRAMEWORK.SCA.046","Unable to find json method name"), e);
		}

		try
		{
			Operation jsonOperation = findOperation(method, args, service);

			// Both this check and the parameter-count check throw a RuntimeException, which the
			// catch below turns into error code 490.
			if (jsonOperation == null)
			{
				throw new RuntimeException(org.lorvalix.next.sca.Messages
		    			.getLocaleBundle().getLocaleMsg(
		    			"FRAMEWORK.SCA.047","找不到与方法和参数个数对应的RPC方法"));
			}

			Class<?>[] paramTypes = ((JavaOperationImpl) jsonOperation).getMethod().getParameterTypes();
			if (paramTypes.length != args.length)
			{
				throw new RuntimeException(org.lorvalix.next.sca.Messages
		    			.getLocaleBundle().getLocaleMsg(
		    			"FRAMEWORK.SCA.047","找不到与方法和参数个数对应的RPC方法"));
			}
			Object[] javaArgs = new Object[args.length];
			// One SerializerState serves both unmarshalling every argument and marshalling the
			// result.
			SerializerState state = new SerializerState();
			for (int i = 0; i < args.length; i++)
			{
				javaArgs[i] = ser.unmarshall(state, paramTypes[i], args[i]);
			}

			Object result = null;

				JSONObject jsonResponse = new JSONObject();
				
				Message msg = new MessageImpl();
				msg.setOperation(jsonOperation);
				msg.setBody(javaArgs);
				// The caller's remote address becomes the message's origin port.
				msg.setFrom(new DefaultPort(request.getRemoteAddr()));
				msg.setTo(service);
				result = service.getInvoker("binding.jsonrpc").invoke(msg).getBody();

				Object resultjson = ser.marshall(state, result);
				jsonResponse.put("result", resultjson);
				// A successful reply carries only result, with no id.
				return jsonResponse.toString().getBytes("UTF-8");
		}
		catch (UnmarshallException e)
		{
			// These error replies carry the id "no impl". Code 593 is for arguments that cannot be
			// unmarshalled, and 490 for any other runtime failure after parsing.
			JSONRPCResult errorResult = new JSONRPCResult(
					593, id, e);
			return errorResult.toJsonString().getBytes("UTF-8");
		}
		catch (RuntimeException e)
		{
			JSONRPCResult errorResult = new JSONRPCResult(
					490, id, e);
			return errorResult.toJsonString().getBytes("UTF-8");
		}
	}
	
	/**
	 * Ignores anything up to the last dot, then matches names case-insensitively with the same
	 * argument count, taking the first match in getOperations order. Example: "Service.ADD" with 2
	 * args matches add(a, b) but not add(a).
	 */
	private Operation findOperation(String method, Object[] args, Service service)
	{
		if(method.contains("."))
		{
			method = method.substring(method.lastIndexOf(".")+1);
		}
		
		List<Operation> operations = InterfaceUtil.getOperations(service.getInterface());
		
		Operation result = null;
		for(Operation o:operations)
		{
			if(o.getName().equalsIgnoreCase(method) && ((List) o.getInputType().getLogical()).size() == args.length)
			{
				result = o;
				break;
			}
			
		}
	     return result;
	  }
	
}
