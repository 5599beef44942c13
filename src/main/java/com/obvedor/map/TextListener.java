/*
 * Callback that receives a text and its colour as an int.
 */
package com.obvedor.map;

public interface TextListener {

	public void onText(String text, int colour);
	
}
