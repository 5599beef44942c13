/*
 * Static helpers that return the app's private data directory, read a stream as text and extract a
 * zip archive from the app's assets or a file path. Each public method catches its own exceptions
 * and signals failure by its return value (null, partial text or false). unzip uses isInsideBase
 * to reject any entry that resolves outside the target directory.
 */
package com.obvedor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils
{
  /**
   * Asks the package manager for this package's info with no flags; any failure yields null.
   */
  public static String getAppDataDir(Context context)
  {
    String dataDir = null;
    try
    {
      String packageName = context.getPackageName();

      PackageManager packageManager = context.getApplicationContext().getPackageManager();

      int i = 0;
      dataDir = packageManager.getPackageInfo(packageName, i).applicationInfo.dataDir;
    }
    catch (Exception ignored)
    {
    }
    return dataDir;
  }

  public static String readStream(InputStream inputStream)
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder builder = new StringBuilder();
    try
    {
      String str;
      while ((str = reader.readLine()) != null)
      {
        // readLine strips line terminators, so one newline is added per line; CRLF input comes
        // back as LF.
        builder.append(str).append("\n");
      }
    }
    catch (Exception ignored)
    {
    }
    finally
    {
      try
      {
        inputStream.close();
      }
      catch (Exception ignored)
      {
      }
    }
    // A read error ends the loop, so the lines read so far are returned.
    return builder.toString();
  }

  private static boolean isInsideBase(String destPath, File destFile) throws java.io.IOException
  {
    // Appending a character and taking the canonical parent gives the directory that entry names
    // are joined onto: "/d/out/" gives /d/out, while "/d/out" gives /d, since entries then become
    // /d/outX.
    File baseDir = new File(destPath + "a").getCanonicalFile().getParentFile();
    String basePath = baseDir == null ? File.separator : baseDir.getPath();
    if (!basePath.endsWith(File.separator))
    {
      basePath = basePath + File.separator;
    }
    // The trailing separator stops a sibling such as /d/out2 from matching the base /d/out/.
    return destFile.getCanonicalPath().startsWith(basePath);
  }

  public static boolean unzip(Context context, String filePath, String destPath, boolean from_assets)
  {
    ZipInputStream zipinputstream = null;
      InputStream is = null ;
      FileInputStream fis = null ;
 	 try
 	 {
 		  if(from_assets)
 		  {
 			  is = context.getAssets().open(filePath);
 			  zipinputstream = new ZipInputStream(new BufferedInputStream(is));
 		  } 
 		  else{
 			  zipinputstream = new ZipInputStream(new BufferedInputStream(fis= new FileInputStream(filePath)));
 		 }
	        
	         ZipEntry zipentry = null ;
	         int nBuffer = 4096;

	         File temp = new File(destPath);
	         temp.mkdirs();

	         while ((zipentry = zipinputstream.getNextEntry()) != null)
	         {
	            String currentFileName = zipentry.getName();
	            // Names are joined as plain strings, so destPath needs a trailing separator for
	            // entries to land in the folder made above; "/x/out/" plus "a/b.txt" gives
	            // /x/out/a/b.txt.
	            File destFile = new File(destPath + currentFileName);

	            if (!isInsideBase(destPath, destFile))
	            {
	            	// One rejected entry aborts the extraction with false, but files from earlier
	            	// entries stay on disk.
	            	throw new java.io.IOException("Zip entry outside of destination: " + currentFileName);
	            }


	            if (zipentry.isDirectory())
	            {
	            		destFile.mkdirs();
	            }
	            else
	            {
	               byte[] buffer = new byte[nBuffer];
	               // An existing file at this path is overwritten; missing parent folders are made.
	               destFile.getParentFile().mkdirs();
	               FileOutputStream fos = new FileOutputStream(destFile);
	               BufferedOutputStream dest = new BufferedOutputStream(fos, nBuffer);

	               while (true)
	               {
	                  // ZipInputStream returns -1 at the end of the current entry, so this loop
	                  // copies one file.
	                  int nCount = zipinputstream.read(buffer, 0, nBuffer);
	                  if (nCount == -1)
	                  {
	                    break;
	                  }
	                  dest.write(buffer, 0, nCount);
	               }

	               dest.flush();
	               dest.close();
	            }
	         }

	         return true;
	 }
	 catch (Exception exception)
	 {
		 return false;
	 }
	 finally
	 {
		 try
		 {
			 zipinputstream.close();
			 fis.close();
			 if(is!=null)
				 is.close();
		 }
		 catch (Exception ignored)
		 {
		 }
	 
	 	}
	}
}
