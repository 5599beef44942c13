package com.obvedor.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.obvedor.gautrain.AppPreferences;
import com.obvedor.utils.GpsUtils;

/** Container for the object responsible for finding a location. */
public final class LocationFinder implements CellInfoListener, LocationCallback {
	private GpsLocator gpsLocator;
	
	CellIdLocator cellLocator;

	int requestId = 1;
	boolean gotApproximateFix = false;
	private boolean gotPreciseFix = false;
	int settingsRequestCode = 100;

	LocationResultCallback callback;
	Activity activity;
	private Context context;

	/**
	 * Constructs and initializes a new instance. 
	 * @param activity
	 * @param context
	 * @param callback
	 */
	public LocationFinder(Activity activity, Context context, LocationResultCallback callback){
		super();
		this.activity = activity;
		this.context = context;
		this.callback = callback;
	}

	private void startGps() {
		// An earlier locator is stopped, so its timeout stays silent.
		if(gpsLocator != null)
			gpsLocator.stop();
		gpsLocator = new GpsLocator(activity, this);
		gpsLocator.start();
	}

	/**
	 * cellLocator is only set by locateForRequest; without it there is no cell lookup to detach.
	 */
	public final void locate(){
		GpsUtils.initialize();
		if(GpsUtils.isGpsEnabled(context)) {
			this.startGps();
		} else if(callback != null) {
			if(cellLocator != null)
				cellLocator.detach();
			callback.onResult(null, false, gotApproximateFix ? "" : "User could not be located", requestId);
		}
	}

	/**
	 * Runs a location request.
	 * @param requestId
	 */
	public final void locateForRequest(int requestId) {
		// Cell lookup starts before the GPS check, so an approximate result can arrive whatever
		// the user picks.
		this.cellLocator = new CellIdLocator(activity, this);
		this.cellLocator.start();
		this.requestId = requestId;
		gotPreciseFix = false;
		GpsUtils.initialize();
		if(GpsUtils.isGpsEnabled(context)) {
			this.startGps();
		} else if(AppPreferences.getInstance().isActive()){
			callback.onResult(null, false, "GPS disabled", this.requestId);
			AppPreferences.getInstance().setActive(true);
		} else{
			new AlertDialog.Builder(context)
			.setTitle("GPS disabled")
			.setMessage("GPS is currently turned off. Do you want to enable it?")
			.setPositiveButton("Yes", new EnableGpsClick(this))
			.setNegativeButton("No", new DeclineGpsClick(this))
			.setOnCancelListener(new CancelGpsDialog(this))
			.show();
		}
	}

	/** Notifies that the resolution succeeded, but is not creise enough yet. */
	@Override
	public final void onCellInfo(CellInfo cellInfo) {
		// Only usable cell results that arrive before a precise fix are reported.
		if(cellInfo.isUsable() && !gotPreciseFix) {
			if(callback != null) {
				gotApproximateFix = true;
				callback.onResult(cellInfo.getLocation(), true, "User approximate location. Refining", requestId);
			}
		}
	}
	
	/** Notifies that the resolution succeeded, and that a precise fix was found. */
	@Override
	public final void onLocation(LocationFix location) {
		if(callback != null) {
			gotPreciseFix = true;
			callback.onResult(location.getLocation(), true, "User located.", requestId);
		}
		
		if(gpsLocator != null) {
			gpsLocator.stop();
		}
	}
	
	/** Notifies if no fix was found. */
	@Override
	public final void onFailure() {
		if(callback != null) {
			if(cellLocator != null)
				cellLocator.detach();
			callback.onResult(null, false, "GPS location not found.", requestId);
		}
		
		if(gpsLocator != null) {
			gpsLocator.stop();
		}
	}
	
	/** Stops the locator. */
	public final void cancel() {
		this.callback = null;
		if(gpsLocator != null) {
			gpsLocator.stop();
		}
	}
}
