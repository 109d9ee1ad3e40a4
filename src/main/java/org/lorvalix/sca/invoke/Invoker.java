/*
 * Single entry point that takes a message and returns the reply message.
 */
package org.lorvalix.sca.invoke;

import org.lorvalix.sca.api.Message;

public interface Invoker {
	public Message invoke(Message msg);
}
