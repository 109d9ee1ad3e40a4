/*
 * Describes a reflective Java method as an operation: the constructor derives the name, an input
 * type with one data type per parameter class, and an output type from the return class. The
 * transaction definition is resolved lazily from the method's @Trans annotation through
 * TransactionFactory on first request, unless it was set earlier. Both transaction accessors
 * synchronise on the instance, so resolution runs at most once. isMatch compares methods by name
 * and parameter types only, ignoring the declaring class and the return type.
 */
package org.lorvalix.sca.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorvalix.persistent.transaction.TransactionDefinition;
import org.lorvalix.sca.api.DataType;
import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.transaction.Trans;
import org.lorvalix.sca.transaction.TransactionFactory;

/**
 * 由 Java 方法描述的操作。方法带 @Trans 时，事务定义在第一次使用时按注释创建。
 */
public class JavaOperationImpl implements Operation {

	private final Method method;
	private String name;
	private String id;
	private Interface iface;
	private DataType<List<DataType>> inputType;
	private DataType outputType;
	private TransactionDefinition transactionDefinition;
	private boolean transactionResolved;

	public JavaOperationImpl(Method method) {
		this.method = method;
		this.name = method.getName();
		List<DataType> params = new ArrayList<DataType>();
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			// Parameter types carry no logical part; the list built here becomes the logical part
			// of the input type.
			params.add(new JavaDataType<Object>(types[i], null));
		}
		// The input's physical class is Object[] whatever the parameter types are.
		this.inputType = new JavaDataType<List<DataType>>(Object[].class, params);
		this.outputType = new JavaDataType<Object>(method.getReturnType(), null);
	}

	public Method getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DataType<List<DataType>> getInputType() {
		return inputType;
	}

	public void setInputType(DataType<List<DataType>> inputType) {
		this.inputType = inputType;
	}

	public DataType getOutputType() {
		return outputType;
	}

	public void setOutputType(DataType outputType) {
		this.outputType = outputType;
	}

	public Interface getInterface() {
		return iface;
	}

	public void setInterface(Interface iface) {
		this.iface = iface;
	}

	public synchronized TransactionDefinition getTransactionDefinition() {
		if (!transactionResolved) {
			// The flag is set before the factory call, so when the result is null, for example
			// with @Trans absent and getAnnotation returning null, later calls return that null
			// without asking again.
			transactionResolved = true;
			if (transactionDefinition == null) {
				transactionDefinition = TransactionFactory.getTransactionTemplate(method.getAnnotation(Trans.class));
			}
		}
		return transactionDefinition;
	}

	public synchronized void setTransactionDefinition(TransactionDefinition transactionDefinition) {
		// Setting a definition, even null, marks it resolved, so the annotation is not consulted
		// afterwards.
		this.transactionDefinition = transactionDefinition;
		this.transactionResolved = true;
	}

	/**
	 * 名称和参数类型相同的 Java 操作相匹配
	 */
	public boolean isMatch(Object o) {
		if (!(o instanceof JavaOperationImpl)) {
			return false;
		}
		Method other = ((JavaOperationImpl) o).getMethod();
		// For example, wrappers of foo(String) from two unrelated interfaces match, while
		// foo(Object) does not.
		return method.getName().equals(other.getName())
				&& Arrays.equals(method.getParameterTypes(), other.getParameterTypes());
	}

	private static class JavaDataType<L> implements DataType<L> {
		private final Class<?> physical;
		private final L logical;
		private String name;
		private String id;

		JavaDataType(Class<?> physical, L logical) {
			this.physical = physical;
			this.logical = logical;
			// The name defaults to the physical class name, for example java.lang.String.
			this.name = physical.getName();
		}

		public Class<?> getPhysical() {
			return physical;
		}

		public L getLogical() {
			return logical;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
