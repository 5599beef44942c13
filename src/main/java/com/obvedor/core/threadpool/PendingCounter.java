/*
 * Counts outstanding work under its own lock, so a thread can block in awaitZero until the count
 * drops to zero or below.
 */
package com.obvedor.core.threadpool;

public final class PendingCounter {
	private int count = 0;
	private boolean started = false;	
	
	/**
	 * An interrupt ends the wait silently, even with work still counted.
	 */
	public final synchronized void awaitZero() {
		try {
			while(count > 0) {
				this.wait();
			}
		} catch (InterruptedException e) {}
	}
	
	public final synchronized void increment() {
		count++;
		started = true;
		this.notify();
	}
	
	public final synchronized void decrement() {
		count--;
		this.notify();
	}
	
	public final synchronized void reset() {
		count = 0;
	}
}
