/*
 * Downloads one map tile image on the shared thread pool and hands the decoded bitmap to a
 * ResultListener as a request of type 2. The constructor builds the tile URL with device details,
 * start queues the task by priority, and run fetches the tile only while it still matches the
 * TileMapManager's current zoom, mode and visible grid. Tiles that fall out of view during the
 * download are recycled instead of delivered, and byte counts go to MapConfig.
 */
package com.obvedor.map.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.obvedor.core.threadpool.ThreadPool;
import com.obvedor.map.MapTile;
import com.obvedor.map.TileMapManager;
import com.obvedor.map.bitmaps.ClientInfo;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class TileDownloadTask implements Runnable {
	private URL url;
	private TileMapManager deviceInfo;
	private MapTile tileSpec;
	private ResultListener callback;
	private int tileId = -1;
	private int priority = -1;
	private ThreadPool taskExecutor;

	public TileDownloadTask(final ResultListener callback, final int task_id,
			final int priority_id, final TileMapManager deviceInfo,
			final MapTile tileSpec) {
		// Ensures the pool exists before its instance is fetched.
		ThreadPool.initialize();
		taskExecutor = ThreadPool.getInstance();
		this.callback = callback;
		priority = priority_id;
		this.tileSpec = tileSpec;
		this.deviceInfo = deviceInfo;
		final StringBuffer filePath = new StringBuffer();
		try {
			// Any failure here is swallowed and leaves url null. run then throws on url.toString()
			// and reports that failure to the callback.
			filePath.append(deviceInfo.getUrlBuilder().buildUrl(tileSpec.getZoom(),
					tileSpec.getRow(), tileSpec.getColumn(),
					tileSpec.getSource(), deviceInfo.getTileSize()));
			filePath.append("&_imei=").append(
					URLEncoder.encode(deviceInfo.getAndroidId(), "UTF-8"));
			filePath.append("&_model=");
			ClientInfo.getInstance();
			filePath.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
			filePath.append("&_brand=");
			ClientInfo.getInstance();
			filePath.append(URLEncoder.encode(Build.BRAND, "UTF-8"));
			this.url = new URL(filePath.toString());
		} catch (final Exception localIllegalStateException) {
		}
		// Echoed back in every response the task sends.
		tileId = task_id;
	}

	public final void start() {
		taskExecutor.enqueue(this, priority);
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		try {
			final String logMessage = "URL:" + url.toString();
			MapConfig.getInstance().isReady();
			// Only download tiles that are still visible for the current view
			if ((tileSpec.getZoom() == deviceInfo.getZoomLevel())
					&& (tileSpec.getSource() == deviceInfo.getMode())
					&& (tileSpec.getRow() - deviceInfo.getOriginY() <= deviceInfo
							.getColCount() - 1)
							&& (tileSpec.getColumn() - deviceInfo.getOriginX() <= deviceInfo
									.getRowCount() - 1)
									&& (tileSpec.getRow() - deviceInfo.getOriginY() >= 0)
									&& (tileSpec.getColumn() - deviceInfo.getOriginX() >= 0)) {
				// Counts the URL length toward the transferred-bytes total before the request is
				// made.
				MapConfig.addBytesTransferred(url.toString().getBytes().length);
				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("GET");

				urlConnection.setDoOutput(true);

				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept",
						"application/json");
				inputStream = urlConnection.getInputStream();
				try {
					final Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					// Adds the decoded size as row bytes times height; for example, 1024 bytes by
					// 256 rows gives 262144.
					MapConfig.addBytesTransferred(bmp.getRowBytes()
							* bmp.getHeight());
					// Checked again because the view may have moved during the download. Stale
					// tiles are recycled rather than delivered.
					if (tileSpec.getZoom() == deviceInfo.getZoomLevel()) {
						if ((tileSpec.getRow() - deviceInfo.getOriginY() <= deviceInfo
								.getColCount() - 1)
								&& (tileSpec.getColumn()
										- deviceInfo.getOriginX() <= deviceInfo
										.getRowCount() - 1)
										&& (tileSpec.getRow()
												- deviceInfo.getOriginY() >= 0)
												&& (tileSpec.getColumn()
														- deviceInfo.getOriginX() >= 0)) {
							if (callback != null) {
								callback.onLocation(new ServerResponse(bmp,
										tileId, 2, true));
							}
						} else {
							bmp.recycle();
						}
					} else {
						bmp.recycle();
					}
				} catch (final IllegalArgumentException illegalException) {
					// An IllegalArgumentException during decode ends the task without a callback.
					MapConfig.getInstance().isReady();
				} catch (final OutOfMemoryError outOfMemoryError) {
					// Frees cached tiles, then fetches the tile again, since the first decode used up
					// the stream.
					MapTile.clearCache();
					inputStream.close();
					inputStream = url.openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					if (callback != null) {
						callback.onLocation(new ServerResponse(bmp, tileId,
								2, true));
					}
				}
			}
		} catch (final Exception excpetion) {
			MapConfig.getInstance().isReady();
			if (callback != null) {
				// Any exception, including an unbuildable URL or a network error, becomes a failed
				// response carrying the exception and its message.
				callback.onLocation(new ServerResponse(tileId, 2, excpetion,
						excpetion.getMessage()));
			}
		} finally {
			try {
				// Closes the connection and stream on every path, and close errors are ignored.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final Exception exception) {
			}
		}
	}
}
