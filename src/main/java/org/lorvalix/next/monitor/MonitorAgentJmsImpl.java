package org.lorvalix.next.monitor;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.event.ThreadPoolManager;
import org.lorvalix.next.jms.AbstractMessageHandler;
import org.lorvalix.next.jms.MessageHandler;
import org.lorvalix.next.jms.SimpleJmsAdapter;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.next.xbrl.XmlUtils;
import org.osoa.sca.annotations.Property;
import org.osoa.sca.annotations.Reference;

public class MonitorAgentJmsImpl extends AbstractMonitorAgent {
	@Reference
	private SimpleJmsAdapter jmsAdapter;
	
    @Property
	public String uploadLogQueueName = "L5_BAM_LOG";
	@Property
    public String downloadPreferenceTopicName = "L5_BAM_LOG_SWITCH";
	@Property
	public long retryInterval = 10000;
	@Property
	public String delay="true";	
	private MonitorLogFile logFile = new MonitorLogFile();
	private String preferenceRequestEvents[] = {"org.lorvalix.next.monitor.MonitorPreferenceRequestEvent"};
	private MessageHandler prefsListener = new AbstractMessageHandler() {

		// Preferences arrive as XBRL text on the topic; updatePreference drops any whose DU_CODE
		// or UPDATE_TIME does not apply to this agent.
		public void onText(String text) {
			Map map = XmlUtils.xbrl2map(text);
			if(logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.044", "Received Preference:") + map);
			}
			updatePreference(map);
		}
	};
	private EventListener preferenceRequestEventListener = new EventListener() {

		public String[] getEventType() {
			return preferenceRequestEvents;
		}

		public void handle(Event event) {
			if("org.lorvalix.next.monitor.MonitorPreferenceRequestEvent".equals(event.getEventType())){
				MonitorPreferenceRequestEvent prevent = (MonitorPreferenceRequestEvent)event;
				Map map = prevent.getRequestArgs();
				String xbrl = XmlUtils.map2xbrl(map);
				try{
					// The preference request goes on the log upload queue, not a separate queue.
					jmsAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
				} catch (Exception e) {
					logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.045", "send message:{0}error.", new Object[]{xbrl}), e);
				}
			}
		}
	};
	
	/**
	 * settings() must run before jmsAdapter.start() so the JNDI and account values from
	 * preferences are used. The rest waits on a daemon thread until the adapter is usable,
	 * checking every retryInterval ms, so start() returns without blocking.
	 */
	public void start() {
		EventUtils.registerListener(preferenceRequestEventListener );
		settings();
		this.jmsAdapter.start();
		Thread starterThread = new Thread("Lorvalix.MonitorAgentJmsImpl.StartThread") {
			public void run() {
				while(!jmsAdapter.isUsable()) {
					try {
						Thread.sleep(retryInterval);
					} catch (InterruptedException e) {
						;
					}
				}
				//调用父类消息发送。
				startInternal();
				jmsAdapter.listenTopic(downloadPreferenceTopicName, prefsListener);				
				sendPreferenceRequestEvent();
				if(logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.046", "MonitorAgentJmsImpl is started"));
				}
			}
			
		};
		starterThread.setDaemon(true);
		starterThread.start();
	}
	
	private void settings() {
		try{
	        // Preference values override only when present; a missing key keeps the field default.
	        // Any error is logged and the defaults stay.
	        Preferences prefs = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("monitor");
	        if (prefs == null) return;
	        String factory = prefs.get("agent.jms.jndiFactory",null);
	        if (factory != null) {
	        	jmsAdapter.jndiFactory = factory;
	        }
	        String url =  prefs.get("agent.jms.jndiUrl",null);
	        if (url != null) {
	        	jmsAdapter.jndiURL = url;
	        }
	        String user = prefs.get("agent.jms.username",null);
	        if (user != null) {
	        	jmsAdapter.username = user;
	        }
	        String pass = prefs.get("agent.jms.password",null);
	        if (pass != null) {
	        	jmsAdapter.password = pass;
	        }
	        String uploadLogQueueName = prefs.get("agent.jms.uploadLogQueueName",null);
	        if(uploadLogQueueName!=null)
	        	this.uploadLogQueueName=uploadLogQueueName;
	        String downloadPreferenceTopicName = prefs.get("agent.jms.downloadPreferenceTopicName",null);
	        if(downloadPreferenceTopicName!=null)
	        	this.downloadPreferenceTopicName=downloadPreferenceTopicName;
	        // Only a positive retryInterval is taken; a value of zero or below keeps the current
	        // one.
	        int interval = prefs.getInt("agent.jms.retryInterval", -1);
			if(interval > 0) {
				retryInterval = interval;
			}
		}catch(Throwable t) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.047", "load settings error"), t);
		}
	}
	
	public void stop() {
		// Only the base log listener is removed; preferenceRequestEventListener stays registered.
		// ThreadPoolManager is shared and is shut down for every user.
		EventUtils.removeListener(eventListener);
		ThreadPoolManager.shutdown();
		if(jmsAdapter!=null)
			jmsAdapter.stop();
	}
	
	protected void sendLog(final Map map) {
		// Logs are dropped without notice while JMS is not usable, for example before the start
		// thread has finished.
		if (!jmsAdapter.isUsable()) {
			return;
		}
		// With delay "true" (any case) each log goes to MonitorLogFile with the adapter and queue
		// name; any other value sends it straight to the queue. Both run on the shared pool.
		if("true".equalsIgnoreCase(delay)){
			Runnable task = new Runnable() {
				public void run() {
					String xbrl = XmlUtils.map2xbrl(map);
					logFile.writeLogFile(xbrl,jmsAdapter,uploadLogQueueName);
				}
			};
			try {
				ThreadPoolManager.execute(task);
			} catch (RejectedExecutionException e) {
				this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.048", "Log send queue is full!"), e);
			}	
		}else{
			Runnable task = new Runnable() {
				public void run() {
					 String xbrl = XmlUtils.map2xbrl(map);
					 try {
						jmsAdapter.sendTextToQueue(uploadLogQueueName, xbrl);
					 } catch (Exception e) {
						 logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.049", "send log:{0} error.", new Object[]{xbrl}), e);
					 }
				}
			};
			try {
				ThreadPoolManager.execute(task);
			} catch (RejectedExecutionException e) {
				this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.050", "Log send queue is full!"), e);
			}
		}
	}

	public SimpleJmsAdapter getJmsAdapter() {
		return jmsAdapter;
	}

	public void setJmsAdapter(SimpleJmsAdapter jmsAdapter) {
		this.jmsAdapter = jmsAdapter;
	}


}
