/*
 * Connects the monitor agent to a pooled JMS adapter. start() registers a listener for preference
 * request events and starts the adapter. It then waits on a daemon thread until the adapter is
 * usable, runs startInternal, subscribes to the preference topic and sends a preference request.
 * Incoming preference messages are parsed from XBRL and passed to updatePreference, while
 * preference requests and logs go out to the upload queue. sendLog runs each log on
 * ThreadPoolManager, either buffered through a MonitorLogFile or sent straight to the queue,
 * depending on delay.
 */
package org.lorvalix.next.monitor;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.event.ThreadPoolManager;
import org.lorvalix.next.jms.AbstractMessageHandler;
import org.lorvalix.next.jms.MessageHandler;
import org.lorvalix.next.jms.PoolableJmsAdapter;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.xbrl.XmlUtils;
import org.osoa.sca.annotations.Property;
import org.osoa.sca.annotations.Reference;

public class MonitorAgentPoolJmsImpl extends AbstractMonitorAgent {
	@Reference
	private PoolableJmsAdapter jmsAdapter;
	@Property
	public String uploadLogQueueName = "L5_BAM_LOG"; // 上传日志的队列名称
	@Property
	public String downloadPreferenceTopicName = "L5_BAM_LOG_SWITCH"; // 下载日志监控首选项的topic名称
	@Property
	public long retryInterval = 10000; // 重试连接的时间间隔
	@Property
	public String delay = "true";// 是否延时发送日志(先写入缓冲文件再批量上传)，设置为false则直接发送到队列
	
	private MonitorLogFile logFile = new MonitorLogFile();
	private String[] preferenceRequestEvents = { MonitorPreferenceRequestEvent.EVENT_TYPE };
	/**
	 * Each text message from the preference topic is an XBRL document, converted to a map before
	 * updatePreference applies it.
	 */
	private MessageHandler prefsListener = new AbstractMessageHandler() {
		@Override
		public void onText(String text) {
			Map map = XmlUtils.xbrl2map(text);
			// 收到监控首选项变化消息。
			if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.051", "Received Preference:") + map);
			}
			updatePreference(map);
		}
	};
	private EventListener preferenceRequestEventListener = new EventListener() {
		public String[] getEventType() {
			return preferenceRequestEvents;
		}
		
		public void handle(Event e) {
			if (MonitorPreferenceRequestEvent.EVENT_TYPE.equals(e.getEventType())) {
				MonitorPreferenceRequestEvent pre = (MonitorPreferenceRequestEvent)e;
				Map map = pre.getRequestArgs();
				String xbrl = XmlUtils.map2xbrl(map);
				try {
					// Preference requests travel on the same queue as uploaded logs; a failed send
					// is only logged.
					jmsAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
				} catch (Exception ee) {
					logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.052", "send message:{0}error.",xbrl), ee);
				}
			}
		}
	};
	
		
	public void start() {
		EventUtils.registerListener(preferenceRequestEventListener);
		jmsAdapter.start();
		Thread starterThread = new Thread("Lorvalix.MonitorAgentJmsImpl.StartThread") {
			public void run() {
				
				// Polls every retryInterval ms, 10,000 by default; an interrupt is swallowed, so
				// the wait ends only once the adapter reports usable.
				while (!jmsAdapter.isUsable()) {
					try {
						Thread.sleep(retryInterval);
					} catch (InterruptedException ee) {
						// ignore
					}
				}
				
				startInternal();
				jmsAdapter.listenTopic(downloadPreferenceTopicName, prefsListener);
				sendPreferenceRequestEvent();
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.053", "MonitorAgentJmsImpl is started"));
				}
			}
		};
		// A daemon thread, so a start that is still waiting does not keep the JVM alive.
		starterThread.setDaemon(true);
		starterThread.start();
	}

	public void stop() {
		EventUtils.removeListener(eventListener);
		ThreadPoolManager.shutdown();
		if (jmsAdapter != null) {
			jmsAdapter.stop();
		}
	}

	protected void sendLog(final Map map) {
		
		// Logs produced while the adapter is unusable are dropped, not buffered.
		if (!jmsAdapter.isUsable()) {
			return;
		}
		
		if ("true".equalsIgnoreCase(delay)) {
			Runnable task = new Runnable() {
				public void run() {
					String xbrl = XmlUtils.map2xbrl(map);
					logFile.writeLogFile(xbrl, jmsAdapter, uploadLogQueueName);
				}
			};
			try{
				// If the pool rejects the task, the log is lost and only an error is recorded.
				ThreadPoolManager.execute(task);
			}catch (RejectedExecutionException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.054", "Log send queue is full!"), e);
			}
		}else{
			Runnable task = new Runnable() {
				public void run() {
				String xbrl = XmlUtils.map2xbrl(map);
				try {
					jmsAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
				} catch (Exception e) {
					logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.055", "send log:{0} error.", xbrl), e);
				}
				}
			};
			try{
				ThreadPoolManager.execute(task);
			}catch (RejectedExecutionException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.056", "Log send queue is full!"), e);
			}
		}
		
	}

	public PoolableJmsAdapter getJmsAdapter() {
		return jmsAdapter;
	}

	public void setJmsAdapter(PoolableJmsAdapter jmsAdapter) {
		this.jmsAdapter = jmsAdapter;
	}

}
