package com.obvedor.location;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Used to listen for signal strength
 * changes.
 */
final class SignalListener extends PhoneStateListener {
	final CellIdLocator locator;
	
	SignalListener(CellIdLocator locator) {
		this.locator = locator;
	}

	/** Notifies that the signal strength changed. */
	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
        if(signalStrength.isGsm()) {
           // Converts the GSM ASU value to dBm; for example ASU 10 gives 10*2-113 = -93.
           locator.signalStrength = signalStrength.getGsmSignalStrength() * 2 - 113;
   		   locator.telephonyManager.listen(locator.signalListener, PhoneStateListener.LISTEN_NONE);
        } else {
        	// The CDMA value is already in dBm.
        	locator.signalStrength = signalStrength.getCdmaDbm();
        	locator.telephonyManager.listen(locator.signalListener, PhoneStateListener.LISTEN_NONE);
        } 
		locator.requestLocation();
	}
}
