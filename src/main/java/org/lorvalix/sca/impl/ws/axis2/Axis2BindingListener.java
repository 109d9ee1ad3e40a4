/*
 * Publishes a service port as a dynamic web service. start builds a proxy of the port's interface
 * whose calls pass through Axis2InvocationHandler to the port's binding.ws invoker, then caches it
 * in DynamicServiceMgr. stop removes the same component-dot-port key. start assumes the port is a
 * Service, and any failure there, including a failed cast, is logged rather than thrown.
 */
package org.lorvalix.sca.impl.ws.axis2;

import java.lang.reflect.InvocationHandler;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.BindingListener;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.invoke.SCAProxy;
import org.lorvalix.ws.extend.DynamicServiceMgr;
import org.lorvalix.ws.extend.DynamicServiceMgrImpl;

public class Axis2BindingListener implements BindingListener {
	private static Log log = LogFactory.getLog(Axis2BindingListener.class);
	private Port port;
	public Axis2BindingListener(Port port){
		this.port = port;
	}
	public void start(){
		try{
			DynamicServiceMgr mgr = DynamicServiceMgrImpl.getInstance();
			InvocationHandler handler = new Axis2InvocationHandler((Service)port);
			final Class<?> interfaze = port.getInterface().getInterfaceClass();
			// The class loader is read inside doPrivileged so the lookup still works under a
			// security manager that restricts getClassLoader; defining the proxy in the
			// interface's own loader keeps the interface visible to it.
			ClassLoader cl = AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
				public ClassLoader run() {
					return interfaze.getClassLoader();
				}
				
			});
			
			Object proxy = SCAProxy.newProxyInstance(cl, new Class[] {interfaze}, handler);
			// Registered under "component.port", the name stop removes.
			mgr.addService2Cache(new StringBuilder(String.valueOf(port.getComponent().getName())).append(".")
				.append(port.getName()).toString(), interfaze.getName(), interfaze.cast(proxy));
		}catch(Throwable e){
			log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.011", "{0}在注册为本服务{1}时候出错！", 
					new Object[]{port.getComponent().getName(), port.getName()}), e);
		}
	}

	public void stop() {
		DynamicServiceMgr mgr = DynamicServiceMgrImpl.getInstance();
		mgr.removeService(port.getComponent().getName()+"."+port.getName());
	}
}
