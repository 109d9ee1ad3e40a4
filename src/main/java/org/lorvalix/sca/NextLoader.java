/*
 * Starts and stops the component framework outside a servlet container, following the same steps
 * as the web listener. Instead of a real container context it uses a locally built ServletContext
 * rooted at a directory path. One shared NextLoader from getInstance holds that root path.
 * initialized stores the path, builds the context and ComponentFactory, publishes the factory as
 * the ScaComponentFactory instance, and starts the event manager and monitors. destroyed stops
 * them and tears the factory down, so initialized must run first.
 */
package org.lorvalix.sca;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.EventManager;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.monitor.Monitor;
import org.lorvalix.next.monitor.MonitorAgent;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.assembly.db.DbComponentFactory;
import org.lorvalix.sca.assembly.xml.XmlComponentFactory;

public class NextLoader{
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private Log logger  = LogFactory.getLog(this.getClass());
	
	private static NextLoader nextLoader;
	
	private String rootPath;
	
	private NextLoader(){
		
	}
	
	/**
	 * Creates the loader on the first call and returns that same object afterwards.
	 */
	public static NextLoader getInstance(){
		if(nextLoader == null){
			nextLoader = new NextLoader();
		}
		return nextLoader;
	}
	
	
	/**
	 * Stops the monitor agent and SQL monitor, then detaches and destroys the event manager.
	 * Lookup failures are swallowed and stop failures only logged, so each step runs whatever
	 * happened in the one before.
	 */
	public void destroyed() {

		MonitorAgent ma = null;
		try {
			ma = (MonitorAgent) ScaComponentFactory.getService(
					MonitorAgent.class, "MonitorAgent/Agent");
		} catch (Exception exp) {

		}
		try {
			if (ma != null)
				ma.stop();
		} catch (Exception exp) {
			logger
					.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.SCA.020", "Stop MonitorAgent Error"),
							exp);
		}
		Monitor monitor = null;
		try {
			monitor = (Monitor) ScaComponentFactory.getService(Monitor.class,
					"SQLMonitor/Monitor");
		} catch (Exception exp) {

		}
		try {
			if (monitor != null)
				monitor.stop();
		} catch (Exception exp) {
			logger
					.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.SCA.020", "Stop MonitorAgent Error"),
							exp);
		}
		EventUtils.setEM(null);

		EventManager em = null;
		try {
			em = (EventManager) ScaComponentFactory.getService(
					EventManager.class, "EventManager/EventManager");
		} catch (Exception exp) {

		}
		try {
			if (em != null)
				em.destroy();
		} catch (Exception e) {
			logger
					.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.SCA.021", "Stop EventManager Error"), e);
		}
		// Needs a factory published by initialized; afterwards the shared instance is null until
		// initialized runs again.
		ScaComponentFactory.instance.destroy();
		ScaComponentFactory.instance = null;
	}

	
	public void initialized(String rootPath) {

		// A null root is rejected; an empty one is accepted and makes getRealPath return paths
		// unchanged.
		if(rootPath == null){
			throw new RuntimeException("rootPath must not be null!");
		}
		this.rootPath = rootPath;
		ApplicationContext ctx = new ApplicationContext();
		// The inner context reads this loader's rootPath, which is why the field is set before the
		// context is built.
		ServletContext  servletContext  = new ServletContextNextImpl();
		ctx.init(servletContext);

		ComponentFactory cf = null;
		// No code here adds init parameters to the inner context, so type is null and
		// XmlComponentFactory is chosen.
		String type = servletContext.getInitParameter("assemblytype");
		if (type != null && type.equals("db")) {
			cf = new DbComponentFactory();
		} else {
			cf = new XmlComponentFactory();
		}
		ScaComponentFactory.instance = cf;
		cf.init(servletContext);

		EventManager em = null;
		try {
			em = (EventManager) ScaComponentFactory.getService(
					EventManager.class, "EventManager/EventManager");
			EventUtils.setEM(em);
		} catch (Exception exp) {
		}

		MonitorAgent ma = null;
		try {
			ma = (MonitorAgent) ScaComponentFactory.getService(
					MonitorAgent.class, "MonitorAgent/Agent");
		} catch (Exception exp) {
		}
		try {
			if (ma != null)
				ma.start();
		} catch (Exception exp) {
			logger
					.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.SCA.022", "Start MonitorAgent Error"),
							exp);

		}

		Monitor monitor = null;
		try {
			monitor = (Monitor) ScaComponentFactory.getService(Monitor.class,
					"SQLMonitor/Monitor");
		} catch (Exception exp) {
		}
		try {
			if (monitor != null)
				monitor.start();
		} catch (Exception exp) {
			logger
					.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.SCA.022", "Start MonitorAgent Error"),
							exp);

		}
	}
	
	/**
	 * Minimal ServletContext backed by an in-memory attribute map and the loader's root path.
	 * Attribute access, getInitParameter and getRealPath have bodies; the other methods return
	 * null or zero, and log does nothing.
	 */
	private class ServletContextNextImpl implements ServletContext{
		private Map attributes = new HashMap();
		private Map initParameters = new HashMap();

		public Object getAttribute(String key) {
			if(attributes == null)
				return null;
			return attributes.get(key);
		}

		public Enumeration getAttributeNames() {
			return null;
		}

		@Override
		public ServletContext getContext(String arg0) {return null;}

		@Override
		public String getContextPath() {return null;}

		public String getInitParameter(String key) {
			if(initParameters == null)
				return null;
			return (String) initParameters.get(key);
		}

		@Override
		public Enumeration getInitParameterNames() {return null;}

		@Override
		public int getMajorVersion() {return 0;}

		@Override
		public String getMimeType(String arg0) {return null;}

		@Override
		public int getMinorVersion() {return 0;}

		@Override
		public RequestDispatcher getNamedDispatcher(String arg0) {return null;}

		/**
		 * Joins root and path with the platform separator, after trimming one trailing slash or
		 * backslash from the root and one leading one from the path. For example, root /opt/app/
		 * and path /conf/a.xml give /opt/app/conf/a.xml on a system with / as separator. The
		 * trimmed root is written back to the loader's rootPath field. A null path throws
		 * NullPointerException unless the root is null or empty.
		 */
		public String getRealPath(String path) {
			if(rootPath==null || "".equals(rootPath))
				return path;
			
            if(rootPath.endsWith("/") || rootPath.endsWith("\\"))
            	rootPath=rootPath.substring(0,rootPath.length()-1);
            
            if(path.startsWith("/") || path.startsWith("\\"))
            	path=path.substring(1);
            
        	return new StringBuilder(rootPath).append(FILE_SEPARATOR).append(path).toString();
		}

		@Override
		public RequestDispatcher getRequestDispatcher(String arg0) {return null;}

		@Override
		public URL getResource(String arg0) throws MalformedURLException {return null;}

		@Override
		public InputStream getResourceAsStream(String arg0) {return null;}

		@Override
		public Set getResourcePaths(String arg0) {return null;}

		@Override
		public String getServerInfo() {return null;}

		@Override
		public Servlet getServlet(String arg0) throws ServletException {return null;}

		@Override
		public String getServletContextName() {return null;}

		@Override
		public Enumeration getServletNames() {return null;}

		@Override
		public Enumeration getServlets() {return null;}

		@Override
		public void log(String arg0) {}

		@Override
		public void log(Exception arg0, String arg1) {}

		@Override
		public void log(String arg0, Throwable arg1) {}

		public void removeAttribute(String key) {
			if(attributes == null)
				return;
			attributes.remove(key);
		}

		/**
		 * A second put under the same key replaces the earlier value.
		 */
		public void setAttribute(String key, Object value) {
			if(attributes == null)
				attributes = new HashMap();
			attributes.put(key, value);
		}
	}
	
	/**
	 * Runs one start-and-stop cycle against a fixed workspace directory.
	 */
	public static void main(String[] args) {
		NextLoader.getInstance().initialized("E:\\Lorvalix5\\workspace\\Framework-Next\\");
		NextLoader.getInstance().destroyed();
		
	}
	
}
