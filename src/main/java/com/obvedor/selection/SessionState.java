/*
 * Holds two integers in a lazily created process-wide singleton; reset drops the instance, so the
 * next getInstance starts with zeros and modified false.
 */
package com.obvedor.selection;

/**
 * Caches values for the session.
 */
public final class SessionState {
	private static SessionState instance = null;
	
	/**
	 * Set by either setter, even when the new value equals the old one.
	 */
	private boolean modified = false;
	
	private int primaryValue;
	private int secondaryValue;
	
	private SessionState() {}
	
	public static SessionState getInstance() {
		if(instance == null) {
			instance = new SessionState();
		}
		return instance;
	}
	
	public static void reset() {
		instance = null;
	}
	
	public final void setPrimaryValue(int value) {
		modified = true;
		this.primaryValue = value;
	}
	
	public final int getPrimaryValue() {
		return primaryValue;
	}
	
	public final void setSecondaryValue(int secondaryValue) {
		modified = true;
		this.secondaryValue = secondaryValue;
	}
	
	public final int getSecondaryValue() {
		return secondaryValue;
	}
}
