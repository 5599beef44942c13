package com.obvedor.gautrain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A video entry loaded once from the local database and kept for the life of the process.
 */
public final class Video {
	
	public static ArrayList loadVideos(Context ctx)
	{
		// The list is built only on the first call, and later calls return the same list even if
		// the database changes.
		if(videos == null)
		{
			videos = new ArrayList();
			
			DatabaseHelper dbhelper = new DatabaseHelper(ctx);
			SQLiteDatabase db = dbhelper.openDatabase();
			// Rows come back sorted by sequence, and that order is the list order.
			Cursor cursor = db.rawQuery("select * from videos order by sequence", null);
			// These variable names do not match the columns they hold, so each index is named by
			// its column string.
			int backCol = cursor.getColumnIndex("_id");
			int sortCol = cursor.getColumnIndex("name");
			int nameCol = cursor.getColumnIndex("description");
			int descCol = cursor.getColumnIndex("url");
			int urlCol = cursor.getColumnIndex("sequence");
			
			while(cursor.moveToNext())
			{
				int id = cursor.getInt(backCol); 				
				String name = cursor.getString(sortCol);
				String description = cursor.getString(nameCol);
				String url = cursor.getString(descCol);
				int sequence = cursor.getInt(urlCol);
				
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
