/*
 * Gives read-only access to a prebuilt SQLite database shipped in the app's assets, copying it
 * into the app's database directory whenever it cannot be opened there. Callers create a helper
 * and call openDatabase, then call close, which closes both the opened database and the helper.
 */
package com.obvedor.gautrain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * DB_PATH is static, so setting it here from this context changes the path every helper uses
	 * afterwards.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}
	
	public synchronized void close() {
		if(this.database != null)
			this.database.close();
		super.close();
	}
	
	private static boolean databaseExists() {
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase.openDatabase((new StringBuilder(String.valueOf(DB_PATH))).append(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);
		}
		catch(SQLiteException e) { }
		if(db != null)
			db.close();
		return db == null ? false : true;
	}
	
	/**
	 * A failed asset copy throws an Error, which is not an Exception and so leaves this method.
	 * Any other failure returns the database field as it was, which is null on a new helper.
	 */
	public final SQLiteDatabase openDatabase() {
		try {
			boolean dbExists = databaseExists();
			if(!dbExists)
			{
				// Lets SQLiteOpenHelper create the file and its directory first, so the
				// FileOutputStream below has a place to write before the asset overwrites it.
				getReadableDatabase();
				try
				{
					InputStream input = context.getAssets().open(DB_NAME);
					String output = (new StringBuilder(String.valueOf(DB_PATH))).append(DB_NAME).toString();
					OutputStream outputStream = new FileOutputStream(output);
					byte buffer[] = new byte[1024];
					int length;
					while((length = input.read(buffer)) > 0)
						outputStream.write(buffer, 0, length);
					outputStream.flush();
					outputStream.close();
					input.close();
				}
				catch(IOException e)
				{
					throw new Error("Error copying database");
				}				
			}			
			String path = (new StringBuilder(String.valueOf(DB_PATH))).append(DB_NAME).toString();
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch(Exception e) { }
		return database;
	}
	
	public final void onCreate(SQLiteDatabase db) { }
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) { }
	
	private final Context context;
	private static String DB_PATH = "/data/data/com.obvedor.gautrain/databases/";
	private static String DB_NAME = "gautrain.db";
	private SQLiteDatabase database;

}
