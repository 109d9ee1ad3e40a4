/*
 * Runs submitted Runnables on a fixed set of worker threads that the constructors start at once.
 * addTask appends to a shared LinkedList and wakes waiting workers. Each Worker polls that list
 * under its lock, waits up to 60 seconds when it is empty, and runs each task outside the lock.
 * stop marks the pool inactive, so later addTask calls throw, then tells every worker to exit
 * either immediately or once the queue is drained.
 */
package org.lorvalix.next.event;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一个简单的线程的线程池实现<br>
 * 任务的线程可以有两种状态：正在执行任务、没有在执行。当没有任务被分配时停留在等待状态<br>
 * 
 */
public class ThreadPool {
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * 运行状态
	 */
	private boolean active = true;

	/**
	 * 待办任务列表
	 */
	private LinkedList<Runnable> taskList = new LinkedList<Runnable>();

	private List<Worker> workerList = new ArrayList<Worker>();

	/**
	 * 构造函数
	 * 
	 * @param size
	 *            线程池的初始大小
	 */
	public ThreadPool(String name, int size) {
		for (int i = 0; i < size; i++) {
			Worker w = new Worker();
			workerList.add(w);
			// For example, name "evt" and i = 2 give the thread name "[evt][2]".
			String threadName = "[" + name + "][" + i + "]";
			new Thread(w, threadName).start();
		}
	}

	public ThreadPool(String name, boolean isDaemon, int size) {
		for (int i = 0; i < size; i++) {
			Worker w = new Worker();
			workerList.add(w);
			String threadName = "[" + name + "][" + i + "]";
			Thread t = new Thread(w, threadName);
			t.setDaemon(isDaemon);
			t.start();
		}
	}

	/**
	 * 丢任务给池<br>
	 * 把任务加入等待队列，通知等待的线程来执行
	 * 
	 * @param task
	 */
	public void addTask(Runnable task) {
		if (!active)
			throw new IllegalStateException("the threadpool is stopped");

		// 加入任务队列；并且通知有任务到来
		synchronized (this.taskList) {
			taskList.addLast(task);
			// notifyAll wakes every waiting worker; any that find the list already emptied simply
			// loop and wait again.
			taskList.notifyAll();
		}
	}

	/**
	 * 重新设置线程的个数<br>
	 * 尚未实现，仅检查线程池是否已停止
	 * 
	 * @param size
	 */
	public void resize(int size) {
		if (!active)
			throw new IllegalStateException("the threadpool is stopped");
	}

	/**
	 * 停止线程池
	 * 
	 * @param force
	 *            true:线程不等待队列中的任务执行完毕直接退出;false:线程执行完队列中的任务再退出
	 */
	public void stop(boolean force) {
		this.active = false;

		// stop does not notify the list, so a worker blocked in wait sees its new state only after
		// the timed wait ends or a later addTask notifies.
		for (int i = 0; i < this.workerList.size(); i++) {
			Worker w = (Worker) this.workerList.get(i);
			w.stop(force);
		}
	}

	/**
	 * 获得等待任务个数
	 * 
	 * @return
	 */
	public int getPendingTask() {
		return this.taskList.size();
	}

	/**
	 * 获得正在执行任务的线程个数
	 * 
	 * @return
	 */
	public int getWorkingThread() {
		int cnt = 0;
		for (int i = 0; i < this.workerList.size(); i++) {
			Worker w = (Worker) this.workerList.get(i);
			// The result is a snapshot, since workers may start or finish tasks while the list is
			// scanned.
			if (w.isWorking())
				cnt++;
		}
		return cnt;
	}

	/**
	 * 任务的线程可以有两种状态：正在执行任务、没有在执行。当没有任务被分配时停留在等待状态<br>
	 * 
	 */
	public class Worker implements Runnable {

		/**
		 * 线程的状态：1 正常; 0 正在退出; -1 立即退出;
		 */
		private int state = 1;
		/**
		 * 是否有任务在执行
		 */
		private boolean working = false;

		public boolean isWorking() {
			return this.working;
		}

		/**
		 * 通知线程退出
		 * 
		 * @param now
		 */
		public void stop(boolean now) {
			if (now)
				this.state = -1;
			else
				this.state = 0;
		}

		public void run() {
			// A worker in state 0 keeps taking tasks until a poll returns nothing, which drains
			// the queue first. State -1 exits at the next check, even if a task was just dequeued.
			while (this.state != -1) {
				Runnable r = null;
				// 取得任务
				synchronized (taskList) {
					r = (Runnable) taskList.poll();
					if (r == null) {// 没有任务
						try {
							// After waking, r is still null for this pass, so the next loop
							// iteration polls again.
							taskList.wait(60L * 1000L);
						} catch (InterruptedException e) {
						}
					}
				}

				// 如果是正常的线程关闭,执行完任务再关闭
				if (this.state == -1 || (r == null && this.state == 0))
					break;

				// 运行任务
				if (r != null) {

					working = true;
					try {
						r.run();
					} catch (Throwable t) {
						// Catching Throwable keeps this worker thread alive after a failing task.
						logger.error("Excute Error", t);
					}
					working = false;
				}
			}
		}
	}

}
