/*
 * Builds a cglib subclass proxy of a concrete class and routes every intercepted method through a
 * JDKInvocationHandler bound to the wire, so class proxies follow the same message path as
 * interface proxies.
 */
package org.lorvalix.sca.invoke;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.lorvalix.sca.api.Wire;

public class CglibProxyFactory implements ProxyFactory{

	@Override
	public <T> T createProxy(Class<T> interfaze, Wire wire) {
		Enhancer enhancer = new Enhancer();  
        enhancer.setSuperclass(interfaze);  
        enhancer.setCallback(new CglibMethodInterceptor<T>(interfaze, wire));  
        
        // Enhancer.create uses the class's no-argument constructor, so the class needs one and
        // must not be final.
        Object proxy = enhancer.create();
		return interfaze.cast(proxy);
		
	}
	
	private static class CglibMethodInterceptor<T> implements MethodInterceptor {
		private JDKInvocationHandler invocationHandler;
		
		public CglibMethodInterceptor(Class<T> interfaze, Wire wire) {
			this.invocationHandler = new JDKInvocationHandler(wire);
		}
		
		public Object intercept(Object obj, Method method, Object[] args,
                MethodProxy proxy) throws Throwable {
			// The MethodProxy is passed as the proxy argument, which JDKInvocationHandler.invoke
			// does not read.
			Object result = this.invocationHandler.invoke(proxy, method, args);
			return result;
		}
		
	}

}
