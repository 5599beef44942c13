/*
 * Runs the splash screen: it extracts the bundled timetable data on first run, loads a default
 * timetable, and starts a chain of HTTP requests whose replies all arrive in onLocation, told
 * apart by request code. With no stored settings URL, a meta lookup (101) returns that URL. The
 * URL is saved and used to fetch the common settings (111). That reply then triggers a
 * data-version query (100), which may offer a download handled by startUpdate and onResult.
 * Progress is kept in the boolean fields below, which the callbacks set and the InitWaitTask
 * thread started at the end of onCreate is handed along with this activity.
 */
package com.obvedor.gautrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvedor.config.ConfigLoader;
import com.obvedor.config.ServerConfig;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.map.settings.SettingsCallback;
import com.obvedor.map.settings.SettingsManager;
import com.obvedor.utils.DownloadListener;
import com.obvedor.utils.FileDownloadTask;
import com.obvedor.utils.FileUtils;

/**
 * This Activity is used as Splash. 
 * This Activity checks initialization status on the servers. 
 */
public class GautrainActivity extends Activity implements SettingsCallback, ResultListener, DownloadListener {
	/**
	 * Started as the last step of onCreate, after the requests are sent and the timetable cache is
	 * loaded.
	 */
	Thread splashThread;
	
	/**
	 * updateDone becomes true when the version check finds nothing newer, when its reply cannot be
	 * parsed, or after a downloaded update has been applied in onResult.
	 */
	boolean updateDone = false;
	boolean updateCancelled = false;
	boolean settingsLoaded = false;
	
	/**
	 * Defaults chosen in onCreate (first day, first and last station); onResult reuses them to
	 * reload the cache after an update.
	 */
	Station startTimetable;
	Station endTimetable;
	Day trainTimetable;
	/**
	 * Holds the server's version between startUpdate and onResult, which saves it only after a
	 * successful unzip.
	 */
	int pendingVersion; 
	
	/**
	 * Set when the meta lookup fails or reports a non-zero status; it stops startMainActivity from
	 * leaving the splash.
	 */
	boolean offline = false;
	
	private String emptyText = "";
	/**
	 * Each HttpRequest carries one of these codes so onLocation can route its reply.
	 */
	private int settingsRequestCode = 100; 
	private int metaRequestCode = 101;
	private int timetableRequestCode = 111; 
	
	private String serviceName = "mobilemaps";
	private String serviceKey = "YOUR_SERVICE_KEY";
	private String appCode = "YOUR_APP_CODE";
	private String metaServiceUrl = "http://config.example/AppMetaDataServer/metaservice?";
	
	private String platformName = "DROID";
		
	int splashDelay = 2000;
	
	/** Downloads the new timetable data into the temp folder. */
	void startUpdate(String url, int version){
		pendingVersion = version;
		String tempDir = FileUtils.getAppDataDir(this)+"/temp";
		new FileDownloadTask(this, url, tempDir, "data.zip", this).execute(new String[0]);
	}
	
	/** Opens the main screen unless the app is offline. */
	void startMainActivity(){
		// finish() drops the splash from the back stack so Back does not return to it.
		if(!offline){
			startActivity(new Intent(this, GautrainMainActivity.class));
			finish();
		}
	}
	
	void setUpdateDone(){
		updateDone = true;
	}
	
	@Override
	public final void onSettingsLoaded(){
		// Sets updateCancelled, not settingsLoaded; settingsLoaded is set only by the settings
		// reply in onLocation.
		updateCancelled = true;
	}	
	
	@Override
	public final void onResult(int value){
		if(value==1){
			// The version is recorded only if unzip succeeds, so after a failed extraction the
			// next version check offers the update again.
			if(FileUtils.unzip(this, FileUtils.getAppDataDir(this)+"/temp/data.zip", FileUtils.getAppDataDir(this)+"/data/",false)){
				AppPreferences.getInstance().setDataVersion(this, pendingVersion);
			}
			// Reloads with the current defaults whether or not the unzip succeeded.
			TimetableCache.getInstance().loadTimetable(this, startTimetable.getId(), endTimetable.getId(), trainTimetable.getId());
			updateDone = true;
		}else{
			new AlertDialog.Builder(this).setTitle("Warning!").setMessage("Update failed.").setCancelable(false).setPositiveButton("Ok", new SaveSelectionListener(this)).show();	
		}
	}
	
