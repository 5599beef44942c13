/*
 * Resolves an approximate position from the serving cell through an HTTP lookup and reports it to
 * a CellInfoListener as a CellInfo. start reads the SIM serial. With a SIM, it waits for a
 * SignalListener reading, which sets signalStrength and calls requestLocation; without one, it
 * reports an unusable result at once. requestLocation sends the GSM or CDMA cell values, and
 * onLocation turns the reply into a CellInfo. Each failure branch still calls an attached listener
 * with an unusable CellInfo.
 */
package com.obvedor.location;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;

import java.util.Hashtable;

/** Handles communiction with the cellid service. */
public final class CellIdLocator implements ResultListener {

	/**
	 * Static and public, so all instances share it; requests go to this base followed by
	 * endpointPath.
	 */
	public static String baseUrl = "http://cellid.example/";
	
	private String endpointPath = "GetCellIDLocation.ashx?";
	
	private String clientName = "YOUR_CLIENT_NAME";
	private String clientCode = "YOUR_CLIENT_CODE";

	private CdmaCellLocation cdmaLocation;
	private GsmCellLocation gsmLocation;
	
	/**
	 * Null when there is no SIM or the service lookup throws, and then requestLocation reports an
	 * unusable result.
	 */
	TelephonyManager telephonyManager = null;
	SignalListener signalListener;
	/**
	 * In dBm once SignalListener has a reading, e.g. GSM value 20 gives 20*2-113 = -73; until then
	 * it is 0.
	 */
	int signalStrength = 0;
	
	private Activity activity = null;
	private CellInfoListener callback = null;
	
	/**
	 * Set by requestLocation from the cell type and read by onLocation to pick which stored cell
	 * location to wrap.
	 */
	private boolean usesGsm = false;
	private String simSerial = null;
	
	/**
	 * Constructs and initializes a new instance. 
	 * @param activity
	 * @param callback
	 */
	public CellIdLocator(Activity activity, CellInfoListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** Queries the signal strenght and extracts the data required for the request */
	public final void start() {
		try { 
			telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			simSerial = telephonyManager.getSimSerialNumber();
		} catch(Exception e) {
			telephonyManager = null;
			simSerial  = null;
		}
		
		if(simSerial == null) {		
			// no sim: request without waiting for a signal strength reading
			telephonyManager = null;

			this.requestLocation();
		} else {
			signalListener = new SignalListener(this);
			// The request waits for the first signal reading; SignalListener then stops listening
			// and calls requestLocation.
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);		
		}
	}

	/** Notifies the caller of a failure or successful lookup */
	@Override
	public final void onLocation(ServerResponse result) {
		if(result.isSuccessful()) {
			String content = result.getBody().toString().trim();
			
			// Pipes become tildes so split gets a plain separator; "|" as a regex would match the
			// empty string and split every character.
			content = content.replace("|", "~");
			
			// A reply containing error in any letter case is still delivered with the cell data,
			// but marked unusable with point (-1, -1) and signal -1.
			if(content.toLowerCase().contains("Error".toLowerCase()) ) {
				if(usesGsm) {
					GeoPoint p = new GeoPoint(-1.0, -1.0);
					if(callback != null) {
						callback.onCellInfo(new CellInfo(gsmLocation, telephonyManager, p, -1, false));
					}
				} else {
					GeoPoint p = new GeoPoint(-1.0, -1.0);
					if(callback != null) {
						callback.onCellInfo(new CellInfo(cdmaLocation, telephonyManager, p, -1, false));
					}
				}

			} else {
				// Expects at least three fields: latitude, longitude and signal. Missing or
				// non-numeric fields give an unusable result.
				String[] data = content.split("~");
				double lat, lon;
				int sig;
				try {
					// For example 12.5|-3.25|40 gives lat 12.5, lon -3.25 and signal 40; a missing
					// field throws ArrayIndexOutOfBoundsException and goes to the catch.
					lat = new Double( data[0] ).doubleValue();
					lon = new Double( data[1] ).doubleValue();
					sig = Integer.parseInt(data[2]);
				} catch(Exception e) {
					CellInfo ci = new CellInfo();
					ci.invalidate();
					if(callback != null) {
						callback.onCellInfo(ci);
					}
					return;
				}

				GeoPoint p = new GeoPoint(lat,lon);

				if(usesGsm) {
					if(callback != null) {
						CellInfo ci = new CellInfo(gsmLocation, telephonyManager, p, sig, true);
						callback.onCellInfo(ci);
					}	
				} else {
					if(callback != null) {
						callback.onCellInfo(new CellInfo(cdmaLocation, telephonyManager, p, sig, true));
					}
				}

			}
		} else {
			CellInfo ci = new CellInfo();
			ci.invalidate();
			if(callback != null) {
				callback.onCellInfo(ci);
			}

		}
	}

