/*
 * Loads the SDK's common settings for a service key, falls back to a cache up to three days old,
 * and reports the end through one SettingsCallback. init encrypts the package name into the nsx
 * parameter and opens private SharedPreferences. It then requests either a settings URL stored
 * earlier or, through the meta service, an authentication reply that supplies that URL. onLocation
 * routes replies by request code: it stores the URL and fetches the settings, then caches them
 * with a timestamp, loads them and inits MobileMaps. After the callback, callers read isReady and
 * getErrorMessage.
 */
package com.obvedor.map.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.map.mobile.MobileMaps;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.mapconfig.SettingsLoader;
import com.obvedor.navigator.navigation.RouteNavigator;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsManager implements ResultListener {
	
	private static SettingsManager instance;
	private SettingsCallback callback; 
	
	/**
	 * These request codes let onLocation tell the authentication reply (101) from the settings
	 * reply (111); replies with any other code are ignored.
	 */
	private int settingsRequestCode = 101; // Auth code
	private int commonSettingsRequestCode = 111; // Meta data code
	
	private String metaServiceUrl = "http://config.mapservice.example/AppMetaDataServer/metaservice?";
	
	private String platform = "DROID";
	/**
	 * init replaces this with the hex AES encryption of the app package name, which is sent as the
	 * nsx parameter.
	 */
	private String nsxKey = "YOUR_NSX_KEY";
	
	private String serviceName = "";
	private String serviceKey = "";
	private String productCode = "";
	
	private Context context;
	/**
	 * Opened in init and read and written by onLocation, so init must run before any reply
	 * arrives.
	 */
	private SharedPreferences prefs;
	private static String connectionError = "Example Maps SDK could not connect to server. Please check your internet connection.";
	
	private boolean ready = false;
	private String errorMessage = "Your key is not valid";

	private SettingsManager(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same object afterwards, so
	 * init, onLocation and the getters share one state.
	 */
	public static SettingsManager getInstance(){
		
		if(instance == null){
			
			instance = new SettingsManager();
		}		
		return instance;
	}
	
	/**
	 * Fresh means at most 259200000 ms since the stored time. A value one day old passes, four
	 * days old fails, and the default "0" fails against a present-day clock. A future time gives a
	 * negative difference and passes, and non-numeric text throws NumberFormatException.
	 */
	private static boolean isFresh(String lastUpdate){
		
		boolean fresh = false;
		
        long lastUpdateMillis = Long.parseLong(lastUpdate);
        
        Calendar today = Calendar.getInstance();
        
        long currentTimeMillis = today.getTimeInMillis();

        if((currentTimeMillis - lastUpdateMillis) <= 259200000 /*3 days*/){

      	  fresh = true;
        }
        
		return fresh;
	}
	
	private void notifyCallback(){
		
		if(callback != null){
			
			callback.onSettingsLoaded();
		}
	}

	public final void init(Activity activity, SettingsCallback callback, String serviceName, String serviceKey, String productCode) {
		
		this.callback = callback;
		
		context = activity.getApplicationContext();
		
		this.serviceName = serviceName;
		this.serviceKey = serviceKey;
		this.productCode = productCode;
		
		// Display width and height go into static RouteNavigator fields before any request is
		// sent.
		RouteNavigator.mapWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		RouteNavigator.mapHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		try {
			
			// Without a context there are no preferences, so init notifies and stops, and ready
			// keeps its earlier value.
			if(context != null){
				
				nsxKey = AesEncryptor.encrypt("YOUR_NSX_SEED", context.getPackageName());
				prefs = context.getSharedPreferences("NAVIGATOR_SDK_PREF", Context.MODE_PRIVATE);
				
			}
			else{
				notifyCallback();
				return;
			}
			
		} catch (Exception e) {
			String status = e.getMessage();
			notifyCallback();
			return;
		}
		
		//-- check if we already have the settings url stored
		String commonSettingsUrl = prefs.getString("COMMON_SETTINGS_URL", "");
		
		//-- if the common settings url is not available then use the authentication service
		
		if(!commonSettingsUrl.equals("")){
			
			// A stored URL skips authentication: the settings are requested directly, with no
			// parameters.
			HttpRequest request_i = new HttpRequest(this, commonSettingsUrl, null, commonSettingsRequestCode);
			request_i.execute();
		}
		else{

			Hashtable<String, String> requestParameters_i = new Hashtable<String, String>();

			requestParameters_i.put("operation", "get");
			// Hashtable rejects null values, so a null serviceName, serviceKey or productCode
			// makes put throw NullPointerException outside the try.
			requestParameters_i.put("servicename", serviceName);
			requestParameters_i.put("servicekey", serviceKey);
			requestParameters_i.put("code", productCode);
			requestParameters_i.put("version", "1.2.1");
			requestParameters_i.put("platform", platform);
			requestParameters_i.put("nsx", nsxKey);

			HttpRequest request_i = new HttpRequest(this, metaServiceUrl,
					requestParameters_i, settingsRequestCode);

			request_i.execute();
			
		}
		
		
	}
	
	@Override
	public final void onLocation(ServerResponse response) {

		if (response.getRequestCode() == settingsRequestCode) {
			
			String response_i = "response: " + (String) response.getResult();
			MapConfig.getInstance().isReady();

			if(response.isSuccess()){
				
				try {

					//-- load 
					JSONObject authenticationResponse = new JSONObject(
							(String) response.getResult());
					
					// A nonzero status is reported with the server's message. Missing fields throw
					// JSONException, which reaches the catch below.
					int status = authenticationResponse.getInt("status");
					
					if(status == 0){
						
						JSONObject body = authenticationResponse.getJSONObject("body");
						JSONArray data = body.getJSONArray("data");
						String url = "";
						
						// Each entry overwrites url, so only the last value counts: for data
						// [{value:A},{value:B}] url is B, and an empty array leaves it empty.
						for (int i = 0; i < data.length(); i++) {

							JSONObject nextEntry_i = data.getJSONObject(i);
							url = nextEntry_i.getString("value");
						}
						
						//-- store the settings url
						SharedPreferences.Editor editor = prefs.edit();
				        // commit writes synchronously, so the URL is stored before the settings
				        // request starts and the next init skips authentication.
				        editor.putString("COMMON_SETTINGS_URL", url);
				        
				        // Commit the edits!
				        editor.commit();

						MapConfig.getInstance().isReady();
						
						//-- request the common settings
						
						HttpRequest request_i = new HttpRequest(this, url, null, commonSettingsRequestCode);
						request_i.execute();
						
					}
					else{
						
						errorMessage = authenticationResponse.getString("message");
			        	MapConfig.getInstance().isReady();
			        	ready = false;
			        	
			        	notifyCallback();
					}

				}
				catch (Exception e) {
					
					errorMessage = e.getMessage();
		        	ready = false;
		        	
			        notifyCallback();
				}
				
			}
			else{
				
				//-- fall back to the cached settings if they are still fresh
				String finalSettings = prefs.getString("COMMON_SETTINGS", "");
	    		String lastUpdate = prefs.getString("LAST_UPDATE", "0");
	    		
				// Freshness is judged by LAST_UPDATE, which is written only when a settings reply
				// is stored; a stale or absent time ends in connectionError.
				if(isFresh(lastUpdate)){

					try {
						
						SettingsLoader.loadSettings(finalSettings);
				        
			        	// ready is set before MobileMaps init and the callback, so the callback
			        	// already sees isReady true.
			        	ready = true;
			        	
			        	//-- initialize mobile maps
			        	MobileMaps.getInstance().init();
				        notifyCallback();
				        					        
					} catch (JSONException e1) {
			        	MapConfig.getInstance().isReady();
						// A cached body that SettingsLoader cannot parse ends loading with this
						// message.
						errorMessage = "Common Settings Error: "+e1.getMessage();
			        	ready = false;
			        	
				        notifyCallback();
					}
					
				}
				else{

					    //-- cached settings are not fresh
			        	MapConfig.getInstance().isReady();
				    	errorMessage = connectionError;
			        	ready = false;
			        	
						notifyCallback();
				}
				
			}
		}
		else if (response.getRequestCode() == commonSettingsRequestCode) {
			
			if (response.isSuccess()) {
				
				//-- we got some settings from the server
				try {
					
					// A reply that is valid JSON but carries an Error key is not cached; it only
					// triggers the cache fallback.
					JSONObject settings_json = new JSONObject((String) response.getResult());

					//-- check if the response is an error
					if(settings_json.has("Error")){
						
						//-- fall back to the cached settings if they are still fresh
						String finalSettings = prefs.getString("COMMON_SETTINGS", "");
			    		String lastUpdate = prefs.getString("LAST_UPDATE", "0");
			    		
						if(isFresh(lastUpdate)){

				        	// A JSONException from this load is caught by the outer catch below
				        	// and reported as a Common Settings Error.
				        	SettingsLoader.loadSettings(finalSettings);
					        
				        	ready = true;
				        	
				        	//-- initialize mobile maps
				        	MobileMaps.getInstance().init();
					        notifyCallback();
						}
						else{

							    //-- cached settings are not fresh
					        	MapConfig.getInstance().isReady();
						    	// With no fresh cache, the server's Error text becomes
						    	// errorMessage.
						    	errorMessage = settings_json.getString("Error");
					        	ready = false;
					        	
								notifyCallback();

						}
						// Returning here keeps the error reply from overwriting COMMON_SETTINGS
						// and LAST_UPDATE.
						return;

					}
					
					//-- store the new retrieved settings
					SharedPreferences.Editor editor = prefs.edit();
			        editor.putString("COMMON_SETTINGS", (String) response.getResult());
			        // isFresh later parses this value, the current time in milliseconds as a
			        // decimal string.
			        editor.putString("LAST_UPDATE", String.valueOf(Calendar.getInstance().getTimeInMillis()));
			        
			        // Commit the edits!
			        editor.commit();

		        	SettingsLoader.loadSettings((String) response.getResult());
			        
		        	ready = true;
		        	
		        	//-- initialize mobile maps
		        	MobileMaps.getInstance().init();
			        notifyCallback();

				     } catch (Exception e) {
			        	MapConfig.getInstance().isReady();
						errorMessage = "Common Settings Error: "+e.getMessage();
			        	ready = false;
			        	
				        notifyCallback();
				     }
	

				
			}
			else{

				//-- fall back to the cached settings if they are still fresh
				String finalSettings = prefs.getString("COMMON_SETTINGS", "");
	    		String lastUpdate = prefs.getString("LAST_UPDATE", "0");
	    		
				if(isFresh(lastUpdate)){

					try {
						
			        	SettingsLoader.loadSettings(finalSettings);
				        
			        	ready = true;
			        	
			        	//-- initialize mobile maps
			        	MobileMaps.getInstance().init();
				        notifyCallback();
				        					        
					} catch (JSONException e1) {
			        	MapConfig.getInstance().isReady();
						errorMessage = "Common Settings Error: "+e1.getMessage();
			        	ready = false;
			        	
				        notifyCallback();
					}
					
				}
				else{

					    //-- cached settings are not fresh
			        	MapConfig.getInstance().isReady();
				    	errorMessage = connectionError;
			        	ready = false;
			        	
						notifyCallback();

				}

			}
		}

	}
	
	/**
	 * Meaningful only when isReady is false; before any failure it still holds the default text.
	 */
	public final String getErrorMessage() {
		
		return errorMessage;
	}

	public final boolean isReady() {
		
		return ready;
	}

}
