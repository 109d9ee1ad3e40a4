/*
 * Serves every HTTP request whose path names a command class and, optionally, a public no-argument
 * method. It instantiates the class, loads its parameters from a JSON or XML body (or from a form
 * field when the request is multipart), invokes the method reflectively, and writes the result
 * back as JSON text or as an XML CommandResponse. execute sets up uploads and the thread-bound
 * CommandContext, then dispatches to one of four execute* helpers chosen by command kind and body
 * format. Any error thrown by a helper comes back to execute, which replies with an ErrorResponse
 * in the same format.
 */
package org.lorvalix.next.web.cmd;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.lorvalix.json.Printer;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.OurInvocationTargetException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.upload.CommonsMultipartRequestHandler;
import org.lorvalix.next.upload.MultipartRequestHandler;
import org.lorvalix.next.upload.MultipartRequestWrapper;
import org.lorvalix.next.utils.ClassUtil;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.next.web.ErrorResponse;
import org.lorvalix.next.web.cmd.event.CmdEndEvent;
import org.lorvalix.next.web.cmd.event.CmdStartEvent;
import org.lorvalix.next.web.utils.JsonUtils;
import org.lorvalix.next.web.utils.XmlUtils;
import org.lorvalix.next.xml.CommandRequest;
import org.lorvalix.next.xml.CommandResponse;
import org.lorvalix.next.xml.XMLSerializerHelper;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallback;
import org.lorvalix.sca.transaction.Trans;
import org.lorvalix.sca.transaction.TransactionFactory;

/**
 * 命令模式的核心处理的Servlet
 *
 */
public class CommandServlet extends HttpServlet {
    private static final long serialVersionUID = 2081927830085068130L;

    /**
     * Logger for the failures caught in execute.
     */
    private transient Log logger = LogFactory.getLog(getClass());

    /**
     * Serializer shared by all requests: it turns request JSON into ParameterSet objects and turns
     * return values into JSON.
     */
    private JSONSerializer ser = JSONSerializer.getDefault();

    public static final String PRODUCT_MODEL = "productModel";

    /**
     * Cached productModel preference. A missing preference leaves it null, so the lookup in
     * getProductModel repeats on every call until a value exists.
     */
    private String produc_model = null;

    /**
     * Reads productModel from the root system preferences node on first use. Only the text "true",
     * with case ignored, makes execute hide exception details from clients.
     */
    private String getProductModel() {
        if (produc_model == null) {
            Preferences node = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("/");
            produc_model = node.get(PRODUCT_MODEL, null);
        }
        return produc_model;
    }

