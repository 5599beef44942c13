package com.obvedor.gautrain;

import com.obvedor.location.CellInfo;

// Records the request time, updates the labels and requests an advert
// at the fix's location, or at 0,0 when there is no usable fix.
final class OptionsLocationUpdateTask implements Runnable {

    final TimetableOptionsActivity activity;

    private final CellInfo fix;

    OptionsLocationUpdateTask(TimetableOptionsActivity activity, CellInfo fix) {
        this.activity = activity;
        this.fix      = fix;
    }

    @Override
    public final void run() {
        // The request time is stamped first, so OptionsCountdownTask measures the next interval
        // from now.
        activity.lastAdvertRequestTime = System.currentTimeMillis();
        activity.updateLabels();

        if (fix != null && fix.isUsable()) {
            activity.lastLocation = fix.getLocation();
            activity.requestAdvert(fix.getLocation().getLongitude(), fix.getLocation().getLatitude());
        } else {
            // Without a usable fix the advert is requested at longitude 0, latitude 0, and
            // lastLocation keeps its previous value.
            activity.requestAdvert(0.0, 0.0);
        }
    }
}
