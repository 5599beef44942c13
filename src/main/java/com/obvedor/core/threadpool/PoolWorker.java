package com.obvedor.core.threadpool;

/**
 * Runs tasks until dequeue returns null, marking each one finished after it returns.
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
				darable.run();
				pool.pending.decrement();
			}
		} while(darable != null);
	}
}
