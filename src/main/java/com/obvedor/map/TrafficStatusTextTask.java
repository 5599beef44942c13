/*
 * When run, sets the traffic layout's attribution view to the text and color captured at
 * construction; any exception from those view calls is caught and dropped.
 */
package com.obvedor.map;

final class TrafficStatusTextTask implements Runnable {

    private final String text;


    private final int color;

    final AGMapTrafficLayout layout;

    TrafficStatusTextTask(AGMapTrafficLayout layout, String text, int color) {
        this.layout = layout;
        this.text = text;
        this.color = color;
    }

    @Override
    public final void run() {
        try {
            layout.attribution.setText(text);
            layout.attribution.setTextColor(color);
        } catch (Exception e) {
        }
    }
}
