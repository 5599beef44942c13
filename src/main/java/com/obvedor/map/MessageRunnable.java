/*
 * When run, hands the captured message and color to the manager's container listener;
 * TileMapManager.onText posts it with runOnUiThread so the listener is notified on the UI thread.
 */
package com.obvedor.map;

final class MessageRunnable implements Runnable {

    private final String message;


    private final int color;

    final TileMapManager manager;

    MessageRunnable(TileMapManager manager, String message, int color) {
        this.manager = manager;
        this.message = message;
        this.color = color;
    }

    @Override
    public final void run() {
        manager.container.notifyListener(message, color);
    }
}
