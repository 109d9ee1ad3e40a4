/*
 * Wraps a single JMS connection obtained through JNDI and offers send methods plus queue and topic
 * listeners over it. A daemon thread calls connect until a connection exists, then waits on a
 * shared monitor until a socket-level failure stops the connection and wakes it to retry every ten
 * seconds. The conn field is the shared state: null means not usable, which makes check reject
 * sends and makes listeners defer their start. Listeners registered at any time are kept in two
 * sets, so connect can restart all of them after each reconnect.
 */
package org.lorvalix.next.jms;

import java.io.Serializable;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.osoa.sca.annotations.Property;

public class SimpleJmsAdapter implements JmsAdapter {
	
	/**
	 * Only stored and returned here; none of the send methods read it.
	 */
	private String publishRoutingKey;
	
	private String duCode;

	/**
	 * One consumer on a named queue, forwarding each message to a MessageHandler; it can be
	 * started again after a reconnect because start builds a fresh session each time.
	 */
	private class QueueMessageHandler implements MessageListener {
		/**
		 * Assigned by start and closed by stop; stays null if start returned early for lack of a
		 * connection.
		 */
		private Session session;
		private String queue;
		private MessageHandler handler;

		public QueueMessageHandler(String queue, MessageHandler handler) {
			this.queue = queue;
			this.handler = handler;
		}

		/**
		 * Errors on close are ignored so that stopping the adapter goes on through the remaining
		 * handlers.
		 */
		public void stop() {
			if (session != null) {
				try {
					session.close();
				} catch (Throwable e) {
				}
			}
		}

		/**
		 * Text, object and bytes payloads are routed to the handler; a MapMessage or other type is
		 * dropped without a call. A handler exception is logged and not rethrown, so it never
		 * reaches the JMS provider.
		 */
		public void onMessage(Message message) {
			try {
				if (message instanceof TextMessage) {
					handler.onText(((TextMessage) message).getText());
				} else if (message instanceof ObjectMessage) {
					handler.onObject(((ObjectMessage) message).getObject());
				} else if (message instanceof BytesMessage) {
					AbstractMessageHandler.deliverBytes(handler, (BytesMessage) message);
				} else if (message instanceof MapMessage) {
					// TODO map
				}
			} catch (Throwable t) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.025", "Handle Message Error"), t);
			}
			// Acknowledged in every case, even when handling failed, so a failing message is not
			// kept for redelivery by this code.
			try {
				message.acknowledge();
			} catch (JMSException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.025", "Handle Message Error"), e);
			}
		}

