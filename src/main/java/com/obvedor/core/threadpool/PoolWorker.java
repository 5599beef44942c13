package com.obvedor.core.threadpool;

/**
 * Runs tasks until dequeue returns null, marking each one finished after it returns or throws.
 */
final class PoolWorker extends Thread {
	public ThreadPool pool = null;
	
	PoolWorker(ThreadPool pool) {
		this.pool = pool;
	}
	
	@Override
	public final void run() {
		Runnable darable;
		do {
			darable = pool.dequeue();
			
			if(darable != null) {
				try {
					darable.run();
				} catch (RuntimeException e) {
					// A failed task leaves the worker running for the next one.
				}
				pool.pending.decrement();
			}
		} while(darable != null);
	}
}
