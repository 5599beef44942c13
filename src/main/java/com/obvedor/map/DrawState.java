package com.obvedor.map;

/**
 * Class that controls the DrawState of a Component in the MapCanvas
 */

public final class DrawState {

    /**
     * Starts enabled. This class only offers a way to turn drawing off, not back on.
     */
    private boolean drawEnabled = true;
    private long lastUpdate = Long.MAX_VALUE;

    private String statusText = "";

    /**
     * Returns the current status text
     *
     * @return String
     */
    public final String getStatusText() {
        return statusText;
    }

    /**
     * Sets the current status text
     *
     * @param statusText String
     */
    public final void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Disables drawing for the current DrawState
     */
    public final void disableDrawing() {
        drawEnabled = false;
    }

    /**
     * Indicates whether or not drawing is enabled
     *
     * @return boolean
     */
    public final boolean isDrawEnabled() {
        return drawEnabled;
    }
}