		/**
		 * Does nothing while disconnected; connect calls start again for every registered handler
		 * once a connection exists.
		 */
		public void start() {
			if (conn == null) {
				return;
			}

			try {
				session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
				Destination destination = session.createQueue(queue);
				MessageConsumer consumer = session.createConsumer(destination);
				// Registering this object makes the provider call onMessage for each delivery on
				// this session.
				consumer.setMessageListener(this);
			} catch (Throwable e) {
				throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.026", "Start Listener Error"),
						e);
			}
		}
	}

	/**
	 * Same behaviour as QueueMessageHandler, but subscribes to a topic instead of a queue.
	 */
	private class TopicMessageHandler implements MessageListener {
		private Session session;
		private String topic;
		private MessageHandler handler;

		public TopicMessageHandler(String topic, MessageHandler handler) {
			this.topic = topic;
			this.handler = handler;
		}

		public void stop() {
			if (session != null) {
				try {
					session.close();
				} catch (Throwable e) {
				}
			}
		}

		public void onMessage(Message message) {
			try {
				if (message instanceof TextMessage) {
					handler.onText(((TextMessage) message).getText());
				} else if (message instanceof ObjectMessage) {
					handler.onObject(((ObjectMessage) message).getObject());
				} else if (message instanceof BytesMessage) {
					AbstractMessageHandler.deliverBytes(handler, (BytesMessage) message);
				} else if (message instanceof MapMessage) {
					// TODO map
				}
			} catch (Throwable t) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.025", "Handle Message Error"), t);
			}
			try {
				message.acknowledge();
			} catch (JMSException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.025", "Handle Message Error"), e);
			}
		}

		public void start() {
			if (conn == null) {
				return;
			}

			try {
				session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
				Destination destination = session.createTopic(topic);
				MessageConsumer consumer = session.createConsumer(destination);
				consumer.setMessageListener(this);
			} catch (Throwable e) {
				throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.027", "Start Connection Error"),
						e);
			}
		}
	}

	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Injected configuration read by connect to build the JNDI environment; username and password
	 * are optional.
	 */
	@Property
	public String jndiFactory = null;
	@Property
	public String jndiURL = null;
	@Property
	public String username = null;
	@Property
	public String password = null;

	private Connection conn = null;
	/**
	 * The inner handler classes do not override equals, so each listen call adds a new entry, even
	 * for a topic or queue already registered.
	 */
	private Set<TopicMessageHandler> topicSet = new HashSet<TopicMessageHandler>();
	private Set<QueueMessageHandler> queueSet = new HashSet<QueueMessageHandler>();

	/**
	 * Monitor on which the connection thread parks while connected; handleException notifies it
	 * after a connection failure.
	 */
	private Object Lock = new Object();

	/**
	 * Synchronized so that the connection thread and any other caller cannot build two
	 * connections; an existing connection makes it return at once.
	 */
	private synchronized void connect() {
		if (conn != null) {
			return;
		}

		try {
			Properties props = new Properties();
			props.setProperty("java.naming.factory.initial", jndiFactory);
			props.setProperty("java.naming.provider.url", jndiURL);
			// Empty or null credentials are left out of the environment rather than passed as
			// empty strings.
			if (username != null && username.length() > 0)
				props.setProperty("java.naming.security.principal", username);
			if (password != null && password.length() > 0)
				props.setProperty("java.naming.security.credentials", password);

			Context ctx = new InitialContext(props);
			// The factory is looked up under the fixed JNDI name ConnectionFactory.
			ConnectionFactory factory = (ConnectionFactory) ctx.lookup("ConnectionFactory");
			conn = factory.createConnection();
			// Asynchronous connection errors go through the same handleException path as send
			// errors, which is how a dropped socket gets noticed without any send.
			conn.setExceptionListener(new ExceptionListener() {
				public void onException(JMSException e) {
					handleException(e);
				}
			});

			// Consumers created before start do not receive messages until the connection is
			// started.
			conn.start();
		} catch (Exception e) {
			// Reset so that isUsable stays false and the connection thread tries again after its
			// ten second sleep.
			conn = null;
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.028", "start adapter error"), e);
			return;
		}

		// Runs only after a successful connection, giving every registered listener a new session
		// on the new connection.
		for (TopicMessageHandler topic : topicSet) {
			topic.start();
		}
		for (QueueMessageHandler queue : queueSet) {
			queue.start();
		}

		if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.029", "SimpleJmsAdapter is started"));
		}
	}

	/**
	 * Returns at once; the connection is made on a background thread, so isUsable may be false
	 * right after start.
	 */
	public synchronized void start() {
		Thread thread = new Thread("Lorvalix.SimpleJmsAdapter.ConnectionThread") {
			public void run() {
				// Loop: connect if needed, sleep ten seconds, then block on Lock while a
				// connection exists; a notify after a failure sends it back to connect.
				while (true) {
					if (conn == null) {
						connect();
					}
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException ie) {
					}
					if (conn != null) {
						synchronized (Lock) {
							try {
								Lock.wait();
							} catch (InterruptedException ie) {
							}
						}
					}
				}
			}
		};
		// Daemon, so this endless loop does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Setting conn to null before the handler sessions are closed makes check and listen treat the
	 * adapter as unusable at once.
	 */
	public synchronized void stop() {
		if (conn == null) {
			return;
		}
		try {
			conn.stop();
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.030", "Close Pool Error"), e);
		}
		conn = null;
		for (TopicMessageHandler topic : topicSet) {
			topic.stop();
		}
		for (QueueMessageHandler queue : queueSet) {
			queue.stop();
		}
	}

	private void check() {
		if (conn == null) {
			throw new IllegalStateException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.031", "adapter isn't usable"));
		}
	}
    
    /**
     * Walks the cause chain looking for a SocketException; for example a JMSException caused by an
     * IOException caused by a SocketException returns true, while a chain with none returns false.
     */
    private boolean connectionFailure(Throwable e) {
        if (e instanceof SocketException) {
            return true;
        } else {
            if (e.getCause() != null) {
                return connectionFailure(e.getCause());
            } else {
                return false;
            }
        }
    }
    
    /**
     * Connection failures stop the adapter and wake the connection thread to reconnect; any other
     * error is wrapped in SystemException and thrown.
     */
    private void handleException(Throwable t) {
        if (connectionFailure(t)) {
            stop();
            synchronized (Lock) {
                Lock.notifyAll();
            }
        } else {
            throw new SystemException("error:", t);
        }
    }

	/**
	 * Every send follows one pattern: fail fast via check, open a short-lived session, send one
	 * persistent message, and always close the session.
	 */
	public void sendTextToTopic(String topic, String text) throws Exception {
		check();

		Session session = null;
		try {
			// A new session per call keeps sends independent of the listener sessions and of each
			// other.
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			TextMessage message = session.createTextMessage(text);
			producer.send(message);
		} catch (JMSException e) {
            // For a non-connection error handleException throws SystemException, so the caller
            // gets that instead of the rethrown JMSException.
            handleException(e);
            throw e;
		} finally {
			// Close errors are ignored so they cannot hide the outcome of the send.
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same as sendTextToTopic with an ObjectMessage carrying the serializable object.
	 */
	public void sendObjectToTopic(String topic, Serializable object) throws Exception {
		check();

		Session session = null;
		try {
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			ObjectMessage message = session.createObjectMessage(object);
			producer.send(message);
		} catch (JMSException e) {
            handleException(e);
            throw e;
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same as sendTextToTopic with a BytesMessage holding the whole array.
	 */
	public void sendByteToTopic(String topic, byte[] content) throws Exception {
		check();

		Session session = null;
		try {
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			BytesMessage message = session.createBytesMessage();
			message.writeBytes(content);
			producer.send(message);
		} catch (JMSException e) {
            handleException(e);
            throw e;
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Queue form of sendTextToTopic.
	 */
	public void sendTextToQueue(String queue, String text) throws Exception {
		check();

		Session session = null;
		try {
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createQueue(queue);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			TextMessage message = session.createTextMessage(text);
			producer.send(message);
		} catch (JMSException e) {
            handleException(e);
            throw e;
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Queue form of sendObjectToTopic.
	 */
	public void sendObjectToQueue(String queue, Serializable object) throws Exception {
		check();

		Session session = null;
		try {
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createQueue(queue);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			ObjectMessage message = session.createObjectMessage(object);
			producer.send(message);
		} catch (JMSException e) {
            handleException(e);
            throw e;
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Queue form of sendByteToTopic.
	 */
	public void sendByteToQueue(String queue, byte[] content) throws Exception {
		check();

		Session session = null;
		try {
			session = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createQueue(queue);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			BytesMessage message = session.createBytesMessage();
			message.writeBytes(content);
			producer.send(message);
		} catch (JMSException e) {
            handleException(e);
            throw e;
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Registers the listener before checking the connection, so a handler added while disconnected
	 * starts on the next successful connect.
	 */
	public void listenTopic(String topic, MessageHandler handler) {
		TopicMessageHandler tmh = new TopicMessageHandler(topic, handler);
		topicSet.add(tmh);
		if (conn != null) {
			tmh.start();
		}
	}

	/**
	 * Same as listenTopic, for a queue.
	 */
	public void listenQueue(String queue, MessageHandler handler) {
		QueueMessageHandler qmh = new QueueMessageHandler(queue, handler);
		queueSet.add(qmh);
		if (conn != null) {
			qmh.start();
		}
	}

	/**
	 * True exactly when conn is set, the same condition check uses for sends.
	 */
	public boolean isUsable() {
		if (conn != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setPublishRoutingKey(String publishRoutingKey) {
		this.publishRoutingKey = publishRoutingKey;
		
	}

	public String getPublishRoutingKey() {
		return publishRoutingKey;
	}

	@Override
	public String getType() {
		return "ACTIVEMQ";
	}

	@Override
	public void setDuCode(String duCode) {
		this.duCode = duCode;
		
	}
	
	public String getDuCode() {
		return this.duCode;
		
	}

}
