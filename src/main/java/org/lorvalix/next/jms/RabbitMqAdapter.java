/*
 * Connects to a RabbitMQ broker on a background daemon thread, reconnects after connection
 * failures, and lets callers publish text or bytes and register text listeners on durable queues.
 * start() launches a loop that calls connect() until it succeeds and then waits on the Lock
 * monitor. handleException wakes that loop after stop() has cleared conn, so the next pass
 * reconnects. Listeners are kept in handlerSet, and each successful connect() restarts all of them
 * on their own threads, so a listener registered once survives reconnects. Each byte send opens a
 * channel, declares its exchange and a durable queue, binds them, publishes a persistent message
 * and closes the channel.
 */
package org.lorvalix.next.jms;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.MessageProperties;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.osoa.sca.annotations.Property;

public class RabbitMqAdapter implements JmsAdapter {
    /**
     * Pairs one queue name with one handler and holds the channel its consumer runs on; run() is
     * called again after each reconnect and replaces that channel.
     */
    private class MessageHandlerWrapper implements Runnable {
        private Channel channel;
        private String topic;
        private MessageHandler handler;
        
        public MessageHandlerWrapper(String topic, MessageHandler handler) {
            this.topic = topic;
            this.handler = handler;
        }
        
        /**
         * Closing the channel ends its consumer; close errors are swallowed so stopping one
         * wrapper cannot abort stopping the rest.
         */
        public void stop() {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Throwable t) {}
            }
        }
        
        /**
         * Only registers the consumer and returns; deliveries then arrive through the client
         * library's consumer dispatch, not on the thread that ran this. Setup failures are only
         * logged, so that listener stays idle until the next reconnect runs it again.
         */
        public void run() {
            try {
                channel = conn.createChannel();
                // Allows at most one unacknowledged delivery on this channel, so the next message
                // waits for the ack in handleDelivery.
                channel.basicQos(1);
                // Durable, non-exclusive, not auto-deleted: the same arguments the send methods
                // declare with, so whichever side runs first creates the queue and the other's
                // declaration matches it.
                channel.queueDeclare(topic, true, false, false, null);
                DefaultConsumer consumer = new DefaultConsumer(channel) {
                    @Override
                    public void handleDelivery(String consumerTag, Envelope envelope,
                        AMQP.BasicProperties properties, byte[] body)
                        throws IOException {
                        String text = new String(body ,"UTF-8");
                        handler.onText(text);
                        // The ack comes only after onText returns; if decoding or the handler
                        // throws, the delivery stays unacknowledged and the broker can redeliver
                        // it once the channel closes.
                        channel.basicAck(envelope.getDeliveryTag(), false);
                    }
                    
                    @Override
                    public void handleShutdownSignal(String consumerTag,
                            ShutdownSignalException sig) {
                        // A shutdown not initiated by this application goes through handleException.
                        // That stops the adapter and wakes the connection thread so it can
                        // reconnect.
                        if (!sig.isInitiatedByApplication())
                            handleException(sig);
                        
                    }
                };
                // autoAck is false, so acknowledgement is left to handleDelivery above.
                channel.basicConsume(topic, false, consumer);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
    }    
    private Log logger = LogFactory.getLog(getClass());
    /**
     * Set by connect() and cleared by stop(); shared with the connection thread and listener
     * threads, and null is what isUsable() reports as not usable.
     */
    private Connection conn = null;
    /**
     * Monitor the connection thread waits on while connected; handleException notifies it after a
     * connection failure.
     */
    private Object Lock = new Object();
    
    // RabbitMQ parameters:
    @Property
    public String host = null;
    /**
     * Parsed with Integer.valueOf in connect(); a non-numeric value makes the connection attempt
     * fail, which is logged and retried.
     */
    @Property
    public String port = null;
    @Property
    public String virtualHost = null;
    @Property
    public String username = null;
    @Property
    public String password = null;
    @Property
    public String topicExchange = "L5_BAM_LOG_TOPIC_EXCH";
    @Property
    public String queueExchange = "L5_BAM_LOG_QUEUE_EXCH";
    /**
     * Binding key for both exchanges; topic sends prefix it with duCode when one is set.
     */
    @Property
    public String bindKey = "L5_BAM_LOG_RK";
    
    
    /**
     * Optional override for the routing key used when publishing; null falls back to the binding
     * key.
     */
    private String publishRoutingKey;
    
    private String duCode;
    
    /**
     * Every listener registered so far; connect() restarts all of them and stop() closes their
     * channels.
     */
    private Set<MessageHandlerWrapper> handlerSet 
        = new HashSet<RabbitMqAdapter.MessageHandlerWrapper>();
    
    public boolean isUsable() {
        if(conn != null)
            return true;
        return false;
    }
    
    public void start() {
        Thread thread = new Thread("Lorvalix.RabbitmqMqAdapter.ConnectionThread"){
            @Override
            public void run() {
                // The first pass connects at once; while connect() keeps failing it is retried
                // every 10 seconds.
                while(true){
                    if(conn == null)
                        connect();
                    try {
                        Thread.sleep(10*1000);
                    } catch (InterruptedException e) {
                    }
                    // Once connected, parks until handleException calls notifyAll; the loop then
                    // finds conn null and reconnects.
                    if(conn != null){
                        synchronized(Lock){
                            try {
                                Lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        };
        // Daemon, so this loop does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * Listener channels are closed before the connection; conn is cleared even if closing fails,
     * so isUsable() turns false.
     */
    public void stop() {
        Iterator<MessageHandlerWrapper> wrappers = handlerSet.iterator();
        while(wrappers.hasNext()) {
            wrappers.next().stop();
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Throwable t) {
            }
        }
        conn = null;
    }

    /**
     * Topics are consumed exactly like queues: from a durable queue with the given name.
     */
    public void listenTopic(String topic, MessageHandler listener) {
        listenQueue(topic,listener);
    }
    
    /**
     * When already connected, the listener starts at once on the caller's thread; otherwise it
     * waits for the next connect(). In both cases it joins handlerSet so later reconnects restart
     * it.
     */
    public synchronized void listenQueue(String queue, MessageHandler listener) {
        MessageHandlerWrapper mhw = new MessageHandlerWrapper(queue,listener);
        if(conn != null)
            mhw.run();
        handlerSet.add(mhw);
    }

    /**
     * UTF-8 is the charset handleDelivery decodes with.
     */
    public void sendTextToTopic(String topic, String text) throws Exception {
        try {
			this.sendByteToTopic(topic, text.getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.021", "utf-8 not supported"),
					e);
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.021", "utf-8 not supported"), e);
		}
    }
    
    public void sendObjectToTopic(String string, Serializable object)  throws Exception{
        
    }
    
    public void sendByteToTopic(String topic, byte[] content) throws Exception{
    	  // Example: with duCode "d1" and bindKey "test" the key becomes "d1.test"; with bindKey
    	  // ".test" it is also "d1.test", since no second dot is added.
    	  String bindingKey = bindKey;
    	  String duCode = this.getDuCode();
    	    if(duCode != null) {
    	    	if(bindKey.startsWith(".")) {
    	    		bindingKey = duCode + bindKey;
    	    	}
    	    	else{
    	    		bindingKey = duCode + "." + bindKey;
    	    	}
    	    }
        // A fresh channel per send, closed in the finally block even when publishing fails.
        Channel channel = null;
        try {
            try {
                // If the adapter is not connected, conn is null, and the NullPointerException is
                // not a connection failure, so it reaches the caller as SystemException.
                channel = conn.createChannel();
                channel.basicQos(1);
                // Redeclaring with the same arguments on every send leaves existing durable
                // exchanges, queues and bindings unchanged.
                channel.exchangeDeclare(topicExchange, "topic", true, false, null);
                channel.queueDeclare(topic, true, false, false, null);
                channel.queueBind(topic, topicExchange, bindingKey);
                // The message is published with the configured publish routing key, or with
                // bindingKey when none is set. It reaches the queue only if that key matches the
                // binding pattern on the topic exchange.
                channel.basicPublish(topicExchange,  publishRoutingKey != null ? publishRoutingKey : bindingKey, MessageProperties.PERSISTENT_BASIC, content);
            } catch (Throwable t) {
                // A connection failure stops the adapter and is rethrown. Any other error is
                // rethrown as SystemException.
                handleException(t);
                // Reached only for connection failures, since handleException throws
                // SystemException for every other error.
                throw t;
            }
        } finally {
            try {
                if(channel != null)
                    channel.close();
            } catch(Exception e) {}
        }
    }
    
    /**
     * Synchronized like listenQueue, so handlerSet is not added to while the listeners are being
     * restarted below.
     */
    private synchronized void connect() {
        // Keeps a second caller from opening another connection.
        if(conn != null){
            return;
        }
        
        try {
            ConnectionFactory factory = new ConnectionFactory();
            if(host != null && host.length() > 0)
                factory.setHost(host);
            if(port != null && port.length() > 0)
                factory.setPort(Integer.valueOf(port));
            if(virtualHost != null && virtualHost.length() > 0)
                factory.setVirtualHost(virtualHost);
            if(username != null && username.length() > 0)
                factory.setUsername(username);
            if(password != null && password.length() > 0)
                factory.setPassword(password);
            conn = factory.newConnection();
        } catch (Exception e) {
            // Leaves conn null so the connection thread tries again after its 10-second sleep.
            conn = null;
            logger.error(
                    Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.022", "start adapter error"), e);
            return;
        }
        // Each listener gets its own daemon thread named after its queue; the thread ends once
        // run() has registered the consumer.
        Iterator<MessageHandlerWrapper> wrappers = handlerSet.iterator();
        while(wrappers.hasNext()) {
            MessageHandlerWrapper listener = wrappers.next();
            Thread t = new Thread(listener, 
                    new StringBuilder("RabbitMqAdapter#ListenerThread#")
                    .append(listener.topic).toString());
            t.setDaemon(true);
            t.start();
        }
        if (logger.isDebugEnabled())
            logger.debug(
                    Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.023", "RabbitmqMqAdapter is started"));
    }

	public void sendTextToQueue(String queue, String text) throws Exception {
		try {
			this.sendByteToQueue(queue, text.getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.024", "utf-8 not supported"),
					e);
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.024", "utf-8 not supported"), e);

		}
	}

    public void sendObjectToQueue(String string, Serializable object)  throws Exception{
        
    }
    public void sendByteToQueue(String queue, byte[] content) throws Exception{
        Channel channel = null;
        try {
            try {
                channel = conn.createChannel();
                channel.basicQos(1);
                // Unlike the topic path, this direct exchange is bound with the plain bindKey,
                // without the duCode prefix.
                channel.exchangeDeclare(queueExchange, "direct", true, false, null);
                channel.queueDeclare(queue, true, false, false, null);
                channel.queueBind(queue, queueExchange, bindKey);
                // On a direct exchange the message reaches the queue only if this key equals
                // bindKey exactly, which holds when no publishRoutingKey is set.
                channel.basicPublish(queueExchange,getPublishRoutingKey(), MessageProperties.PERSISTENT_BASIC, content);
            } catch (Throwable t) {
                handleException(t);
                throw t;
            }
        } finally {
            try {
                if(channel != null)
                    channel.close();
            } catch(Exception e) {}
        }
    }
    
    /**
     * Walks the cause chain, so a wrapped failure still counts: an IOException caused by a
     * ShutdownSignalException returns true on the second call.
     */
    private boolean connectionFailure(Throwable t) {
        if(t instanceof ShutdownSignalException || t instanceof SocketException) {
            return true;
        }
        if(t.getCause() != null) {
           return connectionFailure(t.getCause());
        }
        return false;
    }
    
    /**
     * Returns normally only for connection failures, after tearing the adapter down and waking the
     * connection thread; any other error is wrapped and thrown.
     */
    private void handleException(Throwable t) {
        if(connectionFailure(t)) {
            stop();
            synchronized(Lock){
                Lock.notifyAll();
            }
        } else {
            throw new SystemException("error:", t);
        }
    }


	/**
	 * @return the publishRoutingKey
	 */
	public String getPublishRoutingKey() {
		// Without a routing key of its own the adapter publishes with the key it binds with.
		return publishRoutingKey != null ? publishRoutingKey : bindKey;
	}

	/**
	 * @param publishRoutingKey the publishRoutingKey to set
	 */
	public void setPublishRoutingKey(String publishRoutingKey) {
		this.publishRoutingKey = publishRoutingKey;
	}

	public String getType() {
		return "RABBITMQ";
	}

	public void setDuCode(String duCode) {
		this.duCode = duCode;
		
	}

	public String getDuCode() {
		return duCode;
	}
}
