/*
 * Builds and looks up operation metadata for an Interface. For an interface typed "java" or
 * untyped, operations are made on first use from the public methods of the class named by the
 * interface content, one JavaOperationImpl per method. findMethod resolves an operation to a
 * method of an implementation class, by exact parameter types or, for remotable interfaces, by
 * name and parameter count.
 */
package org.lorvalix.sca.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.sca.api.DataType;
import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Operation;

/**
 * 接口元数据
 * 
 */
public class InterfaceUtil {

	/**
	 * Loads through this class's own class loader; a missing class is rethrown as the unchecked
	 * SystemException.
	 */
	public static Class getClassByName(String name) {
		Class clazz;
		try {
			clazz = InterfaceUtil.class.getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			throw new SystemException(e);
		}
		return clazz;
	}

	public static List<Operation> getOperations(Interface iface) {
		// This check takes no lock; initOperations checks again under a lock on the interface, so
		// concurrent first callers build the list only once.
		if (iface.getOperations().isEmpty()) {
			initOperations(iface);
		}
		return iface.getOperations();
	}

	private static void initOperations(Interface iface) {
		synchronized (iface) {
			if (!iface.getOperations().isEmpty()) {
				return;
			}

			String type = iface.getType();
			// Other interface types get no operations here, so their list stays empty and every
			// call comes back to this method.
			if ((type == null) || (type.equals("java"))) {
				List list = new ArrayList();

				// 通过接口内容获取java的接口类，并取得所有方法
				Class interfaceClass = getClassByName(iface
						.getInterfaceContent());
				Method[] method = interfaceClass.getMethods();

				JavaOperationImpl oper = null;
				for (int i = 0; i < method.length; ++i) {
					oper = new JavaOperationImpl(method[i]);
					list.add(oper);
				}

				iface.setOperations(list);
			}
		}
	}

	/**
	 * The first operation in list order that accepts the request wins; null is returned when none
	 * does.
	 */
	public static Operation getMacthedOpration(Interface iface,
			Operation operation) {
		List operations = getOperations(iface);
		int len = operations.size();

		Operation matched = null;
		Operation tmp = null;
		for (int i = 0; i < len; ++i) {
			tmp = (Operation) operations.get(i);
			if (tmp.isMatch(operation)) {
				matched = tmp;
				break;
			}
		}

		return matched;
	}

	public static Method findMethod(Class<?> implClass, Operation operation)
			throws NoSuchMethodException {
		Object methodName = operation.getName();

		// A Java operation is looked up by its underlying method's name rather than the operation
		// name.
		if ((operation instanceof JavaOperationImpl)) {
			methodName = ((JavaOperationImpl) operation).getMethod().getName();
		}

		Interface iface = operation.getInterface();

		// Parameter count is the size of the input type's logical list, or 0 when there is no
		// input type.
		int paramLength = (operation.getInputType() == null) ? 0 : ((List)operation.getInputType().getLogical()).size();
		if ((iface == null) || (!iface.isRemotable())) {

			return implClass.getMethod((String) methodName,
					getPhysicalTypes(operation));
		}

		List<Method> methodList = new ArrayList<Method>();
		for (Method method : implClass.getMethods()) {
			if (!method.getName().equals(methodName))
				continue;
			if (method.getParameterTypes().length != paramLength)
				continue;
			methodList.add(method);
		}

		// Example: a remotable operation "save" with two inputs and one two-argument save method
		// returns that method even if its parameter types differ; two or more candidates fall back
		// to exact types.
		if (methodList.size() == 1)
			return (Method) methodList.get(0);

		if (methodList.size() > 1) {
			return implClass.getMethod((String) methodName,
					getPhysicalTypes(operation));
		}

		throw new NoSuchMethodException("No matching method for operation "
				+ operation.getName() + " is found on " + implClass);
	}

	/**
	 * Returns the physical class of each logical input in order, or an empty array when there is
	 * no input type.
	 */
	private static Class<?>[] getPhysicalTypes(Operation operation) {
		DataType d = operation.getInputType();
		if (d == null) {
			return new Class[0];
		}
		List<DataType> types = (List) d.getLogical();
		Class[] paramTypes = new Class[types.size()];
		for (int i = 0; i < paramTypes.length; ++i) {
			DataType type = (DataType) types.get(i);
			paramTypes[i] = ((Class) type.getPhysical());
		}

		return paramTypes;
	}
}
