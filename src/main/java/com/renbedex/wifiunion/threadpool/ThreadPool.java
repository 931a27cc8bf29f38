package com.renbedex.wifiunion.threadpool;

import java.util.Vector;

/**
 * Process-wide singleton capped at three worker threads; tasks beyond them wait their turn.
 */
public class ThreadPool {

	private static ThreadPool instance = null;

	private boolean shutdown = false;
	private int maxSize = 3;
	private Vector idleThreads = new Vector();
	private Vector pendingTasks = new Vector();
	private int threadCount = 0;

	private ThreadPool() {
	}

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	protected synchronized void recycle(PooledThread thread) {
		if (!shutdown) {
			// After shutdown, returning threads are stopped instead of being queued for reuse.
			if (pendingTasks.size() > 0) {
				thread.setTarget((Runnable) pendingTasks.remove(0));
				return;
			}
			idleThreads.add(thread);
			this.notifyAll();
		} else {
			thread.shutDown();
		}
	}

	public synchronized void execute(Runnable target) {
		if (idleThreads.size() > 0) {
			// Takes the most recently idled thread (last in, first out).
			int index = idleThreads.size() - 1;
			PooledThread thread = (PooledThread) idleThreads.get(index);
			idleThreads.remove(index);
			thread.setTarget(target);
		} else if (threadCount == maxSize) {
			// our thread pool is maxed out: the next thread to finish takes it
			pendingTasks.add(target);
		} else {
			threadCount++;
			PooledThread pt = new PooledThread(target, "PooledThread #"
					+ threadCount, this);
			pt.start();
		}
	}

}
