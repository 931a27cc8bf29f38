package com.renbedex.wifiunion.threadpool;

/**
 * Worker that runs a task, parks itself in the pool's idle list, then waits for a new target or
 * shutdown.
 */
public class PooledThread extends Thread {

	private Runnable target;
	private boolean stopped = false;
	private boolean idle = false;
	private ThreadPool pool;

	public PooledThread(Runnable target, String name, ThreadPool pool) {
		super(name);
		this.pool = pool;
		this.target = target;
	}

	public Runnable getTarget() {
		return target;
	}

	public boolean isIdle() {
		return idle;
	}

	@Override
	public void run() {
		while (!stopped) {
			idle = false;
			if (target != null) {
				target.run();
			}
			idle = true;
			try {
				// Recycle before waiting, so execute can hand this thread a new target. A target set
				// before the wait begins is not missed, and a wake-up without one waits again.
				target = null;
				this.pool.recycle(this);
				synchronized (this) {
					while (target == null && !stopped)
						wait();
				}
			} catch (InterruptedException ex) {
			}
			idle = false;
		}
	}

	/**
	 * Wakes the waiting worker. The next loop pass runs this target.
	 */
	public synchronized void setTarget(Runnable target) {
		this.target = target;
		this.notifyAll();
	}

	/**
	 * Sets stopped before waking, so the loop exits instead of running again.
	 */
	public synchronized void shutDown() {
		stopped = true;
		this.notifyAll();
	}
}
