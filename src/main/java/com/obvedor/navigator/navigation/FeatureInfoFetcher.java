package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/// <summary>
/// A class that fetches meta data about a street feature from the server
/// </summary>
public final class FeatureInfoFetcher
{
	/// <summary>
	/// Retrieves information about the feature from the specified point
	/// </summary>
	/// <returns>
	/// The information retrieved from the server
	/// </returns>
	public static String fetchFeatureInfo(GeoPoint point)
	{
		// On a network failure callers get this error document in place of the server reply.
		String infoXml = "<results status=\"error\"><msg>Can't connect to server</msg></results>";

		//Build the url

		StringBuilder url = new StringBuilder();
		url.append(MapConfig.getInstance().getMapUrl());
        url.append("REQUEST=GetFeatureInfoExAG&");
        url.append("LAYERS=AG_STREETS&");
        url.append("X=");
        // Latitude is sent as X and longitude as Y.
        url.append(point.getLatitude());
        url.append("&Y=");
        url.append(point.getLongitude());
        url.append("&RADIUS=.03");
		
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url.toString());

			HttpResponse response = client.execute(post);

			//Get the response from the server
			infoXml = EntityUtils.toString(response.getEntity());
			
		} catch (UnsupportedEncodingException e) {
		} catch (MalformedURLException e) {
		} catch (IOException e) {}
		
		// Encoding, URL and I/O errors are swallowed and return the default error XML.
		return infoXml;
	}
	
	/// <summary>
	/// Parsed the meta XML response from the server
	/// </summary>
	/// <returns>
	/// An XML document of the parsed data.
	/// </returns>
	public static final Document parseFeatureInfoXml(String info)
	{
		 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		 Document doc = null;
		 //do not resolve external entities
		 try
		 {
		    // External entities are switched off before the builder is made; if the parser does
		    // not support this it goes on without it.
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 } catch (ParserConfigurationException e) {}
		 try 
		 {
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    InputSource is = new InputSource();
		        is.setCharacterStream(new StringReader(info));
		        doc = db.parse(is); 
		 } catch (ParserConfigurationException e) {} 
		 catch (SAXException e) {} 
		 catch (IOException e) {}
      
        // The result is null when parsing fails.
        return doc;
	}
}
