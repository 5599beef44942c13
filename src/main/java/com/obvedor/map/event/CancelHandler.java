package com.obvedor.map.event;

/**
 * A request that the user can call off.
 */
public interface CancelHandler {
	void cancel();
}
