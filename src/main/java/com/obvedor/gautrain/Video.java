/*
 * Loads the list of videos, each with a name and a link, from the bundled SQLite database through
 * DatabaseHelper, and keeps it for later calls.
 */
package com.obvedor.gautrain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class Video {
	
	/**
	 * The first call reads every row of videos ordered by sequence and caches the list in a static
	 * field; later calls return the same list without touching the database. Column indexes are
	 * looked up once before the loop, and the cursor and helper are closed afterwards.
	 */
	public static ArrayList loadVideos(Context ctx)
	{
		if(videos == null)
		{
			videos = new ArrayList();
			
			DatabaseHelper dbhelper = new DatabaseHelper(ctx);
			SQLiteDatabase db = dbhelper.openDatabase();
			Cursor cursor = db.rawQuery("select * from videos order by sequence", null);
			int idCol = cursor.getColumnIndex("_id");
			int nameCol = cursor.getColumnIndex("name");
			int descriptionCol = cursor.getColumnIndex("description");
			int urlCol = cursor.getColumnIndex("url");
			int sequenceCol = cursor.getColumnIndex("sequence");
			
			while(cursor.moveToNext())
			{
				int id = cursor.getInt(idCol); 				
				String name = cursor.getString(nameCol);
				String description = cursor.getString(descriptionCol);
				String url = cursor.getString(urlCol);
				int sequence = cursor.getInt(sequenceCol);
				
				Video video = new Video();
				video.id = id;
				video.name = name;
				video.description = description;
				video.url = url;
				video.sequence = sequence;
				videos.add(video);					
			}
			cursor.close();
			dbhelper.close();
			
		}
		return videos;
	}
	
	public final String getUrl() { return url; }
	public final String toString() { return name; }
	
	private int id;
	private String name;
	private String description;
	private String url;
	private int sequence;
	private static ArrayList videos;
}
