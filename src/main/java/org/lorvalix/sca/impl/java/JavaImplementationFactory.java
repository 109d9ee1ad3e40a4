/*
 * Builds the Java implementation for a component, registered as "impl.java", by loading the class
 * named in the component's implementation description and wrapping it in a JavaSCAImplementation.
 */
package org.lorvalix.sca.impl.java;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Implementation;
import org.lorvalix.sca.api.ImplementationFactory;

/**
 * JavaImplementation工厂
 * <pre>
 * 创建Java实现类
 * </pre> 
 * @see         ImplementationFactory 
 */
public class JavaImplementationFactory implements ImplementationFactory {	
	
	public String getName() {		
		return "impl.java";
	}

	/**
	 * 返回{@link JavaSCAImplementation}
	 */
	public Implementation getImplementation(Component parent) {
		try {
			// A missing class becomes an unchecked error that names the description. Any failure
			// in the constructor, such as reference scanning, is rethrown unchecked with its cause
			// attached.
			Class<?> implClass = Class.forName(parent.getImplDesc());
			return new JavaSCAImplementation( parent, implClass);
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(new StringBuilder()
				.append(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.031", "Unknown implementation class ")).append(parent.getImplDesc()).toString());
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder()
					.append(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.032", "Failed to create implementation ")).append(parent.getImplDesc()).toString(), e);
		}
	}

}