	@Override
	public final void onLocation(ServerResponse response){
		if(response.getRequestCode()== settingsRequestCode){
			if(response.isSuccessful()){
				try{
					JSONObject json = new JSONObject((String)response.getBody());
					
					json = json.getJSONObject("Result");
					
					int version = json.getInt("Version");
					String url = json.getString("DataFileURL");
					
					// For example, with stored version 3 and server version 4 the user is asked;
					// with server version 3 the check ends at once.
					if(version>AppPreferences.getInstance().getDataVersion(this)){
						new AlertDialog.Builder(this).setTitle("Info").setMessage("Time table has been changed. Do you want to update?").setCancelable(false).setPositiveButton("Yes",new DialogActionListener(this,url,version)).setNegativeButton("No", new DeclineUpdateListener(this) ).show();
					}else{
						updateDone = true;
					}	
				}catch(Exception e){
					updateDone = true;
				}
			}else{
				new AlertDialog.Builder(this).setTitle("Warning!").setMessage("There is no active connection and the map and location will not work.").setCancelable(false).setPositiveButton("Ok", new NoConnectionOkListener(this) ).show();
	
			}
		}else if(response.getRequestCode() == metaRequestCode){
			if(response.isSuccessful()){
				try{
					JSONObject json = new JSONObject((String)response.getBody());
					
					int status = json.getInt("status");
					
					if(status==0){
						json = json.getJSONObject("body");
						
						JSONArray data = json.getJSONArray("data");
						String url = "";
						
						
						// Only the last element's value is kept.
						for(int i=0;i<data.length();i++){
							url = data.getJSONObject(i).getString("value");
						}
						
						// Saving the URL lets later launches skip the meta lookup, because
						// onCreate checks COMMON_SETTINGS_URL first.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("COMMON_SETTINGS_URL", url);
						editor.commit();
						
						// Its reply comes back under timetableRequestCode and is handled in the
						// last branch below.
						HttpRequest request = new HttpRequest(this,url,null,timetableRequestCode);
						request.execute();
					}else{
						offline = true;
						runOnUiThread( new InitFailedAlertTask(this) );
					}
				}catch(Exception e){
					offline = true;
					runOnUiThread( new InitFailedAlertTask(this) );
				}
			}else{
				offline = true;
				runOnUiThread( new InitFailedAlertTask(this) );
			}
		}else if(response.getRequestCode() == timetableRequestCode){
			// The version query is sent before this reply is examined, so it runs whether or not
			// the settings fetch succeeded.
			String url = ServerConfig.getInstance().getGautrainServerUrl()+"TimetableServlet?cmd=getDataVersion";
			HttpRequest request = new HttpRequest(this,url,null,settingsRequestCode);
			request.execute();

			
			if(response.isSuccessful()){
				try{
					JSONObject json = new JSONObject((String)response.getBody());
					
					// A reply with an "Error" key is not cached; the stored copy is used instead,
					// subject to the age check.
					if(!json.has("Error")){
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("COMMON_SETTINGS", (String)response.getBody() );
						
						editor.putString("LAST_UPDATE", String.valueOf(Calendar.getInstance().getTimeInMillis()) );
						editor.commit();
						ConfigLoader.getInstance();
						ConfigLoader.load((String)response.getBody());
					}else{
						String config = prefs.getString("COMMON_SETTINGS", "");
						// With nothing stored the default "0" makes timediff the whole epoch time,
						// far over the limit, so nothing is loaded; a copy saved two days ago
						// gives 172,800,000 ms and is loaded.
						String lastUpdate = prefs.getString("LAST_UPDATE", "0");
						
						long timediff = Calendar.getInstance().getTimeInMillis() - Long.parseLong(lastUpdate);

						// stored settings are only used while they are at most three days old
						if(timediff>259200000L){
							settingsLoaded = true;
						}else{
							try{
							ConfigLoader.getInstance();
							ConfigLoader.load(config);
							}catch(JSONException e){
								
							}
						}
						
					}
				}catch(JSONException e){
					// A body that is not JSON falls back to any stored settings, with no age
					// limit.
					String config = prefs.getString("COMMON_SETTINGS", "");
					
					if(!config.equals("")){
						try{
						ConfigLoader.getInstance();
						ConfigLoader.load(config);
						}catch(JSONException e2){
							
						}
					}
				}catch(Exception e){
					
				}
			}else{
				String config = prefs.getString("COMMON_SETTINGS", "");
				
				if(!config.equals("")){
					try{
					ConfigLoader.getInstance();
					ConfigLoader.load(config);
					}catch(JSONException e){
						
					}
				}
			}
			
			// Set at the end of every settings reply, even when no configuration was loaded.
			settingsLoaded = true;
		}
	}
	
	
	/**
	 * Assigned in onCreate before any request is sent; onLocation reads it when replies arrive.
	 */
	private SharedPreferences prefs;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Other orientation values leave the current splash image unchanged.
		if(newConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE){
			ImageView iv = (ImageView)this.findViewById(R.id.splash_imageView);
			iv.setBackgroundResource(R.drawable.splash_land);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			ImageView iv = (ImageView)this.findViewById(R.id.splash_imageView);
			iv.setBackgroundResource(R.drawable.splash);
		}
	} 

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        // A splash brought to the front just closes, returning before prefs is set or any request
        // is sent.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        
        prefs = this.getSharedPreferences("GAUTRAIN_PREF", MODE_PRIVATE);
        
        try 
        {
        	
        	// Both request branches sit in this try, so a NameNotFoundException skips them as well
        	// as the version label.
        	String version = this.getPackageManager().getPackageInfo(
        	  this.getApplicationInfo().packageName, 0).versionName;
        	
        	((TextView)findViewById(R.id.version_txt)).setText(" v"+version);
        	
        	String url = prefs.getString("COMMON_SETTINGS_URL", null);
        	
        	if(url!=null){
        		Hashtable<String, String> payload = new Hashtable<String, String>();
        		HttpRequest request = new HttpRequest(this,url,payload,timetableRequestCode);
        		request.execute();
        	}else{
        		Hashtable<String, String> payload = new Hashtable<String, String>();
        		
        		payload.put("operation", "get");
        		payload.put("servicename", serviceName);
        		payload.put("servicekey", serviceKey);
        		payload.put("code", appCode);
        		payload.put("version", "1.5");
        		payload.put("platform", platformName);
        		
        		HttpRequest request = new HttpRequest(this, metaServiceUrl, payload, metaRequestCode);
        		request.execute();	
        	}
        } catch (PackageManager.NameNotFoundException e) {
        } // end try
       
        AppPreferences.getInstance().setActive(false);
        
        // The result is stored as the flag, so a failed extraction is retried on the next launch.
        if(!AppPreferences.getInstance().isFileCopied(this)){
        	boolean success = FileUtils.unzip(this,"data.zip", FileUtils.getAppDataDir(this)+"/",true);
        	
        	AppPreferences.getInstance().setFileCopied(success, this);
        }

		 try{
	         ArrayList<Day> days = Day.loadDays(this);
			 // An empty day or station list throws here and is handled by the catch below.
			 trainTimetable = days.get(0);
			
			 startTimetable = (Station)Station.getStations(this).get(0);
			 endTimetable = (Station)Station.getStations(this).get(Station.getStations(this).size()-1);
			 
		 }catch(Exception e){
			 // Clearing the flag forces re-extraction next launch; the return skips the cache
			 // load, SettingsManager and the splash thread, leaving only the dialog.
			 AppPreferences.getInstance().setFileCopied(false, this); 
			 new AlertDialog.Builder(this).setTitle("Warning!").setMessage("Timetables could not read. Please try later.").setCancelable(false).setPositiveButton("Ok", new FinishOnClickListener(this) ).show();						 
			 return;
		 }
		 
		  
		 TimetableCache.getInstance().loadTimetable(this, startTimetable.getId(), endTimetable.getId(), trainTimetable.getId());
		 
        SettingsManager.getInstance().init(this, this, "mobilemaps", "YOUR_SERVICE_KEY", "YOUR_MAPSDK_APP_CODE");
        
        splashThread = new Thread( new InitWaitTask(this) );
        
        splashThread.start();
    }


	
}
