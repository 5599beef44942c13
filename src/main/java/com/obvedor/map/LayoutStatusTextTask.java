/*
 * When run, sets the layout's title view to the text and color captured at construction, so a
 * status change can be queued as a Runnable.
 */
package com.obvedor.map;

final class LayoutStatusTextTask implements Runnable {

    private final String text;


    private final int color;

    final AGMapLayout layout;

    LayoutStatusTextTask(AGMapLayout layout, String text, int color) {
        this.layout = layout;
        this.text = text;
        this.color = color;
    }

    @Override
    public final void run() {
        layout.titleView.setText(text);
        layout.titleView.setTextColor(color);
    }
}
