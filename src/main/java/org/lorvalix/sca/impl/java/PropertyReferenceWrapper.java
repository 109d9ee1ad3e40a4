package org.lorvalix.sca.impl.java;

import java.lang.reflect.Method;

import org.lorvalix.sca.api.ReferenceWrapper;
import org.lorvalix.sca.api.Wire;
import org.lorvalix.sca.impl.ServiceReferenceImpl;

/**
 * 对应于方法的引用包装器
 * @see         ReferenceWrapper
 */
public class PropertyReferenceWrapper implements ReferenceWrapper {
    final Method s;

    /**
     * The method must take exactly one parameter, since only the first parameter type is used.
     */
    PropertyReferenceWrapper(Method set) {
        s = set;
    }

    /**
     * Performs a reflection call on the adder method.
     * <p>
     * The adder's parameter type is determined and a target service instance of that type is obtained. The method is
     * then called on the provided target.
     *
     * @param target The object on which the adder is to be called
     * @param wire The wire <b>TARGET</b> type to be wrapped
     * @throws Exception Implementations are free to re-throw underlying exceptions
     */
    public void add(Object target, Wire wire) throws Exception {
        s.invoke(target, new ServiceReferenceImpl(s.getParameterTypes()[0], wire).getService());
    }

    /**
     * The wire type parameter is ignored.
     *
     * @param target The object on which the adder is to be called
     * @param wire Ignored
     * @throws Exception Implementations are free to re-throw underlying exceptions
     */
    public void remove(Object target, Wire wire) throws Exception {
        // Passing a one-element null array calls the method with null as its argument.
        s.invoke(target, new Object[1]);
    }
}
