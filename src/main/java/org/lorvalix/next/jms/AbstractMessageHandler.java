package org.lorvalix.next.jms;

public abstract class AbstractMessageHandler implements MessageHandler {
	@Override
	public void onText(String text) {
	}

	@Override
	public void onObject(Object object) {
	}

	public void onBytes(byte[] bytes) {
	}
}
