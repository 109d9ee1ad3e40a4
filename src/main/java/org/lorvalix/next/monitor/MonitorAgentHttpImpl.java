package org.lorvalix.next.monitor;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.lorvalix.next.event.ThreadPoolManager;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.xbrl.XmlUtils;
import org.osoa.sca.annotations.Property;

public class MonitorAgentHttpImpl extends AbstractMonitorAgent {

	private MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
	private HttpClient client = new HttpClient(connectionManager);
    @Property
	public String uploadLogUrl;
    @Property
	public String preferenceUrl;
    @Property
	public String testUrl;
    /**
     * Pause in milliseconds between preference polls; the default 1000 polls once a second.
     */
    @Property
    public long requestInterval=1000;
    /**
     * Polls until stop() interrupts it, also after failures, since requestPreference returns null
     * on error.
     */
    private Thread preferenceThread=new Thread(){
    	public void run() {
			Map prefMap;
    		while(true){
    			prefMap=requestPreference();
    			if(prefMap!=null)
    				updatePreference(prefMap);
				try {
					Thread.sleep(requestInterval);
				} catch (InterruptedException e) {
					return;
				}
    		}
    	}    	
    };

	public void start() {
		// Listens for the monitor logs to upload.
		startInternal();
        // Daemon, so the endless loop does not keep the JVM alive.
        preferenceThread.setDaemon(true);
        preferenceThread.start();
		
	}
	/**
	 * Shuts down the shared ThreadPoolManager as well, so other users of that pool stop too. The
	 * polling thread ends at its next pause.
	 */
	public void stop() {
		preferenceThread.interrupt();
		connectionManager.shutdown();
		ThreadPoolManager.shutdown();
	}
	/**
	 * Conversion and upload run on the shared pool so the event thread does not wait on HTTP. When
	 * the pool refuses the task the log is dropped and only an error is written.
	 */
	protected void sendLog(final Map map) {
		Runnable task = new Runnable() {
			public void run() {
				String xbrl = XmlUtils.map2xbrl(map);
				sendLogByHttp(xbrl);
			}
		};
		try {
			ThreadPoolManager.execute(task);
		} catch (RejectedExecutionException e) {
			this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.038", "Log send queue is full!"));
		}
	}
	
	@SuppressWarnings("unchecked")
	private Map requestPreference() {
		GetMethod get = null;
		try {
			get = new GetMethod(this.preferenceUrl);
			int statusCode = client.executeMethod(get);
			if(statusCode == HttpStatus.SC_OK) {
				String xbrl = get.getResponseBodyAsString();
				return XmlUtils.xbrl2map(xbrl);
			} else {
				if(logger.isWarnEnabled()) {
					logger.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.039", "Serverside error request preference"));
				}
			}
		} catch (Exception e) {
			this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.040", "requestPreference error"),e);
		} finally {
			if(get != null) {
				// The connection is always given back to the multi-threaded manager, or the pool
				// would run out of connections.
				get.releaseConnection();
			}
		}
		return null;

	}

	private void sendLogByHttp(String xbrl) {
		PostMethod post = null;
		try {
			post = new PostMethod(this.uploadLogUrl);
	        // Sent as UTF-8 text/xml.
	        RequestEntity entity = new StringRequestEntity(xbrl, "text/xml", "utf-8");
            post.setRequestEntity(entity);
			int statusCode = client.executeMethod(post);
			if(statusCode == HttpStatus.SC_OK) {
				String ret = post.getResponseBodyAsString();
				if(logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.041", "Received resp: ") + ret);
				}
			} else {
				if(logger.isWarnEnabled()) {
					logger.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.042", "Serverside error upload log"));
				}
			}
		} catch (Exception e) {
			this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.043", "sendLogByHttp error"),e);
		} finally {
			if(post != null) {
				// Released on every path so pooled connections are not leaked.
				post.releaseConnection();
			}
		}
	}
	

	

}
