// Replacement of the DownloadManagerPro helper: reads a download's status from the system DownloadManager.
package com.example.download.utils;

import android.app.DownloadManager;
import android.database.Cursor;

public class DownloadManagerPro {

	private final DownloadManager mDownloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		mDownloadManager = downloadManager;
	}

	/** The download's DownloadManager.STATUS_* value, or -1 when it is not found. */
	public int getStatusById(long id) {
		if (mDownloadManager == null) {
			return -1;
		}
		Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (c == null) {
			return -1;
		}
		try {
			if (c.moveToFirst()) {
				return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
			return -1;
		} finally {
			c.close();
		}
	}
}