    /**
     * Overrides service so that GET, POST and every other verb all reach execute, bypassing doGet
     * and doPost.
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // POST 和 GET 都处理
        execute(req, resp);
    }

    /**
     * The first path segment is the command class id and the second is the method. For example,
     * path info "/a.B/query/" gives id "a.B" and method "query", while "/a.B" calls "execute".
     */
    private void execute(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The encodings must be set before any parameter is read, or getParameter could decode the
        // request with the container default.
        req.setCharacterEncoding("UTF-8");
        resp.setCharacterEncoding("UTF-8");

        String contentType = req.getHeader("Content-Type");
        // These are declared outside the try so the catch and finally blocks can use them. If
        // failure happens before isXML is assigned, such as a bad path, the error is reported as
        // JSON.
        String requestType = null;
        boolean isXML = false;
        MultipartRequestHandler handler = null;

        try {
        	String[] pathInfo = getPathInfo(req); // 1:id / 2:method
            String id = pathInfo[0];
            // Segments after the second are ignored.
            String method = pathInfo.length >= 2 ? pathInfo[1] : "execute"; // 默认为execute方法
            
            // 获取请求文件大小
            Class clazz = ClassUtil.findClass(id); 
            MaxFileSize max = null;
            try {
                // Only a public no-argument method is looked up for the annotation. Its length is
                // stored as a request attribute before the multipart body is parsed below.
                max = clazz.getMethod(method).getAnnotation(MaxFileSize.class);
            } catch (NoSuchMethodException e) {
                // a missing method is reported when the command is invoked
            }
            if(max != null) {
            	req.setAttribute("org.lorvalix.upload.exceedsize.key", max.length());
            }

            // A multipart request is wrapped so its form fields come through getParameter. The
            // helpers check for the wrapper and read jsonData or xmlData instead of the raw body.
            // handler is kept so finally can call finish.
            boolean isMultipart = ServletFileUpload.isMultipartContent(req);
            if(isMultipart) {
            	req = new MultipartRequestWrapper(req);
    			// 设置上传解析器
    			handler = new CommonsMultipartRequestHandler();
    			handler.handleRequest(req);
            }
            requestType = req.getParameter("contentType");
            // XML is chosen when the Content-Type header starts with text/xml or the contentType
            // parameter equals "xml" in any case. For example, a JSON request carrying
            // contentType=XML gets the XML path.
            isXML = (contentType != null && contentType.startsWith("text/xml")) || "xml".equalsIgnoreCase(requestType);
            // Binds the request, response and servlet context for command code. The finally block
            // clears them even on failure.
            CommandContext.init(req, resp, getServletContext());

            // Only subclasses of the two base command types are instantiated. For any other class
            // obj is null, neither branch runs, and this method writes no body.
            Object obj = (BaseAjaxCommand.class.isAssignableFrom(clazz) || BaseQueryCommand.class.isAssignableFrom(clazz))
                    ? clazz.newInstance() : null;
            if (obj instanceof BaseAjaxCommand) {
                if (isXML)
                    executeBaseCommandWithXml((BaseAjaxCommand) obj, method, req, resp);
                else
                    executeBaseCommand((BaseAjaxCommand) obj, method, req, resp);
            } else if (obj instanceof BaseQueryCommand) {
                if (isXML)
                    executeQueryCommandWithXml((BaseQueryCommand) obj, method, req, resp);
                else
                    executeQueryCommand((BaseQueryCommand) obj, method, req, resp);
            }
        } catch (BusinessException e) {
            // Business errors are logged without a stack trace and sent to the client with their
            // localized message.
            logger.error(e);
            String errorCode = e.getClass().getName();
            String message = e.getLocalizedMessage();
            ErrorResponse errorRes = new ErrorResponse(errorCode, message);
            if (isXML) {
                CommandResponse commandResp = new CommandResponse();
                commandResp.setSuccess(false);
                commandResp.setError(errorRes);
                writeCommandResponse(resp, commandResp, "UTF-8");
                return;
            } else {
                writeException(resp, errorRes);
                return;
            }
        } catch (SystemException e) {
            // System errors send getClientMessage to the client, plus a title when getTilte is
            // non-null.
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.085", "系统异常."), e);
            String errorCode = e.getClass().getName();
            String message = e.getClientMessage();
            ErrorResponse errorRes = new ErrorResponse(errorCode, message);
            if(e.getTilte() != null)
            	errorRes.setErrorTitle(e.getTilte());
            if (isXML) {
                CommandResponse commandResp = new CommandResponse();
                commandResp.setSuccess(false);
                commandResp.setError(errorRes);
                writeCommandResponse(resp, commandResp, "UTF-8");
                return;
            } else {
                writeException(resp, errorRes);
                return;
            }
        } catch (Throwable t) {
            // Any other throwable, including reflection or cast failures, lands here.
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.086", "未知异常"), t);

            ErrorResponse errorResp;

            // In product model the client sees only a generic localized message. Otherwise it sees
            // the exception class name and raw message.
            if("true".equalsIgnoreCase(getProductModel())){
                errorResp = new ErrorResponse(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.087", "发生系统错误，请联系系统管理员。"));
            } else{
                String errorCode = t.getClass().getName();
                String message = t.getMessage();
                errorResp= new ErrorResponse(errorCode, message);
            }

            if (isXML) {
                CommandResponse commandResp = new CommandResponse();
                commandResp.setSuccess(false);
                commandResp.setError(errorResp);
                writeCommandResponse(resp, commandResp, "UTF-8");
                return;
            } else {
                writeException(resp, errorResp);
                return;
            }
        } finally {
            // finally runs after the returns in the catch blocks, so the context is cleared and
            // upload resources are finished on every exit.
            CommandContext.clear();
            if(handler!=null) {
				handler.finish();
				handler=null;
			}
        }
    }

    /**
     * Marshals obj with the shared serializer. A Printer result streams itself to the output; any
     * other result is sent as UTF-8 text. The stream is closed afterwards, so nothing more can be
     * written.
     */
    private void writeObject(HttpServletResponse response, Object obj) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        OutputStream out = response.getOutputStream();
        Object json = ser.marshall(obj);
        if (json instanceof Printer) {
            ((Printer) json).print(out);
        }
        else {
        	out.write(json.toString().getBytes("UTF-8"));
        }
        out.flush();
        out.close();
        
    }

