/*
 * Runs the monitor agent over a RabbitMQ adapter. start() registers the preference request
 * listener and starts the adapter. It then waits on a daemon thread until the adapter is usable,
 * calls startInternal, subscribes to a preference topic prefixed with duCode and sends a
 * preference request. Every send to the upload queue first sets publishKey as the adapter's
 * routing key, whether it carries a preference request, a direct log or a buffered file upload.
 * sendLog runs each log on ThreadPoolManager, buffered through MonitorLogFile when delay is
 * "true".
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
import org.lorvalix.next.jms.RabbitMqAdapter;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.xbrl.XmlUtils;
import org.osoa.sca.annotations.Property;
import org.osoa.sca.annotations.Reference;

public class MonitorAgentRabbitImpl extends AbstractMonitorAgent {
	@Reference
	private RabbitMqAdapter rabbitMqAdapter;

	@Property
	public String uploadLogQueueName = "L5_BAM_LOG"; // 上传日志的队列名称
	@Property
	public String downloadPreferenceTopicName = "L5_BAM_LOG_SWITCH"; // 下载日志监控首选项的topic名称
	@Property
	public String publishKey = "L5_BAM_LOG_RK";// 发送消息时指定的routing key
	@Property
	public long retryInterval = 10000; // 重试连接的时间间隔
	@Property
	public String delay = "true";// 是否延时发送日志(先写入缓冲文件再批量上传)，设置为false则直接发送到队列
	
	private MonitorLogFile logFile = new MonitorLogFile();
	private String[] preferenceRequestEvents = { MonitorPreferenceRequestEvent.EVENT_TYPE };
	private MessageHandler prefsListener = new AbstractMessageHandler() {
		@Override
		public void onText(String text) {
			Map map = XmlUtils.xbrl2map(text);
			// 收到监控首选项变化消息。
			if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.057", "Received Preference:") + map);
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
					// Preference requests go to the log upload queue under the same routing key as
					// logs.
					rabbitMqAdapter.setPublishRoutingKey(publishKey);
					rabbitMqAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
				} catch (Exception ee) {
					logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.058", "send message:{0}error.",xbrl), ee);
				}
			}
		}
	};

	public void start() {
		EventUtils.registerListener(preferenceRequestEventListener);
		rabbitMqAdapter.start();
		// Built once at start; with duCode "X" and the default topic name this is
		// "X_L5_BAM_LOG_SWITCH".
		final String preferenceTopic = this.duCode + "_" + downloadPreferenceTopicName;// 以duCode为前缀的首选项topic名称
		Thread starterThread = new Thread("Lorvalix.MonitorAgentRabbitImpl.StartThread") {
			public void run() {
				
				// Polls every retryInterval ms, 10,000 by default; interrupts are swallowed, so
				// only a usable adapter ends the wait.
				while (!rabbitMqAdapter.isUsable()) {
					try {
						Thread.sleep(retryInterval);
					} catch (InterruptedException ee) {
						// ignore
					}
				}
				
				startInternal();
				rabbitMqAdapter.listenTopic(preferenceTopic, prefsListener);
				sendPreferenceRequestEvent();
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.059", "MonitorAgentRabbitImpl is started"));
				}
			}
		};
		starterThread.setDaemon(true);
		starterThread.start();
	}

	public void stop() {
		ThreadPoolManager.shutdown();
		EventUtils.removeListener(eventListener);
		if (rabbitMqAdapter != null) {
			rabbitMqAdapter.stop();
		}
	}

	protected void sendLog(final Map map) {
		
		// Logs arriving while the adapter is unusable are dropped.
		if (!rabbitMqAdapter.isUsable()) {
			return;
		}

		if ("true".equalsIgnoreCase(delay)) {
			Runnable task = new Runnable() {
				public void run() {
					String xbrl = XmlUtils.map2xbrl(map);
					// The key is set before MonitorLogFile may upload its buffer, because that
					// upload calls sendTextToQueue on this same adapter.
					rabbitMqAdapter.setPublishRoutingKey(publishKey);
					logFile.writeLogFile(xbrl, rabbitMqAdapter, uploadLogQueueName);
				}
			};
			try{
				ThreadPoolManager.execute(task);
			}catch (RejectedExecutionException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.060", "Log send queue is full!"), e);
			}
		}else {
			// In direct mode each log is one message, sent on a pool thread; a send error is
			// logged and the log discarded.
			Runnable task = new Runnable() {
				public void run() {
					String xbrl = XmlUtils.map2xbrl(map);
					try {
						rabbitMqAdapter.setPublishRoutingKey(publishKey);
						rabbitMqAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
					} catch (Exception e) {
						logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.061", "send log:{0} error.", xbrl), e);
					}
				}
			};
			try{
				// A rejected task means the log is lost; only the error is recorded.
				ThreadPoolManager.execute(task);
			}catch (RejectedExecutionException e) {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.060", "Log send queue is full!"), e);
			}
		}
		
	}
	public RabbitMqAdapter getRabbitMqAdapter() {
		return rabbitMqAdapter;
	}

	public void setRabbitMqAdapter(RabbitMqAdapter rabbitMqAdapter) {
		this.rabbitMqAdapter = rabbitMqAdapter;
	}
}
