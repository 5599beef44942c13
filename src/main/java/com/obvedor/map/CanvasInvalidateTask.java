/*
 * Runnable that asks the held canvas to redraw, so a redraw can be queued.
 */
package com.obvedor.map;

final class CanvasInvalidateTask implements Runnable {

    final AGMapCanvas canvas;

    CanvasInvalidateTask(AGMapCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        canvas.redraw();
    }
}
