/*
 * The states a package download can report through DownloadEvent.status.
 */
package com.ixdetec.bqmmsdk.utils;

public enum DownloadStatus {
	WAITING,
	DOWNLOADING,
	PAUSE,
	CANCEL,
	RESUME,
	FAIL,
	DONE,
	SORT
}
