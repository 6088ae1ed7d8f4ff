/*
 * Lazily created, process-wide Observable that broadcasts DownloadEvents to registered observers
 * such as DownloadObserver subclasses.
 */
package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;

public class EmojiObservable extends Observable {

	public static EmojiObservable instance;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static EmojiObservable getInstance() {
		if (null == instance) {
			instance = new EmojiObservable();
		}

		return instance;
	}
	
	public void notifyChanged(DownloadEvent event) {
		// Observable.notifyObservers does nothing unless the changed flag is set. Observers run
		// synchronously on the calling thread.
		setChanged();
		notifyObservers(event);
	}
	
}
