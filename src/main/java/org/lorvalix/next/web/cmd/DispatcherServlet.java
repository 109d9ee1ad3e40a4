/*
 * Routes each HTTP request to a command object named in the request path. service parses multipart
 * bodies first, binds the request and response to CommandContext, splits the path info into a
 * class id and a method name, creates the command by reflection and calls that public no-argument
 * method. Every exception is logged and forwarded to the error JSP as an ErrorResponse keyed by
 * the exception's class name. The finally block always clears CommandContext and finishes any
 * multipart handler.
 */
package org.lorvalix.next.web.cmd;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.upload.CommonsMultipartRequestHandler;
import org.lorvalix.next.upload.MultipartRequestHandler;
import org.lorvalix.next.upload.MultipartRequestWrapper;
import org.lorvalix.next.utils.ClassUtil;
import org.lorvalix.next.web.ErrorResponse;

public class DispatcherServlet extends HttpServlet {

  private static final long serialVersionUID = 7210258022902749158L;

  /**
   * Transient because the servlet is Serializable, and getClass() lets subclasses log under their
   * own class name.
   */
  protected transient Log logger = LogFactory.getLog(getClass());

  /**
   * Strips one leading and one trailing slash, then splits on "/", so "/org.x.FooCmd/save/" gives
   * ["org.x.FooCmd", "save"]. A request without path info fails here with a SystemException.
   */
  private String[] getPathInfo(HttpServletRequest request) {
    String pathInfo = request.getPathInfo();
    if (pathInfo == null) {
      throw new SystemException(Messages.getClientBundle().getLocaleMsg(
          "FRAMEWORK.MVC.097", "URL格式错误,无法获取pathInfo:{0}",
          new Object[] { request.getRequestURL() }));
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

  protected void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // Declared outside the try so the finally block can finish it whatever happens.
    MultipartRequestHandler handler = null;
    try {
      boolean isMultipart = ServletFileUpload.isMultipartContent(request);
      if (isMultipart) {
        // Reassigning request means CommandContext and the error forwarding below both see the
        // wrapper, not the raw request.
        request = new MultipartRequestWrapper(request);
        handler = new CommonsMultipartRequestHandler();
        handler.handleRequest(request);
      }
      // Must run before invoke, because commands read the request through CommandContext rather
      // than through parameters.
      CommandContext.init(request, response, getServletContext());
      // PathInfo 格式为BeanId /Method
      String[] pathInfo = getPathInfo(request);
      // The first segment is a class name for ClassUtil.findClass. Only the first two segments are
      // used, so "/a.B/save/x" still calls save.
      final String id = pathInfo[0];
      // With a single segment, as in "/a.B", the command's execute method is called.
      String method =  pathInfo.length >= 2 ? pathInfo[1] : "execute";
      BaseDispatcherCommand cmd = getCommand(id);
      invoke(cmd, method);
    } catch (BusinessException e) {
      logger.error(e);
      String errorCode = e.getClass().getName();
      writeException(request, response, new ErrorResponse(errorCode, (e)));
    } catch (SystemException e) {
      logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.098", "系统异常"), e);
      String errorCode = e.getClass().getName();
      ErrorResponse errorResponse = new ErrorResponse(errorCode, (e));
      // A title carried by the SystemException, when set, replaces the default title on the error
      // page.
      if (e.getTilte() != null) {
        errorResponse.setErrorTitle(e.getTilte());
      }
      writeException(request, response, errorResponse);
    } catch (Throwable t) {
      logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.099", "未知异常"), t);
      String errorCode = t.getClass().getName();
      writeException(request, response, new ErrorResponse(errorCode, t));
    } finally {
      // Runs on success and on every failure path; errors from finish are only logged, so they
      // cannot replace the response already written.
      CommandContext.clear();
      if (handler != null) {
        try {
          handler.finish();
          handler = null;
        } catch (Throwable t) {
          logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.100", "close handler error"), t);
        }
      }
    }
  }

  /**
   * The JSP reads the error from the "error.response" attribute. The forward needs an uncommitted
   * response, otherwise the container throws IllegalStateException.
   */
  private void writeException(HttpServletRequest request, HttpServletResponse response,
      ErrorResponse errorResponse) throws ServletException, IOException {
    request.setAttribute("error.response", errorResponse);
    getServletContext().getRequestDispatcher("/jsp/public/error.jsp").forward(request,
        response);
  }

  /**
   * asSubclass rejects classes that are not BaseDispatcherCommand, and newInstance needs a
   * no-argument constructor. Any failure, including an unknown id, becomes
   * CommandNotFoundException with the cause attached.
   */
  private BaseDispatcherCommand getCommand(String id) {
    try {
      Object obj = ClassUtil.findClass(id).asSubclass(BaseDispatcherCommand.class).newInstance();
      return (BaseDispatcherCommand) obj;
    } catch (Exception e) {
      throw new CommandNotFoundException(id, e);
    }
  }

  /**
   * getMethod finds only public methods without parameters, inherited ones included.
   * IllegalAccessException is not caught here and reaches the generic handler in service.
   */
  private Object invoke(Object target, String methodName) throws Throwable {
    try {
      Method method = target.getClass().getMethod(methodName);
      return method.invoke(target);
    } catch (NoSuchMethodException e) {
      throw new SystemException(Messages.getClientBundle().getLocaleMsg(
          "FRAMEWORK.MVC.101", "未定义的方法:{0} # {1}",
          new Object[] { target.getClass().getName(), methodName }));
    } catch (IllegalArgumentException e) {
      throw new SystemException(Messages.getClientBundle().getLocaleMsg(
          "FRAMEWORK.MVC.102", "方法参数不匹配:{0} # {1}",
          new Object[] { target.getClass().getName(), methodName }));
    } catch (InvocationTargetException e) {
        // Unwrapping lets a command's own BusinessException or SystemException reach the matching
        // catch in service rather than the generic one.
        throw e.getTargetException();
    }
  }
}
