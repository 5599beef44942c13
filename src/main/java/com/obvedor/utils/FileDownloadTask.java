/*
 * Downloads one URL to destDir/fileName while showing a horizontal progress dialog. onPreExecute
 * creates and shows the dialog on the UI thread. doInBackground copies the stream in 1 KB chunks
 * and publishes percentages, which onProgressUpdate applies. onPostExecute dismisses the dialog
 * and passes the listener 1 on success or 0 on any exception. The arguments given to execute are
 * ignored; everything comes from the constructor.
 */
package com.obvedor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloadTask extends AsyncTask<Object, Integer, Object> {
	private String url;
	private String destDir;
	private DownloadListener listener;
	private ProgressDialog progressDialog;
	private String fileName;
	private Context context;

	
	public FileDownloadTask(Context context,
			String url, String destDir, String fileName, DownloadListener listener) {
		
		this.context = context;
		this.url = url;
		this.destDir = destDir;
		this.fileName = fileName;
		this.listener = listener;
	}
	
	private Integer downloadFile() {
		try {
			URL link = new URL(url);
			URLConnection con = link.openConnection();
			con.connect();
			// The length comes from this first connection, while the bytes are read through a
			// second request opened by openStream.
			int fileLen = con.getContentLength();
			
			//create dirs
			new File(destDir).mkdirs();

			InputStream input = new BufferedInputStream(link.openStream());
			OutputStream output = new FileOutputStream(destDir+"/"+fileName);
	
			byte data[] = new byte[1024];
			long total = 0;
			int count;
	
			while ((count = input.read(data)) != -1) {
				// Progress is total*100/fileLen in long arithmetic, so 512 of 2048 bytes gives 25.
				total += count;
				// publishing the progress....
				publishProgress((int) (total * 100 / fileLen));
				output.write(data, 0, count);
			}
	
			output.flush();
			output.close();
			input.close();			
		}
		catch(Exception e) {
			// Any exception, including one during the copy, yields 0, and a partly written file
			// stays on disk.
			return 0;
		}
		return 1;		
	}
	@Override
	protected Object doInBackground(Object... aurl) {
		return this.downloadFile();
	}

	protected void onPostExecute(Object result){
		Integer res = (Integer)result;
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		if (this.listener!=null){
			this.listener.onResult(res);
		}
		super.onPostExecute(res);
	}

	protected void onPreExecute(){
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Downloading file...");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);

		// show it
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		progressDialog.setProgress(progress[0]);
	}
}
