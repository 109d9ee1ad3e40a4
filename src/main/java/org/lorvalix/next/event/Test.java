/*
 * Load demo for SimpleEventManager. One listener that sleeps three seconds per event receives
 * bursts from twenty daemon threads, each dispatching 100 events every two seconds, for two
 * minutes.
 */
package org.lorvalix.next.event;

import java.util.Date;

public class Test {
	static public class TestEvent extends AbstractEvent{
		private Date time = new Date();
		
		public String getEventType() {
			return "Test";
		} 
		
		public String toString(){
			return time.toString();
		}
	}
	
	static public class TestListener implements EventListener{
		
		public String[] getEventType() {
			return new String[]{"Test"};
		}
		
		public void handle(Event event) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("receive event:" + event);
		}
		
	}
	
	public static void main(String[] args) {
		final EventManager dispatcher = new SimpleEventManager();
		dispatcher.registerListener(new TestListener());
		// Twenty threads times 100 events gives 2000 submissions per round. Against a 3 s listener
		// this outpaces the pool and exercises the slow-handler warning and the queue-full path.
		for (int i = 0; i < 20; i++) {
			Thread t = new Thread(){
			public void run() {
					while(true){
						for (int k = 0; k < 100; k++) {
							dispatcher.dispatchEvent(new TestEvent());
						}
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		try {
			Thread.sleep(120000);
		} catch (InterruptedException e) {
		}
	}
}
