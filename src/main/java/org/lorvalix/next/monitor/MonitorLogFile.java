/*
 * Buffers serialized monitor logs in two files under WEB-INF/monitor/logs and uploads a whole file
 * as one queue message. The upload happens when a write finds that file at 5 MB or finds 5 minutes
 * passed since the last upload. writeLogFile picks the file to append to and calls sendLogFile on
 * the current file when a limit is hit. It switches to the other file only after the upload
 * succeeded and the file was deleted. Writes from every instance are serialized on the class lock,
 * and the last-upload time is static, so all instances share one rotation state.
 */
package org.lorvalix.next.monitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jms.JmsAdapter;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.next.web.ApplicationContextHolder;

public class MonitorLogFile {
	
	public static final String LOG_HEADER_PREFIX = "[";  										  //日志头前缀
	public static final String LOG_HEADER_SUFFIX = "]:"; 									      //日志头后缀
	public static final String LOG_BODY_PREFIX = "#{";   										  //日志内容前缀
	public static final String LOG_BODY_SUFFIX = "}#"; 								  			  //日志内容后缀
	public static final String FILE_SEPARATOR = File.separator;                                  //文件分割器
	private static final String LOG_FILE_PATH = "monitor" + FILE_SEPARATOR + "logs";             //日志文件路径
	private static final String LOG_FILE_NAME = "monitor.log";                                   //日志文件名称
	private static final String LOG_FILE_NAME_1 = "monitor.log.1";                               //日志文件名称  
	/**
	 * Resolved once, during class initialization, from the servlet context, so the WEB-INF path is
	 * fixed from first use on.
	 */
	private static final String BASE_PATH = FileUtil.getRealPath(ApplicationContextHolder.getApplicationContext().getServletContext(), "WEB-INF"); //保存位置  WEB-INF目录
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; a file at or above this size is uploaded on the next
	 * write.
	 */
	private static final long FILE_SIZE_LIMIT = 1024 * 1024 * 5;                                 //文件尺寸，单位B
	/**
	 * 300,000 ms, measured from LAST_SEND_TIME, not from the file's creation.
	 */
	private static final long TIME_LIMIT = 5 * 60 * 1000L;                                       //上传时间间隔，单位毫秒
	/**
	 * Static and guarded by the class lock; 0 means no write has happened yet, and the first write
	 * sets it to the current time, so the first time-based upload comes five minutes later.
	 */
	private static long LAST_SEND_TIME = 0L;   
	protected Log logger = LogFactory.getLog(this.getClass());
	
