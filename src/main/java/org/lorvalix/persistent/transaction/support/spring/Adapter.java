/*
 * Forwards every call on a dynamic proxy of one interface to the same-named public method of a
 * wrapped object, which need not implement that interface.
 */
package org.lorvalix.persistent.transaction.support.spring;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Adapter implements InvocationHandler {

	private Class targetInterface;

	private Object implInstance = null;

	public Adapter(Class targetInterface, Object instance) {
		this.implInstance = instance;
		this.targetInterface = targetInterface;
	}

	public Object getTargetInstance() {
		// The proxy implements the target interface passed to the constructor.
		return Proxy.newProxyInstance(targetInterface.getClassLoader(), new Class[] { targetInterface }, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Class[] param_type = null;
		if (args != null) {
			param_type = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				// Lookup uses the declared parameter types of the proxied method.
				param_type[i] = method.getParameterTypes()[i];
			}
		} else {
			// A no-argument call arrives with null args, so the lookup uses an empty type list and
			// matches only a parameterless method.
			param_type = new Class[0];
		}
		// Throws NoSuchMethodException unless the wrapped object's class has a public method with
		// exactly these parameter types.
		Method new_method = implInstance.getClass().getMethod(method.getName(),
				param_type);

		return new_method.invoke(implInstance, args);
	}

}
