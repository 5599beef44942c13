package com.obvedor.map;

import android.graphics.Color;

import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CopyrightOverlay implements ResultListener{

	private boolean textReady;
	boolean imageryVisible = false;
	private String copyrightPath = "Copyright.ashx?";  

	private String copyrightText = "";
	private final int requestCode = 104;
	private String copyrightPrefix = "\u00A9"+" - ";
	private String ownerName = "Example Maps Ltd";
	
	GeoRect boundingBox;
	int level;
	private TextListener listener;
	
	public CopyrightOverlay(TextListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onLocation(ServerResponse response) {

		if(response.getRequestCode()==requestCode){
			
			if(response.isSuccess()){

				String response_i = "Response of copyRight :"+(String)response.getResult();
				MapConfig.getInstance().isReady();
				
				try {
					JSONObject objRespose = new JSONObject(response.getResult().toString());
					copyrightText = objRespose.getString("Copyright");
					textReady = true;
					listener.onText(copyrightText, Color.WHITE);
					
				} catch (JSONException e) {
				}
				
			}
		}
	}
	
	public final void update(GeoRect boundingBox, int level, boolean imageryVisible){

		this.boundingBox = boundingBox;
		this.level = level;
		this.imageryVisible = imageryVisible;
		
		textReady = true;
		int textColor = Color.BLACK;
		
		if(this.imageryVisible){
		
			textColor = Color.WHITE;
			
			// Example: level 13 uses the fixed credit text, while level 14 and above ask the
			// server.
			if(level < 14){
				
				copyrightText = copyrightPrefix+"NASA; "+ownerName;
			}
			else{
				
				// the text arrives asynchronously from the copyright service
				textReady = false;
				
				Hashtable requestParameters = new Hashtable();
				requestParameters.put("BoundingBox", boundingBox.toString());
				requestParameters.put("Level", level+"");
				requestParameters.put("ImageryVisible", imageryVisible+"");
				requestParameters.put("Rtype", "json");
						
				HttpRequest request = new HttpRequest(this, MapConfig.getInstance().getMobileMapsServer()+copyrightPath, requestParameters, requestCode);
				request.execute();
				
			}			
		}
		else{
			
			copyrightText = copyrightPrefix+ownerName;
			
		}
		
		if(textReady)
			listener.onText(copyrightText, textColor);
		
	}
	
}
