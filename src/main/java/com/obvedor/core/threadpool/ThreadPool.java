/*
 * Runs Runnables on twenty PoolWorker threads that pull from one shared first-in, first-out queue.
 * enqueue and dequeue synchronize on the pool, and wait and notify hand queued tasks to idle
 * workers. PendingCounter tracks unfinished tasks: enqueue increments it and a worker decrements
 * it after each task. initialize must run before getInstance.
 */
package com.obvedor.core.threadpool;

import java.util.Vector;

public final class ThreadPool {
	protected PendingCounter pending = null;
	private Thread[] workers = null;
	private Vector  queue = new Vector(0, 3);
	private static ThreadPool instance = null;
	
	private ThreadPool() {
		pending = new PendingCounter();
		workers = new PoolWorker[20];
		
		for(int i = 0; i < workers.length; i++) {
			workers[i] = new PoolWorker(this);
			workers[i].start();
		}
	}
	
	public static void initialize() {
		if(instance == null) {
			instance = new ThreadPool();
		}
	}
	
	public static ThreadPool getInstance() {
		if(instance == null) {
			throw new NullPointerException("Thread Pool not created.");
		}
		
		return instance;
	}
	
	/**
	 * The index advances only when nothing was removed, so adjacent matching entries are all
	 * dropped.
	 */
	public final synchronized void removeByPriority(int priorityIndex) {
		try {
			int i=0;
			while(i < queue.size()) {
				if(priorityIndex == ((QueuedTask)queue.elementAt(i)).getPriority()) {
					queue.removeElementAt(i);
				} else {
					i++;
				}
			}
		} catch(Exception e) {}
	}
	
	public final synchronized void enqueue(Runnable r, int priority) {
		pending.increment();
		queue.addElement(new QueuedTask(r, priority));
		this.notify();
	}
	
	/**
	 * An interrupt while waiting yields null, which ends the calling worker's loop.
	 */
	public final synchronized Runnable dequeue() {
		Runnable runnable = null;
		try {
			while(queue.size() <= 0) {
				this.wait();
			}

			runnable = ((QueuedTask)queue.elementAt(0)).getRunnable();
			queue.removeElementAt(0);
		} catch (Exception e) {
			pending.decrement();
			runnable = null;
		}
		return runnable;	 
	}
	
	@Override
	protected final void finalize() {
		pending.reset();
		for(int i=0; i < workers.length; i++) {
			workers[i].interrupt();
			pending.increment();
			workers[i] = null;
		}
		pending.awaitZero();
	}
}
