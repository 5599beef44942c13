package com.obvedor.navigator.navigation;

/**
 * Work that waits for the first location fix.
 */
public interface PendingTask
{
	void run();
}