	/** Constructs the CellInfo object and queries the server */
	public final void requestLocation() {
		if(telephonyManager != null) {
			// Any exception below, such as an operator code shorter than three characters, becomes
			// an invalidated result.
			try {
				// detect if gsm or cdma
				if( telephonyManager.getCellLocation() instanceof GsmCellLocation ) {
					usesGsm = true;
					gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();

					// determine service call params
					if(gsmLocation != null) {
						Hashtable parameters = new Hashtable(); 

						// The operator code splits after three characters, e.g. 12345 gives mcc
						// 123 and mnc 45.
						parameters.put("mcc", telephonyManager.getNetworkOperator().substring(0,3));
						parameters.put("mnc", telephonyManager.getNetworkOperator().substring(3));
						parameters.put("lac", gsmLocation.getLac()+"");
						// Only the low 16 bits of a non-negative cell id are sent, e.g. 74565 %
						// 65536 = 9029.
						parameters.put("cellid", gsmLocation.getCid()%(256*256)+"");
						parameters.put("signalstrength", signalStrength+"");
						parameters.put("clientcode", clientCode);
						parameters.put("clientname", clientName);

						String debug = 	baseUrl+endpointPath+
						"mcc="+telephonyManager.getNetworkOperator().substring(0,3)+
						"&mnc="+telephonyManager.getNetworkOperator().substring(3)+
						"&lac="+gsmLocation.getLac()+
						"&cellid="+gsmLocation.getCid()%(256*256)+
						"&signalstrength="+signalStrength+
						"&clientcode="+clientCode+
						"&clientname="+clientName;

						activity.getBaseContext();
						// This object is passed as the request's ResultListener, so the reply is
						// handled in onLocation.
						HttpRequest r = new HttpRequest(this, baseUrl+endpointPath, parameters, 102 );
						r.execute();
					} else {
						CellInfo ci = new CellInfo();
						ci.invalidate();
						if(callback != null) {
							callback.onCellInfo(ci);
						}
					}
				} else if (telephonyManager.getCellLocation() instanceof  CdmaCellLocation ) {
					usesGsm = false;
					cdmaLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
					if(cdmaLocation != null) {
						Hashtable parameters = new Hashtable(); 
						parameters.put("mcc", telephonyManager.getNetworkOperator().substring(0,3));
						parameters.put("mnc", telephonyManager.getNetworkOperator().substring(3));
						// For CDMA, the network id is sent as lac and the base station id as
						// cellid, reduced the same way.
						parameters.put("lac", cdmaLocation.getNetworkId()+"");
						parameters.put("cellid", cdmaLocation.getBaseStationId()%(256*256)+"");
						parameters.put("signalstrength", signalStrength+"");
						parameters.put("clientcode", clientCode);
						parameters.put("clientname", clientName);

						String debug = 	baseUrl+endpointPath+
						"mcc="+telephonyManager.getNetworkOperator().substring(0,3)+
						"&mnc="+telephonyManager.getNetworkOperator().substring(3)+
						"&lac="+cdmaLocation.getNetworkId()+
						"&cellid="+cdmaLocation.getBaseStationId()%(256*256)+
						"&signalstrength="+signalStrength+
						"&clientcode="+clientCode+ 
						"&clientname="+clientName;

						activity.getBaseContext();
						HttpRequest r = new HttpRequest(this, baseUrl+endpointPath, parameters, 102 );
						r.execute();
					}  else {
						CellInfo ci = new CellInfo();
						ci.invalidate();
						if(callback != null) {
							callback.onCellInfo(ci);
						}	
					}
				} else {
					// No cell location, or one of another kind: the result is unusable.
					CellInfo ci = new CellInfo();
					ci.invalidate();
					if(callback != null) {
						callback.onCellInfo(ci);
					}
				}
			} catch(Exception e) {
				CellInfo ci = new CellInfo();
				ci.invalidate();
				if(callback != null) {
					callback.onCellInfo(ci);
				}
			}
		}
		else{
			CellInfo ci = new CellInfo();
			ci.invalidate();
			if(callback != null) {
				callback.onCellInfo(ci);
			}
		}
	}
	
	/** Removes the result callback listener */
	public final void detach() {
		// Later results, including one already in flight, are dropped, because each report checks
		// for a null callback.
		this.callback = null;
	}
}
