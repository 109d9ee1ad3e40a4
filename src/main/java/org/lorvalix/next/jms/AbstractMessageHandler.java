package org.lorvalix.next.jms;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * The empty defaults let a subclass override only the message kinds it handles.
 */
public abstract class AbstractMessageHandler implements MessageHandler {
	@Override
	public void onText(String text) {
	}

	@Override
	public void onObject(Object object) {
	}

	public void onBytes(byte[] bytes) {
	}

	/**
	 * Reads the body of a bytes message and hands it to the handler, if it takes bytes.
	 */
	static void deliverBytes(MessageHandler handler, BytesMessage message) throws JMSException {
		byte[] bytes = new byte[(int) message.getBodyLength()];
		message.readBytes(bytes);
		// The body is read even when the handler is not an AbstractMessageHandler, and such
		// handlers never receive bytes messages.
		if (handler instanceof AbstractMessageHandler) {
			((AbstractMessageHandler) handler).onBytes(bytes);
		}
	}
}
