/*
 * Runs a query command from tag code without an HTTP round trip. It creates the class named by id,
 * passes it the given parameters, calls the named no-argument method, and returns the resulting
 * DataSet as JSON text. Start and end events and CommandContext setup and cleanup follow the
 * servlet's flow. The method is called without transaction handling, and errors come back as
 * ErrorResponse JSON text instead of being thrown.
 */
package org.lorvalix.next.web.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.ClassUtil;
import org.lorvalix.next.web.ErrorResponse;
import org.lorvalix.next.web.cmd.event.CmdEndEvent;
import org.lorvalix.next.web.cmd.event.CmdStartEvent;

public class CommandUtilsForTaglib {

    private static Log logger = LogFactory.getLog(CommandUtilsForTaglib.class);

    /**
     * A null method name falls back to "execute". The target exception is unwrapped so
     * getJsonData's catch blocks see the command's own error.
     */
    private static Object invoke(Object o, String methodName) throws Throwable {
        try {
            if (methodName == null) {
                methodName = "execute";
            }
            Method method = o.getClass().getMethod(methodName);

            return method.invoke(o);
        } catch (NoSuchMethodException e) {
            throw new SystemException(
                    Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.091", "未定义的方法:{0} # {1}",
                            new Object[] { o.getClass().getName(), methodName }));
        } catch (IllegalArgumentException e) {
            throw new SystemException(
                    Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.092", "方法参数不匹配:{0} # {1}",
                            new Object[] { o.getClass().getName(), methodName }));
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Any failure to load, instantiate or cast the class becomes a CommandNotFoundException,
     * including a class that is not a BaseQueryCommand.
     */
    private static BaseQueryCommand getCommand(String id) {
        try {
            Object obj = ClassUtil.findClass(id).newInstance();
            return (BaseQueryCommand) obj;
        } catch (Exception e) {
            throw new CommandNotFoundException(id, e);
        }
    }

    private static void sendStartEvent(String clazz, String method) {
        CmdStartEvent event = new CmdStartEvent();
        event.setClazz(clazz);
        event.setMethod(method);
        EventUtils.dispatch(event);
    }

    private static void sendEndEvent(String clazz, String method, Throwable error) {
        CmdEndEvent event = new CmdEndEvent();
        event.setClazz(clazz);
        event.setMethod(method);
        event.setError(error);
        EventUtils.dispatch(event);
    }

    /**
     * 本来应该应该走CommandServlet，由于taglib中获得DataSet数据对复杂度比较高，甚至需要设计一套存储结构，不如直接调用了。<br>
     * 此处不能使用公用方法，只能重复代码。否则需要将后续模块引入sca包，会导致其他打包错误
     */
    public static String getJsonData(String id, String method, ParameterSet params, HttpServletRequest request,
            HttpServletResponse response, ServletContext context) {
        // The caller gets either dataset JSON or error JSON and must tell them apart by content. A
        // null params fails at getNeedTotal and is returned as error JSON.
        StringBuilder sb = new StringBuilder();
        try {
            // 1.启动监听
            sendStartEvent(id, method);
            // 2.初始化命令模式的环境
            CommandContext.init(request, response, context);
            // 3. 创建命令
            BaseQueryCommand cmd = getCommand(id);
            //4.过滤参数needTotal
            if (params.getNeedTotal()) {
                params.remove("needTotal");
            }
            cmd.setParameterSet(params);
            // 5.调用方法并获取返回
            DataSet data = (DataSet) invoke(cmd, method);
            if (data == null) {
                data = new DataSet();
            }
            String ret = JSONSerializer.getDefault().marshall(data).toString();
            sendEndEvent(id, method, null);
            return ret;
        } catch (BusinessException e) {
            sendEndEvent(id, method, e);
            logger.error(e);
            String errorCode = e.getClass().getName();
            String message = e.getLocalizedMessage();
            sb.append(new ErrorResponse(errorCode, message).toJsonString());
        } catch (SystemException e) {
            // 7.错误之后监听
            sendEndEvent(id, method, e);
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.093", "系统异常."), e);
            String errorCode = e.getClass().getName();
            // Unlike the servlet, this uses getMessage rather than getClientMessage.
            String message = e.getMessage();
            sb.append(new ErrorResponse(errorCode, message).toJsonString());
        } catch (Throwable t) {
            // 7.错误之后监听
            sendEndEvent(id, method, t);
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.094", "未知异常"), t);
            String errorCode = t.getClass().getName();
            String message = t.getMessage();
            sb.append(new ErrorResponse(errorCode, message).toJsonString());
        } finally {
            // 8.清理命令环境
            CommandContext.clear();
        }
        // Reached only after a catch, so sb holds exactly one error JSON.
        return sb.toString();
    }

}
