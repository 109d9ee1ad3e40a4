/*
 * Keeps a local copy of monitor preferences in WEB-INF/monitor/prefs/preferences.xml so monitors
 * can start with the last known settings. startWork registers a listener that rewrites the file on
 * every MonitorPreferenceChangeEvent, then loads the file. If no file exists, startWork asks the
 * MonitorAgent for fresh preferences. getTemp returns the loaded map and, if needed, loads it
 * without sending a request. The map sits in a static field, and once it is set the file is never
 * reread.
 */
package org.lorvalix.next.monitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.next.xbrl.XmlUtils;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 监控参数的本地临时文件保存与读取
 *
 */
public class TempPreference {

	/**
	 * The agent is looked up once, at class initialization, through the SCA factory.
	 */
	private static MonitorAgent agent = ScaComponentFactory.getService(MonitorAgent.class, "MonitorAgent/Agent");
	private static final String[] event={"org.lorvalix.next.monitor.MonitorPreferenceChangeEvent" };
	protected static Log logger = LogFactory.getLog(TempPreference.class);	
	/**
	 * Null until the file has been read; it stays null when no file exists.
	 */
	private static Map local = null;
	
	/**
	 * 注册监控参数变化的监听并加载本地参数
	 */
	public static void startWork(){
		// The listener is anonymous and is not kept, so each startWork call adds another one.
		EventUtils.registerListener(new EventListener(){
			public void handle(Event event) {
				if(event.getEventType().equals("org.lorvalix.next.monitor.MonitorPreferenceChangeEvent")){
					MonitorPreferenceChangeEvent e = (MonitorPreferenceChangeEvent)event;
					Map map = e.getPreference();
					// Store failures are logged rather than rethrown, so a file error does not
					// escape the event handler.
					try {			//数据更新，保存到本地
						TempPreference.store(map);
					}catch(Throwable t){
						logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.073", "store temp preference error"), t);
					}
				}
			}
			public String[] getEventType() {
				return event;
			}
		});
		// false allows loadLocal to request preferences from the agent when no file exists.
		loadLocal(false);
	}
	private static final String SLASH=System.getProperty("file.separator");
	private static final String preferencesDir ="monitor"+SLASH+"prefs";
	private static final String preferencesFile ="preferences.xml";
	
	public static void main(String[] args) {
		System.out.println(System.getProperties());
	}
	
    /**
     * 加载本地文件
     * <p>
     * 
     * @param isOnlyLoaded 是否只加载不重新获取
     */
	private static synchronized void loadLocal(boolean isOnlyLoaded){
		// Together with synchronized, this early return makes the file be read at most once
		// successfully.
		if(local!=null){
			return;
		}
		// The path is resolved from the servlet context, which requires the application context to
		// be available.
		String root = FileUtil.getRealPath(ApplicationContextHolder.getApplicationContext().getServletContext(), "WEB-INF");
		String tempPath = root+SLASH+preferencesDir+SLASH+preferencesFile;	//检查是否存在参数保存文件，
		File file = new File(tempPath);
		if(file!=null&&file.exists()){
			BufferedReader reader = null;
			try{
				reader = new BufferedReader(new FileReader(file));
				local = XmlUtils.xbrl2map(reader);
			}catch(IOException e){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.074", "read preferences.xml error"));
			}finally{
				if(reader!=null){
					try{
						reader.close();
					}catch(IOException e){
						throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.075", "close preferences.xml error"));
					}
				}
			}
		}else{													//如果不存在则需要执行去动态组件获取监控参数
			if(!isOnlyLoaded){	//如果允许发送获取监控参数的事件
				// Sent only when called from startWork; getTemp passes true and never triggers a
				// request.
				agent.sendPreferenceRequestEvent();
			}
		}
	}
	
	/**
	 * 获取临时配置参数
	 * <p>
	 * 已有的perference数据
	 * 
	 * @return 从本地文件获得的preference map数据
	 */
	public static Map getTemp(){
		// This unsynchronized check is repeated inside the synchronized loadLocal.
		if(local==null){
			loadLocal(true);
		}
		return local;
	}
	
	/**
	 * 保存临时配置参数
	 * <p>
	 * 
	 * @param map 要保存的监控参数
	 */
	private static void store(Map map){
		// Creates the directory if needed, deletes any old file, then writes the new one. A failed
		// write therefore leaves no file, and the next load with local still null would ask the
		// agent again.
		String root = FileUtil.getRealPath(ApplicationContextHolder.getApplicationContext().getServletContext(), "WEB-INF");
		String tempPath = root+SLASH+preferencesDir;
		File dir = new File(tempPath);
		if(dir==null){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.076", "mkdir temp/monitor error"));
		}	
		if(!dir.exists()){		//如果target目录不存在
			if(!dir.mkdirs()){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.076", "mkdir temp/monitor error"));
			}
		}

		String prefsPath = tempPath+SLASH+preferencesFile;	//准备保存数据到这个文件
		File file = new File(prefsPath);
		if(file==null){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.077", "create file preferences.xml error"));
		}

		if(file.exists()){	//删除原有文件	
			if(!file.delete()){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.078", "delete preferences.xml error"));
			}
		}

		BufferedWriter writer = null;
		try{
			writer = new BufferedWriter(new FileWriter(file));
			// Only the file is written; the in-memory local map is not updated here.
			XmlUtils.map2xbrl(map,writer);
		}catch(IOException e){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.079", "write preferences.xml error"));
		}finally{
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.080", "close preferences.xml error"));
				}
			}
		}
	}
}
