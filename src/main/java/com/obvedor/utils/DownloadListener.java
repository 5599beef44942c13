/*
 * Callback for FileDownloadTask, receiving 1 on success and 0 on failure.
 */
package com.obvedor.utils;

public interface DownloadListener {
	public void onResult(int result);
}
