package org.lorvalix.next.monitor;

/**
 * Both methods do nothing.
 */
public class CmdMonitor implements Monitor {

	/* (non-Javadoc)
	 * @see org.lorvalix.next.monitor.Monitor#start()
	 */
	public void start() {

	}

	/* (non-Javadoc)
	 * @see org.lorvalix.next.monitor.Monitor#stop()
	 */
	public void stop() {

	}

}
