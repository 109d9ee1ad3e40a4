/*
 * Unchecked exception carrying a message, a cause, or both, so methods need not declare it.
 */
package org.lorvalix.persistent.id.ecception;

public class IdException extends RuntimeException {

	public IdException(Throwable t) {
		super(t);
	}

	public IdException(String msg, Throwable t) {
		super(msg, t);
	}

	public IdException(String msg) {
		super(msg);
	}

}
