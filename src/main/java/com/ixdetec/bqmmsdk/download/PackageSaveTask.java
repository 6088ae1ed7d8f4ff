package com.ixdetec.bqmmsdk.download;

import android.os.Message;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;

class PackageSaveTask implements Runnable 
{
	final DownloadHandler owner;
	final DownloadEvent task;
	
	PackageSaveTask(DownloadHandler owner,DownloadEvent task) 
	{
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() 
	{
		PackageDownloader.saveEmojis(task.getEmoticonPackage(),PackageDownloader.context,
				task.getErrorMessage());
		Message msg = new Message();
		msg.what = 1000021;
		msg.obj = task;
		owner.owner.handler.sendMessage(msg);
	}
}
