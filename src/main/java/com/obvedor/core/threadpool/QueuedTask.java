/*
 * Pairs a Runnable with an integer priority; ThreadPool queues these and uses the priority only to
 * remove matching entries.
 */
package com.obvedor.core.threadpool;

public final class QueuedTask {
	private Runnable runnable = null;
	private int priority = -1;
	
	public QueuedTask(Runnable runnable, int priority) {
		this.runnable = runnable;
		this.priority = priority;
	}

	public final int getPriority() {
		return priority;
	}

	public final Runnable getRunnable() {
		return runnable;
	}
}
