/*
 * Callback interface with one method, onFinished, to signal completion.
 */
package com.obvedor.map;

public interface Finishable {

	public void onFinished();
	
}
