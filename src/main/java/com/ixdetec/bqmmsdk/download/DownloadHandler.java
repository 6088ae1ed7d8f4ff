/*
 * Receives the result messages of the download tasks on the handler's thread and moves each
 * DownloadEvent through its states. Per-file successes (7 or 8) count up progress until the total
 * is reached. At that point a PackageSaveTask stores the package off this thread and posts 1000021
 * back here, while 9 marks failure. Both endings reset the package's "package_downstate"
 * preference to "nomal", notify EmojiObservable and call owner.onTaskFinished so that the next
 * queued package can start.
 */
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
			// Only events still DOWNLOADING are counted, so results that arrive after a failure
			// are dropped.
			if(event.status.equals(DownloadStatus.DOWNLOADING))
			{
				event.setProgress(event.getProgress()+1);
				// The total is 2n+1 for n emoticons: with 3 emoticons the total is 7, and the
				// seventh success starts the save.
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
			DownloadEvent failed = (DownloadEvent) msg.obj;
			PreferenceUtils.putString(PackageDownloader.context,"package_downstate",failed.getEmoticonPackage().getGuid(),"nomal");
			failed.status = DownloadStatus.FAIL;
			EmojiObservable.getInstance().notifyChanged(failed);
			owner.onTaskFinished(failed);
			break;
		case 1000021:
			DownloadEvent done = (DownloadEvent) msg.obj;
			PreferenceUtils.putString(PackageDownloader.context,"package_downstate",done.getEmoticonPackage().getGuid(),"nomal");
			done.status = DownloadStatus.DONE;
			if(done.getEmoticonPackage().getGuid() != null && !done.getEmoticonPackage().getGuid().equals(""))
			{
				ApiManager.queryPackage(done.getEmoticonPackage().getGuid(),"download");
			}
			EmojiObservable.getInstance().notifyChanged(done);
			owner.broadcastChange(1,done.getEmoticonPackage().getGuid(),
			PackageDownloader.convertPackage(done.getEmoticonPackage(),done.getIsDefaultPackage()));
			owner.onTaskFinished(done);
			break;
		default:
			break;
		}
	}
}
