package org.lorvalix.sca.impl.java;

import java.lang.reflect.Field;

import org.lorvalix.sca.api.ReferenceWrapper;
import org.lorvalix.sca.api.Wire;

/**
 * 对应于字段的引用包装器
 * @see         ReferenceWrapper
 * @see 		Field
 */
public class FieldReferenceWrapper implements ReferenceWrapper {
	/**
	 * Reflected field this wrapper injects into; JavaSCAHelper.scanFields makes it accessible
	 * before wrapping it.
	 */
	final Field f;

	FieldReferenceWrapper(Field f) {
		this.f = f;
	}

	/**
	 * The field target provided must be an instance of the declaring class of the field.
	 *
	 * @param target The object on which the field is to be set
	 * @param wire The wire <b>TARGET</b> type to be wrapped
	 * @throws Exception Implementations are free to re-throw underlying exceptions
	 * @see                  Field#get(Object)
	 * @see                  Field#set(Object, Object)
	 */
	public void add(Object target, Wire wire) throws Exception {
		// Array and collection fields gain one element per call, while any other field type is
		// overwritten by the latest wire.
		JavaSCAHelper.addField(f, target, wire);
	}

	/**
	 * @param target The object on which the field is to be set
	 * @param wire The wire <b>TARGET</b> type to be removed
	 * @throws Exception Implementations are free to re-throw underlying exceptions
	 * @see                  Field#get(Object)
	 * @see                  Field#set(Object, Object)
	 */
	public void remove(Object target, Wire wire) throws Exception {
		// Removal matches by reference identity, and a plain field is nulled whatever wire is
		// passed.
		JavaSCAHelper.removeField(f, target, wire);
	}
}
