/*
 * Supplies the invoker for the binding registered as "binding.java", creating a new
 * JavaBindingInvoker for every port asked for.
 */
package org.lorvalix.sca.impl.java;

import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

/**
 * JavaBinding调用工厂
 * <pre>
 * 创建Java调用实现
 * </pre> 
 * @see         BindingInvokerFactory
 */
public class JavaBindingInvokerFactory implements BindingInvokerFactory {

	/** 
	 * 返回Invoker实现
	 * @see         JavaBindingInvoker	
	 */
	public Invoker getInvoker(Port po) {
		return new JavaBindingInvoker(po);
	}

	public String getName(){
		return "binding.java";
	}

}
