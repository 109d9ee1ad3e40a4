/*
 * Unchecked exception that wraps a cause, with a fixed message when none is given.
 */
package org.lorvalix.next.core;

public class OurInvocationTargetException extends RuntimeException
{
    private static final long serialVersionUID = 5853744314737054054L;

    public OurInvocationTargetException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public OurInvocationTargetException(Throwable cause)
    {
        super("Invacation Exception", cause);
    }
}
