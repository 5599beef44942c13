/*
 * Fetches one banner ad: it posts to an ad service endpoint chosen by whether traffic is enabled
 * in MapConfig and reads the text reply line by line. It then cuts the image and click URLs out of
 * that reply by plain substring search between tags, and downloads the image bytes into a
 * TileImage whose key is the click URL. The result is null when the image URL is empty or when any
 * exception or out-of-memory error occurs along the way.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.links.TileImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/// <summary>
/// Retrieves advertisement information from the server
/// </summary>
public final class AdFetcher
{
	/**
	 * Set to the plain banner tag by the constructor, but fetchAd overwrites it on every call from
	 * the traffic flag, so the constructor value only matters before the first fetch.
	 */
	String adUrl;
	
	public AdFetcher()
	{
		adUrl = "http://service.marbil.co.za/services/adrequest.ashx?portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroid_Banner&responsetype=xml";
	}
	
	/// <summary>
	/// Retrieves advertisement information from the server
	/// </summary>
	/// <returns>
	/// A tile containing image data and source from server, or null on failure
	/// </returns>
	public final TileImage fetchAd()
	{
		TileImage ad		= null;
		InputStream in		= null;
		
		ad = new TileImage();
		
		if(MapConfig.getInstance().isTrafficEnabled())
			adUrl = "http://service.marbil.co.za/services/adrequest.ashx?portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroidPlus_Banner&responsetype=xml";
		else
			adUrl = "http://service.marbil.co.za/services/adrequest.ashx?portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroid_Banner&responsetype=xml";
		
		// Set timeout
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Both connecting and waiting for data are capped at 8000 ms; a timeout throws, falls into
		// the catch below, and makes the result null.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		
		// Create HTTP request.
		
		HttpClient client	 = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = new HttpPost(adUrl);
		
		try
		{
			// Make HTTP request.
			
			httpRequest.setHeader("content-type", "text/xml");
			HttpResponse httpResponse = client.execute(httpRequest);
			
			// Read the response in string builder.
			
			InputStreamReader inputStreamReader = new InputStreamReader(httpResponse.getEntity().getContent());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
			StringBuilder xmlStringBuilder = new StringBuilder();

			String temp;

			while ((temp = bufferedReader.readLine()) != null)
			{
				// readLine strips line terminators, so a newline is added back; the parsing below
				// only looks at tag positions.
				xmlStringBuilder.append(temp + "\n");
			}
			
			// Clean up.
			
			inputStreamReader.close();
			bufferedReader.close();
			
			client.getConnectionManager().shutdown();
			
			// The next line takes the text between the image URL tags, where 8 is the length of
			// the opening tag; if the closing tag is absent its index is -1, substring throws, and
			// the catch returns null.
			String infoXml = xmlStringBuilder.toString();
			
			// Parse my XML
			
			String imgUrl = infoXml.substring(infoXml.indexOf("<imgUrl>")+8, infoXml.indexOf("</imgUrl>"));
			
			// 10 is the length of the opening click tag, so the start points just past it; for
			// example, a tag found at 40 gives a start of 50.
			int tempStart = infoXml.indexOf("<clickUrl>")+10;
			int tempStop = infoXml.indexOf("</clickUrl>");
			
			String clickUrl = null;
			
			if (tempStart != -1 && tempStop != -1)
				clickUrl = infoXml.substring(tempStart, tempStop);
			
			// The click URL, possibly null, becomes the tile key so the caller can open it on tap.
			ad.setKey(clickUrl);
			// Check the url is not null and fetch the bytes.
			
			if(imgUrl.length() > 0)
			{
				in = new URL(imgUrl).openStream();
			}
			else
			{
				// With no image URL the tile is discarded even though its key was set, and the
				// finally block runs with nothing to close.
				return null;
			}
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// Copies the image in 16 KB chunks until read returns -1, so images of any size end up
			// whole in the byte array.
			byte[] data = new byte[16384];
			
			int bytesRead;
			
			while ((bytesRead = in.read(data, 0, data.length)) != -1)
			{
				bos.write(data, 0, bytesRead);
			}
			bos.flush();
			
			//Set the tile
			ad.setData(bos.toByteArray());
		}
		catch(Exception e)
		{
			// A network, parse or stream failure all end here, so the caller never gets a tile
			// without image data.
			ad = null;
		}
		catch(OutOfMemoryError e)
		{
			// On running out of memory while buffering the image, a collection is requested and
			// the ad is dropped.
			System.gc();
			ad = null;
		}
		finally
		{
			// The image stream is closed on every path, and errors from close are ignored so they
			// cannot replace the result.
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(Exception e) {}
				in = null;
			}
		}

        return ad;
	}
}
