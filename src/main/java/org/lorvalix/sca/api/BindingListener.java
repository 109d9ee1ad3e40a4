package org.lorvalix.sca.api;

/**
 * BindingListener
 */
public interface BindingListener {
	
	/**
	 * 开启 listener
	 */
	void start();
	
	/**
	 * 停用 listener
	 */
	void stop();
}
