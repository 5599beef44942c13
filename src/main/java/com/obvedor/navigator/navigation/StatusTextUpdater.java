/*
 * Sets the owning MenuView's label text and colour; MenuView.onText posts this through
 * runOnUiThread, so the change happens on the UI thread.
 */
package com.obvedor.navigator.navigation;

final class StatusTextUpdater implements Runnable {
	final MenuView owner;
	private final String text;
	private final int color;
	
	StatusTextUpdater(MenuView owner, String text, int color) {
		this.owner = owner;
		this.text = text;
		this.color = color;
	}
	
	public final void run() {
		this.owner.attributionLabel.setText(text);
		this.owner.attributionLabel.setTextColor(color);
	}
}
