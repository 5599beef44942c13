package com.obvedor.map;

/**
 * Exports the traffic overlay tiles, clears them, then refreshes all canvas layers, in that
 * order.
 */
final class TrafficRefreshTask implements Runnable {

    final AGMapTrafficLayout layout;

    TrafficRefreshTask(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.getCanvas().getTrafficOverlay().exportTiles();
        layout.getCanvas().getTrafficOverlay().clearTiles();
        layout.getCanvas().refreshLayers();
    }
}
