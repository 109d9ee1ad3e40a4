/*
 * Sends text, object and byte messages to JMS topics and queues over pooled connections, and
 * passes messages received on subscribed destinations to MessageHandler callbacks. start()
 * launches a background thread that builds the pool through connect() and then waits on Lock. When
 * an error caused by a SocketException reaches handleException, it tears everything down with
 * stop() and wakes that thread to rebuild the pool. Listener registrations in topicSet and
 * queueSet survive stop(), so each reconnect restarts all of them. Each send borrows a connection,
 * sends one persistent message on a new session, then closes the session and returns the
 * connection.
 */
package org.lorvalix.next.jms;

import java.io.Serializable;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Connection;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.ObjectPoolFactory;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.osoa.sca.annotations.Property;

/**
 * 带连接池的jms适配器；
 * 可在bean中配置Property:jndiFactory、jndiURL、username、password以及maxActive；
 *
 */
public class PoolableJmsAdapter implements JmsAdapter {

	/**
	 * Keeps a queue subscription alive. start() borrows a connection and holds it, with its
	 * session and consumer, until stop() returns it, so each active listener occupies one of the
	 * maxActive connections.
	 */
	private class QueueMessageHandler implements MessageListener {
		private Session session;

		private String queue;

		private MessageHandler handler;

		private Connection conn;

		public QueueMessageHandler(String queue, MessageHandler handler) {
			this.queue = queue;
			this.handler = handler;
		}

		/**
		 * Closing the session also closes the consumer created on it. Errors are swallowed so that
		 * stopping one listener never prevents stopping the rest. Clearing conn lets a later
		 * start() borrow a fresh connection and keeps a repeated stop() from returning this one
		 * again.
		 */
		public void stop() {
			if (session != null) {
				try {
					session.close();
				} catch (Throwable e) {
				}
			}

			if (conn != null) {
				try {
					pool.returnObject(conn);
				} catch (Throwable e) {
				}
				conn = null;
			}
		}

