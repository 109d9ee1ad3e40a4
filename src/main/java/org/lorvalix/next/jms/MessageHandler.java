package org.lorvalix.next.jms;

/**
 * 消息处理器。 业务单元发送jms队列订阅时，需自行实现消息处理，并填充当前bean中；
 * 
 *
 */
public interface MessageHandler {
	/**
	 * JMS 中的TextMessage 消息处理。
	 * 
	 * @param message
	 *            消息。
	 */
	void onText(String message);

	/**
	 * Receives the deserialized body of an ObjectMessage.
	 */
	void onObject(Object object);
}
