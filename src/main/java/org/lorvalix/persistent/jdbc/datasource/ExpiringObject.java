/*
 * Stores an absolute deadline of now plus a timeout and reports the time left in milliseconds or
 * rounded-up seconds.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.util.Date;

public class ExpiringObject {

	private Date deadline;

	public void setTimeoutInSeconds(int seconds) {
		setTimeoutInMillis(1000 * seconds);
	}
	
	public void setTimeoutInMillis(long millis) {
		// The deadline is fixed when this is called; each later call replaces it.
		deadline = new Date(System.currentTimeMillis() + millis);
	}
	
	public Date getDeadline() {
		return deadline;
	}
	
	/**
	 * 返回存活时间，单位是秒，时间小于1秒算1秒
	 * @return The Time-To-Live in seconds
	 */
	public int getTimeToLiveInSeconds() {
		double diff = ((double)getTimeToLiveInMillis()) / 1000D;
		// For example, 1500 ms left gives 2, and -1500 ms gives -1.
		return (int) Math.ceil(diff);
	}
	
	public long getTimeToLiveInMillis() {
		// This goes negative once the deadline has passed, and a setter must run first because the
		// deadline starts as null.
		return deadline.getTime() - System.currentTimeMillis();
	}
	
}
