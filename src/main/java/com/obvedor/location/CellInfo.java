package com.obvedor.location;

import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obvedor.map.GeoPoint;

/**
 *	Objects of this type hold device cell id data and the location 
 *	resolved from it.
 */
public final class CellInfo {
	private GeoPoint location = null;
	private int signalStrength;
	private boolean usable = true;
	
	private int cellId;
	private int areaCode;
	
	private String operatorName = null;
    private String operatorCode = null;

    private String simOperatorName = null;
    private String countryCode = null;

	private String simCountryCode = null;

	/** Constructs and initializes a new invalid instance. */
	public CellInfo() {}
	
	/**
	 * Constructs and initializes a new instance. 
	 * @param cellLocation
	 * @param telephonyManager
	 */
	public CellInfo(CdmaCellLocation cellLocation, TelephonyManager telephonyManager, GeoPoint location, int signalStrength, boolean usable){
		// For CDMA, the system id is stored as the cell id and the network id as the area code.
		this.cellId = cellLocation.getSystemId();
        this.areaCode = cellLocation.getNetworkId();
		
        this.operatorName = telephonyManager.getNetworkOperatorName();
        this.operatorCode = telephonyManager.getNetworkOperator();
        this.countryCode = telephonyManager.getNetworkCountryIso();
  
        this.simCountryCode = telephonyManager.getSimCountryIso();
        this.simOperatorName = telephonyManager.getSimOperatorName();
        
        this.location = location;
        this.signalStrength = signalStrength;
        this.usable = usable;
	}
	
	/**
	 * Constructs and initializes a new instance. 
	 * @param cellLocation
	 * @param telephonyManager
	 */
	public CellInfo(GsmCellLocation cellLocation, TelephonyManager telephonyManager, GeoPoint location, int signalStrength, boolean usable){
		// For GSM, the cell id and location area code come straight from the cell location.
		this.cellId = cellLocation.getCid();
        this.areaCode = cellLocation.getLac();
		
        this.operatorName = telephonyManager.getNetworkOperatorName();
        this.operatorCode = telephonyManager.getNetworkOperator();
        this.countryCode = telephonyManager.getNetworkCountryIso();
  
        this.simCountryCode = telephonyManager.getSimCountryIso();
        this.simOperatorName = telephonyManager.getSimOperatorName();
        
        this.location = location;
        this.signalStrength = signalStrength;
        this.usable = usable;
	}

	/** @return the location extracted from the cell id. */
	public final GeoPoint getLocation() {
		return location;
	}
	
	/** @return true if has valid cell location or not. */
	public final boolean isUsable() {
		return usable;
	}

	/** Sets the state to invalid. */
	public final void invalidate() {
		usable = false;
	}
}
