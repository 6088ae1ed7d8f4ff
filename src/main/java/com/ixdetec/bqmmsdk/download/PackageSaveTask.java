/*
 * Saves a finished package through PackageDownloader.saveEmojis on its own thread, which keeps the
 * database work off the handler. It then posts 1000021 back to PackageDownloader's handler so that
 * the DONE steps run there.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Message;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;

class PackageSaveTask implements Runnable 
{
	final DownloadHandler owner;
	final DownloadEvent event;
	
	PackageSaveTask(DownloadHandler owner,DownloadEvent event) 
	{
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() 
	{
		PackageDownloader.saveEmojis(event.getEmoticonPackage(),PackageDownloader.context,
				event.getIsDefaultPackage());
		Message msg = new Message();
		msg.what = 1000021;
		msg.obj = event;
		owner.owner.handler.sendMessage(msg);
	}
}
