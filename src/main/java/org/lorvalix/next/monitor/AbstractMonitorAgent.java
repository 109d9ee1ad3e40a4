package org.lorvalix.next.monitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.mvc.Messages;
import org.osoa.sca.annotations.Property;

public abstract class AbstractMonitorAgent implements MonitorAgent{
    private static final String[] event ={"org.lorvalix.next.monitor.MonitorLogEvent"};
	protected Log logger = LogFactory.getLog(getClass());
    /**
     * SimpleDateFormat is not thread-safe; this one instance is shared by every agent and by the
     * preference threads.
     */
    private static  SimpleDateFormat sdf = new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
    private Date lastModified=null;
    
    @Property
	public String duCode=null;
    protected String instCode=Utils.getNewID();
	protected String hostIp =Utils.getHostIP();
	protected EventListener eventListener = new EventListener() {
		
		public String[] getEventType() {
			return event;
		}

		// Each log is stamped with this instance's codes, a fresh LOG_ID and the current time in
		// milliseconds before sendLog. HOST_IP is left out when it is null.
		public void handle(Event event) {
			if(event.getEventType().equals("org.lorvalix.next.monitor.MonitorLogEvent")) {
				MonitorLogEvent e = (MonitorLogEvent)event;
				Map log = e.getLog();
				log.put("DU_CODE", duCode);
				log.put("INST_CODE", instCode);
				log.put("LOG_ID",Utils.getNewID());
				log.put("LOG_TIME", System.currentTimeMillis());
				if(hostIp!=null){
					log.put("HOST_IP", hostIp);
				}
				sendLog(log);
			}
		}
	};
	
	public static void  main(String[] args){
		System.out.println(sdf.format(new Date()));
		System.out.println(Calendar.getInstance().getTime());
		try {
		     InetAddress address = InetAddress.getLocalHost();
		     System.out.println(address.getHostAddress());
		  } catch(UnknownHostException uhe) {
		     System.err.println("Unable to find: "+args[0]);
		  }
	}
	/**
	 * The listener is registered before the preference worker starts, so logs raised from then on
	 * are forwarded.
	 */
	protected void startInternal() {
		EventUtils.registerListener(eventListener);
		//开启工作线程更新有限状态
		TempPreference.startWork();
	}

	/**
	 * Preferences for another DU_CODE, or with no DU_CODE, are ignored. An UPDATE_TIME in
	 * yyyy-MM-dd HH:mm:ss is required, and only a time strictly later than the last one applied
	 * dispatches a change, so repeated polls of the same preference fire once.
	 */
	protected void updatePreference(Map map){
		
		String duCode_pre=(String) map.get("DU_CODE");

		if(duCode_pre==null||!duCode_pre.equals(this.duCode))
			return;

		String updateTime1=(String) map.get("UPDATE_TIME");
		//只有更新时间存在才执行操作
		if(updateTime1!=null&&updateTime1.length()>0){
			Date updateTime2=null;
			try {
				updateTime2=sdf.parse(updateTime1);
			} catch (ParseException e) {
				this.logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.037", "UPDATE_TIME is a invalid time"), e);
				return;
			}
			if(updateTime2==null)
				return;
			else if(lastModified==null||updateTime2.compareTo(lastModified)>0){
				EventUtils.dispatch(new MonitorPreferenceChangeEvent(map));
				// lastModified is set only after a successful dispatch, so an older or equal time
				// never fires again.
				this.lastModified=updateTime2;
			}
		}
	}

	
	protected abstract void sendLog(Map map);

	/**
	 * Announces this instance (EVENT_TYPE INST_START) so the current preferences can be sent back
	 * to it.
	 */
	public void sendPreferenceRequestEvent() {
		Map map = new HashMap();
		map.put("xmlns:bam", "instlog");
		map.put("DU_CODE", this.duCode);
		map.put("INST_CODE", this.instCode);
		map.put("HOST_IP",hostIp);
		map.put("EVENT_TYPE", "INST_START");
		MonitorPreferenceRequestEvent prEvent = new MonitorPreferenceRequestEvent(map);				
		EventUtils.dispatch(prEvent);			
	}

}
