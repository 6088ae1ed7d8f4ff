/*
 * Adapts the java.util Observer callback into a typed onEvent(DownloadEvent) for subclasses to
 * implement.
 */
package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;
import java.util.Observer;

public abstract class DownloadObserver implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		// Other payloads, including null, are dropped silently.
		if(data instanceof DownloadEvent){
			onEvent((DownloadEvent)data);
		}
	}
	
	public abstract void onEvent(DownloadEvent event);
}
