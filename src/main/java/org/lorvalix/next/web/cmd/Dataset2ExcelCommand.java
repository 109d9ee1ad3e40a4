/*
 * Exports query results through a layout page: it reads the target class, method, layout page and
 * JSON parameters from the request. It rebuilds a ParameterSet from the JSON and runs the named
 * no-argument method on a fresh BaseQueryCommand instance to get a DataSet. It stores both in
 * request attributes and forwards to the normalized layout path.
 */
package org.lorvalix.next.web.cmd;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Paths;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.ClassUtil;

public class Dataset2ExcelCommand extends BaseDispatcherCommand {
	private Log logger = LogFactory.getLog(getClass());

	private JSONSerializer getSer() {
		return JSONSerializer.getDefault();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void execute() {
		try {
			// The encoding must be set before the first getParameter call to affect decoding; if
			// it fails, the error is only logged and the method carries on.
			this.getRequest().setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.095", "not support utf-8"), e1);
		}
		String classname = this.getRequest().getParameter("command_clazz");
		String methodname = this.getRequest().getParameter("command_method");
		String layoutjsp = this.getRequest().getParameter("excel_layout_jsp");
		String pstr = this.getRequest().getParameter("params");

		try {
			// 反序列化参数
			JSONObject json = new JSONObject(pstr);
			SerializerState ss = new SerializerState();
			ParameterSet pset = (ParameterSet) getSer().unmarshall(ss,
					ParameterSet.class, json);
			// 获取数据
			Class clazz = ClassUtil.findClass(classname);
			// Only BaseQueryCommand subclasses may be instantiated; a rejected class throws, and
			// the catch below logs it.
			if (!BaseQueryCommand.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException(classname);
			}
			BaseQueryCommand command = (BaseQueryCommand) clazz.newInstance();
			command.setParameterSet(pset);
			// getMethod finds only public no-argument methods, inherited ones included.
			Method method = command.getClass().getMethod(methodname);
			if (!DataSet.class.isAssignableFrom(method.getReturnType())) {
				throw new IllegalArgumentException(methodname);
			}
			DataSet dset = (DataSet) method.invoke(command);
			// 转发数据：布局页不得在 WEB-INF、META-INF 之下，转发的正是检查过的路径
			URI layout = new URI(layoutjsp);
			// Rooting at "/" and normalizing resolves ".." segments, so "a/../web-inf/x.jsp"
			// becomes "/web-inf/x.jsp", which the uppercased check rejects.
			String path = Paths.get("/", layout.getPath()).normalize().toString();
			if (path.toUpperCase().matches("/(WEB|META)-INF(/.*)?")) {
				throw new IllegalArgumentException(layoutjsp);
			}
			this.getRequest().setAttribute("params", pset);
			this.getRequest().setAttribute("dataset", dset);
			// The target is rebuilt from the checked path plus the original query; any fragment is
			// dropped.
			this.getServletContext().getRequestDispatcher(new URI(null, null, path, layout.getQuery(), null).toString())
					.forward(this.getRequest(), this.getResponse());
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.096", "导出excel出错[{0} # {1}][{2}][{3}]",
					new Object[] { classname, methodname, layoutjsp, pstr }), e);
		}
	}

}
