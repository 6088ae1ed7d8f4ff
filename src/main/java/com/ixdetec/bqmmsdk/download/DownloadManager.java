/*
 * Thin entry point over two singletons: downloads and updates are passed to
 * PackageDownloader.dispatchTask, and progress listeners are registered with EmojiObservable,
 * through which every state change is reported.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;

public class DownloadManager 
{
	private static DownloadManager instance;
	public static synchronized DownloadManager getInstance()
	{
		if(instance == null)
		{
			instance = new DownloadManager();
		}
		return instance;
	}
	
	public void addDownload(DownloadEvent event)
	{
		dispatch(1,event);
	}
	
	/**
	 * Type 4 fetches the whole package as one zip, while type 1 fetches its files one by one.
	 */
	public void addUpdate(DownloadEvent event)
	{
		dispatch(4,event);
	}
	
	private void dispatch(int type,DownloadEvent event)
	{
		PackageDownloader.getInstance().dispatchTask(type, event);
	}
	
	public void addObserver(DownloadObserver observer)
	{
		EmojiObservable.getInstance().addObserver(observer);
	}
	
	public void removeObserver(DownloadObserver observer)
	{
		EmojiObservable.getInstance().deleteObserver(observer);
	}
}
