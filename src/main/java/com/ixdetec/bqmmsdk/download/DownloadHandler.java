package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;

class DownloadHandler extends Handler 
{
	final PackageDownloader owner;

	DownloadHandler(PackageDownloader downloader) 
	{
		this.owner = downloader;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
		case 7:
		case 8:
			DownloadEvent event = (DownloadEvent) msg.obj;
			if(event.status.equals(DownloadStatus.DOWNLOADING))
			{
				event.setProgress(event.getProgress()+1);
				if (event.getProgress() == event.getTotalSize()) 
				{
					new Thread(new PackageSaveTask(this,event)).start();
				}else
				{	
					EmojiObservable.getInstance().notifyChanged(event);
				}
			}
			break;
		case 9:
			DownloadEvent eventW = (DownloadEvent) msg.obj;
			PreferenceUtils.saveState(PackageDownloader.context,"package_downstate",eventW.getEmoticonPackage().getGuid(),"nomal");
			eventW.status = DownloadStatus.FAIL;
			EmojiObservable.getInstance().notifyChanged(eventW);
			owner.onTaskFinished(eventW);
			break;
		case 1000021:
			DownloadEvent eventF = (DownloadEvent) msg.obj;
			PreferenceUtils.saveState(PackageDownloader.context,"package_downstate",eventF.getEmoticonPackage().getGuid(),"nomal");
			eventF.status = DownloadStatus.DONE;
			if(eventF.getEmoticonPackage().getGuid() != null && !eventF.getEmoticonPackage().getGuid().equals(""))
			{
				ApiManager.queryPackage(eventF.getEmoticonPackage().getGuid(),"download");
			}
			EmojiObservable.getInstance().notifyChanged(eventF);
			owner.broadcastChange(1,eventF.getEmoticonPackage().getGuid(),
			PackageDownloader.convertPackage(eventF.getEmoticonPackage(),eventF.getErrorMessage()));
			owner.onTaskFinished(eventF);
			break;
		default:
			break;
		}
	}
}
