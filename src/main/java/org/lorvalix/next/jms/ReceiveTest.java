/*
 * Manual receive checks. main runs test3, which starts an adapter set up with ActiveMQ's JNDI
 * context factory and polls every 3 seconds until it is usable. It then registers a counting
 * listener on one queue and prints the running count every 3 seconds, without end. test2 does the
 * same with RabbitMqAdapter, printing each message and returning after ten minutes.
 */
package org.lorvalix.next.jms;

public class ReceiveTest {
	public static void main(String[] args) {
		test3();
	}
	public static void test2(){
		RabbitMqAdapter mq = new RabbitMqAdapter();
		mq.host = "192.168.1.118";
		mq.port = "5672";
		mq.topicExchange="testTopic";
		mq.queueExchange="testQueue";
		mq.bindKey="test";
		mq.start();
		while (true) {
			if (mq.isUsable()) {
				// listenTopic consumes the durable queue with this name directly.
				mq.listenTopic("lorvalix.queue",
						new AbstractMessageHandler() {
							@Override
							public void onText(String text) {
								System.out.println("Received:" + text);
							}
						});
				try {
					Thread.sleep(600000);
				} catch (InterruptedException e) {
				}
				return;
			} else {
				System.out.println("isn't ready");
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		
	}
	private static int count = 0;
	public static void test3(){
		SimpleJmsAdapter mq = new SimpleJmsAdapter();
		mq.jndiFactory = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
		mq.jndiURL = "tcp://10.10.11.27:61616";
		mq.start();
		while (true) {
			if (mq.isUsable()) {
				mq.listenQueue("t_queue", (new AbstractMessageHandler() {
					@Override
					public void onText(String text) {
						count++;
					}

				}));
				break;
			} else {
				System.out.println("isn't ready");
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		while (true) {
			System.out.println("already:"+count);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
	}
}