		@Override
		public void onMessage(Message message) {
			// Text and object messages go to the matching handler callback, and bytes go through
			// AbstractMessageHandler.deliverBytes; map messages and any other type are
			// acknowledged without reaching the handler.
			try {
				if (message instanceof TextMessage) {
					handler.onText(((TextMessage) message).getText());
				} else if (message instanceof ObjectMessage) {
					handler.onObject(((ObjectMessage) message).getObject());
				} else if (message instanceof BytesMessage) {
					AbstractMessageHandler.deliverBytes(handler, (BytesMessage) message);
				}
				else if (message instanceof MapMessage) {
					;
				}
			} catch (Throwable t) {
				// Handler failures are only logged, and the acknowledge below still runs, so the
				// message is acknowledged whether or not the handler succeeded.
				logger.error(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.MVC.011",
						"Handle Message Error"), t);
			}
			try {
				message.acknowledge();
			} catch (JMSException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.MVC.011",
						"Handle Message Error"), e);
			}
		}

		public void start() {
			// Unlike the topic listener, getConnection() sits outside the try, so the
			// stopped-adapter IllegalStateException or a borrow failure's SystemException escapes
			// unwrapped; a null connection leaves the listener idle.
			conn = getConnection();
			if (conn == null) {
				return;
			}
			try {
				// A non-transacted auto-acknowledge session; registering this object as the
				// listener makes the provider call onMessage asynchronously on the connection,
				// which the pool factory has already started.
				session = conn.createSession(false,
						Session.AUTO_ACKNOWLEDGE);
				Destination destination = session.createQueue(queue);
				MessageConsumer consumer = session
						.createConsumer(destination);
				consumer.setMessageListener(this);
			} catch (Throwable e) {
				throw new IllegalArgumentException(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.MVC.012",
								"Start Listener Error"), e);
			}
		}
	}

	/**
	 * Topic counterpart of QueueMessageHandler, with the same connection holding and message
	 * dispatch, but it subscribes to a topic with a plain consumer, so only messages published
	 * while it is started reach the handler.
	 */
	private class TopicMessageHandler implements MessageListener {
		private Session session;

		private String topic;

		private MessageHandler handler;

		private Connection conn;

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
			if (conn != null) {
				try {
					pool.returnObject(conn);
				} catch (Throwable e) {
				}
				conn = null;
			}
		}

		@Override
		public void onMessage(Message message) {
			try {
				if (message instanceof TextMessage) {
					handler.onText(((TextMessage) message).getText());
				} else if (message instanceof ObjectMessage) {
					handler.onObject(((ObjectMessage) message).getObject());
				} else if (message instanceof BytesMessage) {
					AbstractMessageHandler.deliverBytes(handler, (BytesMessage) message);
				} 
				else if (message instanceof MapMessage) {
					;
				}
			} catch (Throwable t) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.MVC.011",
						"Handle Message Error"), t);
			}
			try {
				message.acknowledge();
			} catch (JMSException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.MVC.011",
						"Handle Message Error"), e);
			}
		}

		public void start() {
			try {
				// Here getConnection() is inside the try, so any failure, including the
				// stopped-adapter case, is rethrown as an IllegalArgumentException.
				conn = getConnection();
				if (conn == null) {
					return;
				}
				session = conn.createSession(false,
						Session.AUTO_ACKNOWLEDGE);
				Destination destination = session.createTopic(topic);
				MessageConsumer consumer = session
						.createConsumer(destination);
				consumer.setMessageListener(this);
			} catch (Throwable e) {
				throw new IllegalArgumentException(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.MVC.013",
								"Start Connection Error"), e);
			}
		}
	}

	/**
	 * 日志对象
	 */
	private Log logger = LogFactory.getLog(this.getClass());

	/**
	 * JNDI初始上下文工厂的类名
	 */
	@Property
	public String jndiFactory = null;

	/**
	 * JMSbroker调用的url，用于JNDI连接初始化工厂的URL参数
	 */
	@Property
	public String jndiURL = null;

	/**
	 * 用户名
	 */
	@Property
	public String username = null;

	/**
	 * 密码
	 */
	@Property
	public String password = null;

	/**
	 * jms消息client连接池的最大连接数也就是外部请求消息发送的并发度，缺省50
	 */
	@Property
	public int maxActive = 50;

	/**
	 * jms消息client连接池
	 */
	private ObjectPool pool = null;

	/**
	 * topic监听器管理集合，外部订阅后，会缓存
	 */
	private Set<TopicMessageHandler> topicSet = new HashSet<TopicMessageHandler>();

	/**
	 * queue监听器管理集合，外部订阅后，会缓存
	 */
	private Set<QueueMessageHandler> queueSet = new HashSet<QueueMessageHandler>();

	/**
	 * jms Connection异常监听器，由连接池创建Connections时注册
	 */
	private ExceptionListener exceptionListener = new ExceptionListener() {
		@Override
		public void onException(JMSException e) {
			// Runs on the provider's thread for any pooled connection. A socket-caused failure
			// triggers teardown and reconnect, while any other error is rethrown as a
			// SystemException from this callback.
			handleException(e);
		}
	};

	/**
	 * 重连管理锁对象
	 */
	private Object Lock = new Object();

	/**
	 * 启动后台线程建立jms连接
	 */
	public void start() {
		// The thread loops forever: with no pool it calls connect(), sleeps 10 seconds, then, if a
		// pool exists, waits on Lock until handleException signals a failure. If connect() failed,
		// pool is still null, so the wait is skipped and the loop retries; with the broker down,
		// for example, an attempt is made every 10 seconds.
		Thread thread = new Thread("Lorvalix.SimpleJmsAdapter.ConnectionThread") {
			@Override
			public void run() {
				while (true) {
					if (null == pool) {
						connect();
					}
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}
					// Pool is checked again after the sleep because handleException may have set
					// it to null meanwhile; in that case the thread loops straight back to
					// connect() instead of waiting.
					if (null != pool)
						synchronized (Lock) {
							try {
								// 阻塞等待，直到handleException中调用 Lock.notifyAll()
								// 之后重新尝试连接
								Lock.wait();
							} catch (InterruptedException e) {
							}
						}
				}
			}
		};
		// As a daemon, this thread does not keep the JVM alive on shutdown.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 创建连接池
	 */
	private void createPool() {
		// Constructing the factory performs the JNDI lookup, so an unreachable naming service
		// fails here and connect() catches it.
		PoolableObjectFactory pof = new JmsPoolableConnectionFactory(
				jndiFactory, jndiURL, username, password, exceptionListener);
		GenericObjectPool.Config config = new GenericObjectPool.Config();
		// Only maxActive is set; other pool settings keep the GenericObjectPool.Config defaults.
		config.maxActive = maxActive;
		ObjectPoolFactory opf = new GenericObjectPoolFactory(pof, config);
		pool = opf.createPool();
	}

	/**
	 * 关闭主题及队列连接池
	 */
	public void stop() {
		// Listeners are stopped first so their connections go back to the pool before it is
		// closed; the sets are left intact so connect() can restart them.
		Iterator<TopicMessageHandler> topicIterator = topicSet.iterator();
		while (topicIterator.hasNext()) {
			topicIterator.next().stop();
		}
		Iterator<QueueMessageHandler> queueIterator = queueSet.iterator();
		while (queueIterator.hasNext()) {
			queueIterator.next().stop();
		}
		try {
			if (null != this.pool)
				this.pool.close();
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.014", "Close Pool Error"), e);
		}
		// With pool null, getConnection() throws and isUsable() returns false until the background
		// thread reconnects.
		this.pool = null;
	}

	/**
	 * 获取连接池中一个connection
	 * 
	 */
	private Connection getConnection() {
		if (this.pool == null) {
			throw new IllegalStateException(Messages.getLocaleBundle()
					.getLocaleMsg("FRAMEWORK.MVC.015", "已停止"));
		}

		try {
			// Borrowing may create a new connection through
			// JmsPoolableConnectionFactory.makeObject, so connection errors surface here as the
			// SystemException parameterised with jndiFactory and jndiURL.
			return (Connection) pool.borrowObject();
		} catch (Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
					"FRAMEWORK.MVC.016",
					"Fail to Get Connection :[{0},{1}]",
					new Object[] { jndiFactory, jndiURL }), e);
		}
	}

	/**
	 * 发送主题消息到mq
	 * @param topic 主题名称
	 * @param msg 消息内容
	 * @throws Exception
	 */
	@Override
	public void sendTextToTopic(String topic, String msg) throws Exception {
		Connection conn = this.getConnection();
		Session session = null;
		try {
			// Each send uses a fresh non-transacted session on a borrowed connection, and the
			// producer marks the message PERSISTENT.
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			TextMessage message = session.createTextMessage(msg);
			producer.send(message);

		} catch (JMSException e) {
			// handleException returns normally only for socket-caused failures, after tearing the
			// adapter down and waking the reconnect thread, and then the original JMSException is
			// rethrown; any other JMSException leaves as the SystemException that handleException
			// throws.
			handleException(e);
			throw e;
		} finally {
			// Cleanup runs on success and failure alike, and its own errors are swallowed so they
			// never replace the send's exception.
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 发送主题消息到mq
	 * 
	 * @param topic
	 *            主题名称
	 * @param objMsg
	 *            需要进行Object序列化的消息对象
	 * @throws Exception
	 */
	@Override
	public void sendObjectToTopic(String topic, Serializable objMsg)
			throws Exception {
		Connection conn = this.getConnection();
		Session session = null;
		try {
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			// The object is placed into an ObjectMessage, so objMsg and everything it references
			// must be serializable.
			ObjectMessage message = session.createObjectMessage(objMsg);
			producer.send(message);
		} catch (JMSException e) {
			handleException(e);
			throw e;
		} finally {
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 发送主题消息到mq
	 * 
	 * @param topic
	 *            主题名称
	 * @param content
	 *            消息的字节数组内容
	 * @throws Exception
	 */
	@Override
	public void sendByteToTopic(String topic, byte[] content) throws Exception {
		Connection conn = this.getConnection();
		Session session = null;
		try {
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createTopic(topic);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			// The whole byte array becomes the message body in a single writeBytes call.
			BytesMessage message = session.createBytesMessage();
			message.writeBytes(content);
			producer.send(message);
		} catch (JMSException e) {
			handleException(e);
			throw e;
		} finally {
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 发送队列消息到mq
	 * 
	 * @param queue
	 *            队列名称
	 * @param msg
	 *            消息的内容
	 * @throws Exception
	 */
	@Override
	public void sendTextToQueue(String queue, String msg) throws Exception {
		Connection conn = this.getConnection();
		Session session = null;
		try {
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			// Queue sends mirror the topic sends and differ only in using createQueue for the
			// destination.
			Destination destination = session.createQueue(queue);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			TextMessage message = session.createTextMessage(msg);
			producer.send(message);
		} catch (JMSException e) {
			handleException(e);
			throw e;
		} finally {
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 发送队列消息到mq
	 * 
	 * @param queue
	 *            队列名称
	 * @param objMsg
	 *            需要进行Object序列化的消息对象
	 * @throws Exception
	 */
	@Override
	public void sendObjectToQueue(String queue, Serializable objMsg)
			throws Exception {
		Connection conn = this.getConnection();
		Session session = null;
		try {
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			Destination destination = session.createQueue(queue);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			ObjectMessage message = session.createObjectMessage(objMsg);
			producer.send(message);
		} catch (JMSException e) {
			handleException(e);
			throw e;
		} finally {
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 发送队列消息到mq
	 * 
	 * @param queue
	 *            队列名称
	 * @param content
	 *            消息的字节数组内容
	 * @throws Exception
	 */
	@Override
	public void sendByteToQueue(String queue, byte[] content) throws Exception {
		// If the adapter is stopped, this throws IllegalStateException before any session is
		// opened.
		Connection conn = this.getConnection();
		Session session = null;
		try {
			session = conn.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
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
			if (session != null)
				try {
					session.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					pool.returnObject(conn);
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 主题消息监听注册；
	 * 如连接不通，先缓存监听，待连接建立后再启动；
	 * @param topic
	 *            主题名称
	 * @param handler
	 *            消息处理器。
	 * 
	 */
	@Override
	public void listenTopic(String topic, MessageHandler handler) {
		// Each call creates a new listener, and the set compares these objects by identity, so
		// registering the same topic twice yields two subscriptions.
		TopicMessageHandler tmh = new TopicMessageHandler(topic, handler);
		topicSet.add(tmh);
		// If the pool cannot supply a connection now, the listener stays in the set and connect()
		// starts it once a pool is built.
		if (isUsable()) {
			tmh.start();
		}

	}

	/**
	 * 队列消息监听注册
	 * 
	 * @param queue
	 *            队列名称
	 * @param handler
	 *            消息处理器。
	 * 
	 */
	@Override
	public void listenQueue(String queue, MessageHandler handler) {
		QueueMessageHandler qmh = new QueueMessageHandler(queue, handler);
		// Queue registrations follow the same rule as topics: kept even when not started, then
		// started by the next connect().
		queueSet.add(qmh);
		if (isUsable()) {
			qmh.start();
		}
	}

	/**
	 * 验证JMS mq连接是否可用
	 * 
	 * @return 成功true，失败false
	 */
	@Override
	public boolean isUsable() {
		if (this.pool == null) {
			return false;
		}
		Connection conn = null;
		try {
			// Usability is proven by borrowing a connection and returning it at once. The borrow
			// may create a new connection, and it may wait when maxActive connections are already
			// out.
			conn = (Connection) this.pool.borrowObject();
			if (conn == null) {
				return false;
			}
		} catch (Exception t) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.017",
					"Error Get MQ Connection"), t);
			return false;
		} finally {
			if (conn != null) {
				try {
					pool.returnObject(conn);
				} catch (Exception t) {
					logger.error(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.MVC.018",
							"error return object"), t);
				}
			}
		}
		return true;
	}

	/**
	 * 根据Throwable判断连接中断异常
	 * 
	 * @param e
	 *            异常信息
	 * @return 是否为网络连接错误导致异常
	 */
	private boolean connectionFailure(Throwable e) {
		// The cause chain is walked recursively. For example, a JMSException caused by an
		// IOException caused by a SocketException yields true, while a chain without a
		// SocketException ends at a null cause and yields false.
		if (e instanceof SocketException) {
			return true;
		} else if (e.getCause() != null) {
			return connectionFailure(e.getCause());
		}
		return false;
	}

	/**
	 * 处理发送消息等异常；
	 * 如果是网络连接错误导致异常，将停止，让之重连；
	 * @param t
	 *            异常信息
	 */
	private void handleException(Throwable t) {
		// This is reached both from the send methods and from the connection exception listener.
		if (connectionFailure(t)) {
			stop();
			// notifyAll wakes the background thread blocked in Lock.wait() so it rebuilds the
			// pool.
			synchronized (Lock) {
				Lock.notifyAll();
			}
		} else {
			throw new SystemException("error:", t);
		}
	}

	/**
	 * 通过jndi连接，新建连接池，新建成功，启动topic、queue监听
	 */
	private synchronized void connect() {
		// Being synchronized, together with this check, means only one pool is built, even if
		// connect() is entered while a pool already exists.
		if (null != pool)
			return;
		try {
			createPool();
			// Every registered listener is started, including ones added while disconnected; if
			// one start fails, the remaining ones are skipped and the catch path runs.
			Iterator<TopicMessageHandler> topicIterator = topicSet.iterator();
			while (topicIterator.hasNext()) {
				topicIterator.next().start();
			}
			Iterator<QueueMessageHandler> queueIterator = queueSet.iterator();
			while (queueIterator.hasNext()) {
				queueIterator.next().start();
			}
		} catch (Throwable t) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.019", "start adapter error"),
					t);
			// stop() resets pool to null, so the background thread retries after its next sleep.
			stop();
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.MVC.020",
					"PoolableJmsAdapter is started"));
		}
	}

	/**
	 * publishRoutingKey and duCode are only stored and returned here.
	 */
	private String publishRoutingKey;

	@Override
	public void setPublishRoutingKey(String publishRoutingKey) {
		this.publishRoutingKey = publishRoutingKey;
	}

	public String getPublishRoutingKey() {
		return publishRoutingKey;
	}

	@Override
	public String getType() {
		// The type name is fixed and does not depend on the configured provider.
		return "ACTIVEMQPOOL";
	}

	private String duCode;

	@Override
	public void setDuCode(String duCode) {
		this.duCode = duCode;
	}

	public String getDuCode() {
		return duCode;
	}
}