	/**
	 * 将日志写入缓冲文件
	 * 当前缓冲文件超过尺寸或时间限制时先上传并删除，再写入另一个缓冲文件
	 * @param log 日志内容
	 * @param adapter 上传用的适配器
	 * @param queue 上传的队列名称
	 */
	public void writeLogFile(String log , JmsAdapter adapter , String queue){
		synchronized (MonitorLogFile.class) {
			long currentTime = System.currentTimeMillis();
			if(LAST_SEND_TIME == 0){
				LAST_SEND_TIME = currentTime;
			}
			String filePath = BASE_PATH + FILE_SEPARATOR + LOG_FILE_PATH;
			File dir = new File(filePath);
			if (dir == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.184", "mkdir:{0} error", filePath));
			}
			if(!dir.exists() && !dir.mkdirs()){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.184", "mkdir:{0} error", filePath));
			}
			File file = null;
			String logFilePath1 = filePath + FILE_SEPARATOR + LOG_FILE_NAME;
			String logFilePath2 = filePath + FILE_SEPARATOR + LOG_FILE_NAME_1;
			File file1 = new File(logFilePath1);
			File file2 = new File(logFilePath2);
			if(file1 == null){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.062", "create file:{0} error", logFilePath1));
			}
			if(file2 == null){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.063", "create file:{0} error", logFilePath2));
			}
			// Example: first write at t=0, then a 1 MB monitor.log at t=310,000 ms. 310,000 is not
			// under 300,000, so the file is sent and deleted, this log goes to monitor.log.1 and
			// the clock resets.
			if(file1.exists()){//日志文件
				long fileSize = file1.length();
				if(fileSize < FILE_SIZE_LIMIT){
					if(currentTime - LAST_SEND_TIME < TIME_LIMIT){
						file = file1;
					}else{
						boolean status = sendLogFile(file1 , adapter , queue);
						// If sending or deleting fails, the log is appended to the same file. The
						// clock is not reset, so each later write tries the upload again.
						if(status){
							boolean hasDeleted = file1.delete();
							if(hasDeleted){
								file = file2;
								LAST_SEND_TIME = currentTime;
							}else{
								file = file1;
							}
						}else{
							file = file1;
						}
					}
				}else{
					boolean status = sendLogFile(file1 , adapter , queue);
					if(status){
						boolean hasDeleted = file1.delete();
						if(hasDeleted){
							file = file2;
							LAST_SEND_TIME = currentTime;
						}else{
							file = file1;
						}
					}else{
						file = file1;
					}
				}
			}else if(file2.exists()){//日志备份文件
				long fileSize = file2.length();
				if(fileSize < FILE_SIZE_LIMIT){
					if(currentTime - LAST_SEND_TIME < TIME_LIMIT){
						file = file2;
					}else{
						boolean status = sendLogFile(file2 , adapter , queue);
						if(status){
							boolean hasDeleted = file2.delete();
							if(hasDeleted){
								file = file1;
								LAST_SEND_TIME = currentTime;
							}else{
								file = file2;
							}
						}else{
							file = file2;
						}
					}
				}else{
					boolean status = sendLogFile(file2 , adapter , queue);
					if(status){
						boolean hasDeleted = file2.delete();
						if(hasDeleted){
							file = file1;
							LAST_SEND_TIME = currentTime;
						}else{
							file = file2;
						}
					}else{
						file = file2;
					}
				}
			}else{//都不存在则创建monitor.log
				file = file1;
			}
			if(file == null){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.064", "create file:{0} error", file.toString()));
			}
			BufferedWriter bw = null;
			try{
				// Append mode; each entry becomes one line of the form "[timestamp]:#{log}#".
				FileWriter fw = new FileWriter(file , true);
				bw = new BufferedWriter(fw);
				bw.write(getLogHeader());
				bw.write(LOG_BODY_PREFIX);
				bw.write(log);
				bw.write(LOG_BODY_SUFFIX);
				bw.newLine();
				bw.flush();
			} catch (IOException e) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.066", "write log:{0} error", log), e);
			} finally{
				try {
					if(bw != null){
						bw.close();
					}
				} catch (IOException e) {
					logger.info(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.065", "close writer about {0} error.", file.toString()), e);
				}
			}
		}
	}
	
	/**
	 * 获取日志头
	 * @return
	 */
	public String getLogHeader(){
		
		StringBuilder sb = new StringBuilder(); 
		sb.append(LOG_HEADER_PREFIX);
		sb.append(getCurrentDateTime());
		sb.append(LOG_HEADER_SUFFIX);
		return sb.toString();
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public String getCurrentDateTime(){
		Date date = new Date();
		// A new formatter per call because SimpleDateFormat is not thread-safe; the milliseconds
		// follow the comma.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		return sdf.format(date);
	}
	
	/**
	 * 发送日志文件
	 * @param file 日志文件
	 * @return 是否发送成功
	 */
	public boolean sendLogFile(File file , JmsAdapter adapter , String queue){
		boolean status = false;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader(file);
			br = new BufferedReader(fr);
			String log = br.readLine();
			// Empty lines are skipped and the rest are joined with no separator. Entries arrive
			// back to back, delimited only by their brackets and the #{ }# markers, and any line
			// break inside a log is dropped.
			while(log != null){
				if(log.length() > 0){
					sb.append(log);
				}
				log = br.readLine();
			}
			// The whole file goes out as a single text message.
			sendLog(sb.toString() , adapter , queue);
			sb.delete(0, sb.length());
			status = true;
		} catch (Throwable e) {
			logger.info(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.067", "read or send {0} error.", file.toString()), e);
		} finally {
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					logger.info(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.068", "close reader about {0} error.", file.toString()), e);
				}
			}
		}
		return status;
	}
	
	/**
	 * 发送日志内容
	 * @param log 日志内容
	 * @throws Exception
	 */
	private void sendLog(String log , JmsAdapter adapter , String queue) throws Exception{
		// Throwing here turns an unusable adapter into a false result from sendLogFile.
		if(!adapter.isUsable()){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.069", "adapter is unUsable."));
		}
		adapter.sendTextToQueue(queue, log);
	}
}
