/*
 * Writes the text given at construction into the traffic layout's countdown view each time it
 * runs.
 */
package com.obvedor.map;

final class TrafficTitleTask implements Runnable {

    private final String text;

    final AGMapTrafficLayout layout;

    TrafficTitleTask(AGMapTrafficLayout layout, String text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public final void run() {
        layout.countdownText.setText(text);
    }
}
