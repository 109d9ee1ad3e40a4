/*
 * Supplies and disposes of JMS connections for a commons-pool object pool. The constructor
 * resolves the provider's connection factory once through JNDI, using the given initial-context
 * factory class and provider URL. Any lookup failure is wrapped in an IllegalArgumentException, so
 * bad settings fail at construction. Each new pooled connection gets credentials only when a
 * username is set, is bound to the shared exception listener, and is started before the pool lends
 * it out. Destroying a pooled connection closes it.
 */
package org.lorvalix.next.jms;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.pool.PoolableObjectFactory;

/**
 * 池ConnectionFactory，在内部使用JNDI构造了一个ConnectionFactory；
 *
 */
public class JmsPoolableConnectionFactory implements PoolableObjectFactory {
	/**
	 * MQ原生态的ConnectionFactory对象
	 */
	private ConnectionFactory factory = null;

	/**
	 * JMS MQ异常监听器，注册之后由发出异常的JMS MQ驱动回调
	 */
	private ExceptionListener listener = null;

	/**
	 * 连接MQ的用户名及密码，未配置用户名时不带凭证创建连接
	 */
	private String username = null;
	private String password = null;

	/**
	 * 构造PoolableConnectionFactory对象实例
	 * 
	 * @param factory
	 *            JNDI初始上下文工厂的类名
	 * @param url
	 *            JMS MQ Provider的调用url
	 * @param username
	 *            连接MQ的用户名
	 * @param password
	 *            连接MQ的密码
	 * @param listener
	 *            jms异常监听器
	 */
	public JmsPoolableConnectionFactory(String factory, String url,
			String username, String password, ExceptionListener listener) {
		this.listener = listener;
		this.username = username;
		this.password = password;
		try {
			Properties props = new Properties();
			props.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
			props.setProperty(Context.PROVIDER_URL, url);
			Context ctx = new InitialContext(props);
			// The JNDI name is fixed, so the provider must bind its factory under exactly this
			// name.
			this.factory = (ConnectionFactory) ctx.lookup("ConnectionFactory");
		} catch (Exception e) {
			throw new IllegalArgumentException("", e);
		}
	}

	@Override
	public void activateObject(Object obj) throws Exception {
	}

	@Override
	public void destroyObject(Object obj) throws Exception {
		Connection conn = (Connection) obj;
		conn.close();
	}

	@Override
	public Object makeObject() throws Exception {
		// A null or empty username selects the credential-free call; otherwise the password is
		// passed as stored, even if it is null.
		Connection conn = username != null && username.length() > 0 ? factory
				.createConnection(username, password) : factory.createConnection();
		// Every connection this factory makes reports asynchronous failures to the same listener.
		conn.setExceptionListener(listener);
		// Consumers on a connection receive messages only once it is started.
		conn.start();
		return conn;
	}

	@Override
	public void passivateObject(Object obj) throws Exception {
	}

	@Override
	public boolean validateObject(Object obj) {
		// Activation and passivation do nothing, and validation accepts every connection, so
		// whenever the pool validates, nothing is discarded.
		return true;
	}
}
