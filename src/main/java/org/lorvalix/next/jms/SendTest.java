/*
 * Manual load senders that wait until an adapter is usable and then push numbered "welcome"
 * messages to one queue. main runs test1, which sends batches of 100 through an adapter set up
 * with ActiveMQ's JNDI context factory and asynchronous sends. test2 sends batches of 1000 through
 * RabbitMqAdapter every 3 seconds.
 */
package org.lorvalix.next.jms;

public class SendTest {
	public static void main(String[] args) {
		test1();
	}

	public static void test1() {
		SimpleJmsAdapter mq = new SimpleJmsAdapter();
		mq.jndiFactory = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
		mq.jndiURL = "tcp://10.10.11.27:61616?jms.useAsyncSend=true";
		mq.start();

		long count = 0;
		while (true) {
			if (mq.isUsable()) {
				try {
					System.currentTimeMillis();
					for (int i = 0; i < 100; i++)
						mq.sendTextToQueue("t_queue", "welcome" + count++);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("jms isn't ready");
			}

		}
	}
	
	public static void test2() {
		RabbitMqAdapter mq = new RabbitMqAdapter();
		mq.host = "10.10.11.27";
		mq.port = "5672";
		mq.topicExchange="testTopic";
		mq.queueExchange="testQueue";
		mq.bindKey="test";
		mq.start();

		long count = 0;
		while (true) {
			if (mq.isUsable()) {
				try {
					System.currentTimeMillis();
					// With no publishRoutingKey set, the routing key equals bindKey "test", so
					// messages reach t_queue through the direct exchange.
					for (int i = 0; i < 1000; i++)
						mq.sendTextToQueue("t_queue", "welcome" + count++);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("jms isn't ready");
			}
			 try {
			 Thread.sleep(3000);
			 } catch (InterruptedException e) {
			 }

		}
	}
}
