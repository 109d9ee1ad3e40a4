/*
 * Lets one Ajax command offer several operations. execute reads the "method" request parameter,
 * calls the public no-argument method of that name on this instance, and returns any DataSet
 * result under "dataset".
 */
package org.lorvalix.next.web.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.mvc.Messages;

/**
 * 
 * 同一个请求可以处理多个方法, 通过method来指定需要要调用的方法
 *
 */
public class MultiCommand extends BaseAjaxCommand {
	public static final String DATA_SET_KEY = "dataset";

	public void execute() {
		// If the parameter is missing, getMethod(null) throws NullPointerException, which the last
		// catch turns into a SystemException.
		String method_name = (String)getParameter("method");

		try {
			Method method = this.getClass().getMethod(method_name);
			Object obj = method.invoke(this);

			// Results that are not a DataSet are dropped, so such methods must call setReturn
			// themselves.
			if (obj instanceof DataSet) {
				this.setDataSet((DataSet)obj);
			}
		} catch (NoSuchMethodException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.186", "未定义的方法:{0}", new Object[] { method_name }));
		}
		catch (IllegalArgumentException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.187", "方法的参数不匹配:{0}", new Object[] {method_name })); 
		} catch (InvocationTargetException e) {
			// Business and system exceptions are rethrown as they are, keeping their type for the
			// caller. Any other failure is wrapped in a SystemException.
			Throwable t = e.getTargetException();
			if (t instanceof BusinessException) {
				throw (BusinessException)t;
			} else if (t instanceof SystemException) {
				throw (SystemException)t;
			} else {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.188", "出现系统异常"), e);
			}
		} catch(Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.189", "方法调用出错"), e); 
		}
	}
	
	private void setDataSet(DataSet data) { 
		super.setReturn(DATA_SET_KEY, data);
	}
}
