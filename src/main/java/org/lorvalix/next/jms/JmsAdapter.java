/*
 * Declares a messaging adapter: callers register MessageHandler listeners on topic or queue names
 * and send text, Serializable objects or bytes to either, with start, stop and usability checks.
 */
package org.lorvalix.next.jms;

import java.io.Serializable;

/** 
 * jms适配器，用于配置queue与topic的监听handler。
 */ 
public interface JmsAdapter {
	
	boolean isUsable();
	
	void start();

	void stop();

	void listenTopic(String topic, MessageHandler handler);

	void listenQueue(String queueName, MessageHandler handler);

	/**
	 * Each send method declares plain Exception, so callers must catch or declare it.
	 */
	void sendTextToTopic(String topic, String msg) throws Exception;

	void sendObjectToTopic(String topic, Serializable msg)
			throws Exception;

	void sendByteToTopic(String topic, byte[] content) throws Exception;

	void sendTextToQueue(String queue, String msg) throws Exception;

	void sendObjectToQueue(String queue, Serializable msg)
			throws Exception;

	void sendByteToQueue(String queue, byte[] content) throws Exception;
	
	void setPublishRoutingKey(String publishRoutingKey);
	
	void setDuCode(String duCode);
	
	String getType();
	
}
