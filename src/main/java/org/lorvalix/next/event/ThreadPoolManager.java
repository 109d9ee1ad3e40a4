/*
 * Holds one lazily created, process-wide ThreadPoolExecutor that runs submitted tasks. All access
 * goes through synchronized static methods, and shutdown discards the pool so the next execute
 * builds a fresh one.
 */
package org.lorvalix.next.event;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private ThreadPoolManager(){}
	/** 
     * 定义一个Concurrent包提供的线程池变量 
     */  
    private static ThreadPoolExecutor dispatcher=null;
    
    private static int maxThreads = 150;
    private static int minThreads = 10;
     
    /** 
     * 初始化线程池 
     */   
    private synchronized static ThreadPoolExecutor getThreadPoolExecutor()  
    {  
        // The pool keeps minThreads core threads and grows toward maxThreads only after the
        // 5000-slot queue is full. Idle extra threads expire after 60 seconds, and a
        // RejectedExecutionException is thrown when threads and queue are both exhausted.
        if(dispatcher==null) 
        	dispatcher=new ThreadPoolExecutor(minThreads, maxThreads,
        		      60, TimeUnit.SECONDS,
        		      new ArrayBlockingQueue<Runnable>(5000),new ThreadPoolExecutor.AbortPolicy());
             
        return dispatcher;
    }  
    /** 
     * 定义公有静态的执行线程池，免去实例化 
     */  
    public synchronized static void execute(Runnable command)  
    {  
        if(dispatcher==null) 
        	dispatcher=getThreadPoolExecutor();
        dispatcher.execute(command);  
    }  
      
    /** 
     * 线程池状态 
     */  
    private synchronized static boolean  isShutdown(){  
        if(dispatcher!=null && !dispatcher.isShutdown())  
        {  
            return false;  
        }  
        return true;  
    }  
      
    /** 
     * 关闭线程池 
     */  
    public synchronized static void shutdown()  
    {  
        if(!isShutdown())  
        {  
        	dispatcher.shutdownNow();  
        	dispatcher = null;
        }  
    }

	public static int getMaxThreads() {
		return maxThreads;
	}

	/**
	 * The thread limits are read only when the pool is created, so changes take effect after the
	 * next shutdown.
	 */
	public static void setMaxThreads(int maxThreads) {
		ThreadPoolManager.maxThreads = maxThreads;
	}

	public static int getMinThreads() {
		return minThreads;
	}

	public static void setMinThreads(int minThreads) {
		ThreadPoolManager.minThreads = minThreads;
	}

}
