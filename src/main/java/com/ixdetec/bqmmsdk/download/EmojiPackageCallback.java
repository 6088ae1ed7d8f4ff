package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class EmojiPackageCallback implements ResultCallback<EmoticonPackage> 
{
	final PackageDownloader downloader;
	final DownloadEvent task;

	EmojiPackageCallback(PackageDownloader downloader,
			DownloadEvent task) 
	{
		this.downloader = downloader;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiResult<EmoticonPackage> result)
	{
		if (result.getCode() == 0) 
		{
			List<Emoticon> emos = result.getData().getEmoticions();
			task.status = DownloadStatus.DOWNLOADING;
			task.getEmoticonPackage().setEmoticions(emos);
			downloader.startEmojiDownloads(task);
		} else 
		{
			KJLoger.debug("errorcode="+result.getCode()+" when getPackageEmoticion");
			PreferenceUtils.saveState(PackageDownloader.context,"package_downstate",task.getEmoticonPackage().getGuid(),"nomal");
			task.status = DownloadStatus.FAIL;
			EmojiObservable.getInstance().notifyChanged(task);
			downloader.onTaskFinished(task);
		}
	}

	@Override
	public void onError(Throwable e) 
	{
		KJLoger.debug("onError when getPackageEmoticion");
		PreferenceUtils.saveState(PackageDownloader.context,"package_downstate",task.getEmoticonPackage().getGuid(),"nomal");
		task.status = DownloadStatus.FAIL;
		EmojiObservable.getInstance().notifyChanged(task);
		downloader.onTaskFinished(task);
	}
}