    /**
     * Encodes the XML with the given charset (null means UTF-8). Content-Length counts bytes, not
     * characters; for example, two Chinese characters are 6 bytes in UTF-8.
     */
    private void writeCommandResponse(HttpServletResponse resp, CommandResponse commandResp, String charset)
            throws IOException {
        if (charset == null)
            charset = "UTF-8";
        resp.setContentType(new StringBuilder("text/xml;charset=").append(charset).toString());
        OutputStream out = resp.getOutputStream();
        String xml = XMLSerializerHelper.toXML(commandResp);
        byte[] bout = xml.getBytes(charset);
        resp.setHeader("Content-Type", "text/xml");
        resp.setIntHeader("Content-Length", bout.length);
        out.write(bout);
        out.flush();
        out.close();
    }

    /**
     * Uses the ErrorResponse's own toJsonString rather than the shared serializer, and sets
     * Content-Length from the UTF-8 byte count.
     */
    private void writeException(HttpServletResponse response, ErrorResponse obj) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        OutputStream out = response.getOutputStream();
        String json = obj.toJsonString();
        byte[] bout = json.getBytes("UTF-8");
		response.setIntHeader("Content-Length", bout.length);
        out.write(bout);
        out.flush();
        out.close();
    }

    /**
     * Calls a public no-argument method on o. If the method carries Trans, the call runs through a
     * transaction template built from that annotation; otherwise it is called directly. Either way
     * the command's own exception reaches the caller unwrapped.
     */
    private Object invoke(Object o, String methodName) throws Throwable {
        try {
        	// Overloads with parameters are never found here and end in the NoSuchMethodException
        	// branch.
        	final Method method = o.getClass().getMethod(methodName);
        	Trans trs = method.getAnnotation(Trans.class);
            if(trs != null) {
            	Object obj = TransactionFactory.getTransactionTemplate(trs).execute(new TransactionCallback(){
            		public Object doInTransaction(
            				TransactionStatus arg0) {
            			Object result = null;
            			try {
            				result = method.invoke(o);
            				return result;
						} catch (InvocationTargetException e) {
							// The callback cannot throw checked exceptions, so the command's
							// exception is wrapped here and unwrapped again by the catch below.
							throw new OurInvocationTargetException(e.getCause());
						} catch (IllegalArgumentException e) {
							throw new SystemException(
							Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.088", "方法参数不匹配:{0} # {1}",
							new Object[] { o.getClass().getName(), methodName }));
						} catch (IllegalAccessException e) {
							throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.086", "未知异常"));
						}
            		}
            	});
            	return obj;
            } else {
            	return method.invoke(o);
            }
        } catch (InvocationTargetException e) {
            // The cause is unwrapped so a BusinessException or SystemException reaches the
            // matching catch in execute.
            throw e.getCause();
        } catch (OurInvocationTargetException e) {
            throw e.getCause();
        } catch (NoSuchMethodException e) {
            // The error names the missing method as class # method.
            throw new SystemException(
                    Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.089", "未定义的方法:{0} # {1}",
                            new Object[] { o.getClass().getName(), methodName }));
        } catch (IllegalArgumentException e) {
            throw new SystemException(
                    Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.088", "方法参数不匹配:{0} # {1}",
                            new Object[] { o.getClass().getName(), methodName }));
        }
    }

    /**
     * 获得路径参数
     */
    private String[] getPathInfo(HttpServletRequest request) {
        // Strips one leading and one trailing slash, then splits on "/". A null path info, such as
        // an exact servlet mapping, is rejected. A path of "/" yields a single empty id.
        String pathInfo = request.getPathInfo();

        if (pathInfo == null) {
            throw new SystemException(
                    Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.090", "非法的url格式:无法获取pathInfo"));
        }
        if (pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }
        if (pathInfo.endsWith("/")) {
            pathInfo = pathInfo.substring(0, pathInfo.length() - 1);
        }
        String[] paths = pathInfo.split("/");
        return paths;
    }

    /**
     * Dispatched before parameters are read, so listeners also see requests whose body fails to
     * parse.
     */
    private void sendStartEvent(String clazz, String method) {
        CmdStartEvent event = new CmdStartEvent();
        event.setClazz(clazz);
        event.setMethod(method);
        EventUtils.dispatch(event);
    }

    /**
     * error is null on success and the thrown exception otherwise.
     */
    private void sendEndEvent(String clazz, String method, Throwable error) {
        CmdEndEvent event = new CmdEndEvent();
        event.setClazz(clazz);
        event.setMethod(method);
        event.setError(error);
        EventUtils.dispatch(event);
    }

    /**
     * Expects a body like {"params":{...},"context":{...}}. params is required (getJSONObject
     * throws without it); context is optional and is merged into CommandContext. The invoked
     * method's return value is ignored, and the reply is the command's return set.
     */
    private void executeBaseCommand(BaseAjaxCommand command, String method, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        String clazz = command.getClass().getName();
        try {
            // 1.启动监听
            sendStartEvent(clazz, method);

            // 2.初始化参数
            JSONObject json = null;
            // For multipart requests the JSON comes from the jsonData form field instead of the
            // request body.
            if(request instanceof MultipartRequestWrapper) {
            	json = new JSONObject(request.getParameter("jsonData"));
            } else 
            	json = JsonUtils.read(request);
            JSONObject jso_param = json.getJSONObject("params");
            ParameterSet params = (ParameterSet) ser.unmarshall(new SerializerState(), ParameterSet.class, jso_param);
            // 3. 将参数传递给Command
            command.setParameterSet(params);
            // 3.1 获取context比较参数
            JSONObject jso_context = json.optJSONObject("context");
            if (jso_context != null) {
                ParameterSet contextMap = (ParameterSet) ser.unmarshall(new SerializerState(), ParameterSet.class, jso_context);
                CommandContext.addAllContextParameter(contextMap);
            }
            // 4.调用
            invoke(command, method);
            // 5.返回
            ParameterSet returnps = command.getReturnSet();
            writeObject(response, returnps);

            // 6.完成监听
            sendEndEvent(clazz, method, null);
        } catch (Throwable t) {
            // 7.错误之后监听
            sendEndEvent(clazz, method, t);
            // The error is rethrown after the end event so execute can format the reply.
            throw t;
        }
    }

    /**
     * XML form of executeBaseCommand. It reads a CommandRequest from the xmlData field or from the
     * body. Context is applied only when present and non-empty. A success reply wraps the
     * command's return set.
     */
    private void executeBaseCommandWithXml(BaseAjaxCommand command, String method, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        String clazz = command.getClass().getName();
        try {
            // 1.发送启动事件
            sendStartEvent(clazz, method);
            // 2.初始化参数
            CommandRequest commandReq = null;
            if(request instanceof MultipartRequestWrapper) {
            	commandReq = (CommandRequest) XMLSerializerHelper.fromXML(request.getParameter("xmlData") );
            } else 
            	commandReq = XmlUtils.read(request);
            ParameterSet params = commandReq.getParams();
            command.setParameterSet(params);
            // 2.1.获取context比较参数
            ParameterSet context = commandReq.getContext();
            if (context != null && !context.isEmpty())
                CommandContext.addAllContextParameter(context);
            // 3.调用method
            invoke(command, method);
            // 4.返回调用内容
            ParameterSet returnps = command.getReturnSet();
            CommandResponse commandResp = new CommandResponse();
            commandResp.setSuccess(true);
            commandResp.setReturns(returnps);
            writeCommandResponse(response, commandResp, "UTF-8");
            // 5.完成监听
            sendEndEvent(clazz, method, null);
        } catch (Throwable t) {
            // 6.错误之后监听
            sendEndEvent(clazz, method, t);
            // The error is rethrown for execute to turn into an XML error reply.
            throw t;
        }
    }

    /**
     * Parses params and context as executeBaseCommand does, but replies with the DataSet the
     * method returns. A method returning another type fails the cast and is reported as an unknown
     * error.
     */
    private void executeQueryCommand(BaseQueryCommand command, String method, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        String clazz = command.getClass().getName();
        try {
            // 1.启动监听
            sendStartEvent(clazz, method);
            // 2.初始化参数
            JSONObject json = null;
            if(request instanceof MultipartRequestWrapper) {
            	json = new JSONObject(request.getParameter("jsonData"));
            } else 
            	json = JsonUtils.read(request);
            JSONObject jso_param = json.getJSONObject("params");
            ParameterSet params = (ParameterSet) ser.unmarshall(new SerializerState(), ParameterSet.class, jso_param);
            // needTotal is removed only when getNeedTotal is true; a false value stays in the
            // parameters.
            if (params.getNeedTotal())
                params.remove("needTotal");
            // 3. 将参数传递给Command
            command.setParameterSet(params);
            // 3.1 获取context比较参数
            JSONObject jso_context = json.optJSONObject("context");
            if (jso_context != null) {
                ParameterSet contextMap = (ParameterSet) ser.unmarshall(new SerializerState(), ParameterSet.class, jso_context);
                CommandContext.addAllContextParameter(contextMap);
            }
            // 4.调用
            DataSet data = (DataSet) invoke(command, method);
            // 5.返回
            data = (data == null) ? new DataSet() : data;
            writeObject(response, data);
            // 6.完成监听
            sendEndEvent(clazz, method, null);
        } catch (Throwable t) {
            // 7.错误之后监听
            sendEndEvent(clazz, method, t);
            throw t;
        }
    }

    /**
     * XML form of executeQueryCommand. It replies with a successful CommandResponse carrying the
     * DataSet, or an empty one if the method returns null. Unlike the JSON form, it leaves
     * needTotal in the parameters.
     */
    private void executeQueryCommandWithXml(BaseQueryCommand command, String method, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        String clazz = command.getClass().getName();
        try {
            // 1.发送启动事件
            sendStartEvent(clazz, method);

            CommandRequest commandReq = null;
            if(request instanceof MultipartRequestWrapper) {
            	commandReq = (CommandRequest) XMLSerializerHelper.fromXML(request.getParameter("xmlData") );
            } else 
            	commandReq = XmlUtils.read(request);
            ParameterSet params = commandReq.getParams();
            command.setParameterSet(params);
            // 2.1.获取context比较参数
            ParameterSet context = commandReq.getContext();
            if (context != null && !context.isEmpty()) {
                CommandContext.addAllContextParameter(context);
            }
            // 3.调用method
            DataSet data = (DataSet) invoke(command, method);
            // 4.返回调用内容
            data = (data == null) ? new DataSet() : data;
            CommandResponse commandResp = new CommandResponse();
            commandResp.setSuccess(true);
            commandResp.setDataset(data);
            writeCommandResponse(response, commandResp, "UTF-8");
            // 5.完成监听
            sendEndEvent(clazz, method, null);
        } catch (Throwable t) {
            // 6.错误之后监听
            sendEndEvent(clazz, method, t);
            // The error is rethrown for execute to report in XML.
            throw t;
        }
    }
}
