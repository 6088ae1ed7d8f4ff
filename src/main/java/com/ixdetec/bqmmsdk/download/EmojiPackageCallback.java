/*
 * Receives the emoticon list of a package requested by PackageDownloader.requestEmoticons. With
 * result code 0 the list is stored on the event and the per-file downloads start. Any other code,
 * or an error, marks the event failed and resets "package_downstate" to "nomal". It then notifies
 * observers and frees the running slot through onTaskFinished, just as DownloadHandler does for
 * message 9.
 */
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
	final DownloadEvent event;

	EmojiPackageCallback(PackageDownloader downloader,
			DownloadEvent event) 
	{
		this.downloader = downloader;
		this.event = event;
	}

	@Override
	public void onSuccess(ApiResult<EmoticonPackage> result)
	{
		if (result.getCode() == 0) 
		{
			// The list is set on the package before startEmojiDownloads runs, because that method
			// reads it to size the total and build the URLs.
			List<Emoticon> emos = result.getData().getEmoticions();
			event.status = DownloadStatus.DOWNLOADING;
			event.getEmoticonPackage().setEmoticions(emos);
			downloader.startEmojiDownloads(event);
		} else 
		{
			KJLoger.debug("errorcode="+result.getCode()+" when getPackageEmoticion");
			PreferenceUtils.putString(PackageDownloader.context,"package_downstate",event.getEmoticonPackage().getGuid(),"nomal");
			event.status = DownloadStatus.FAIL;
			EmojiObservable.getInstance().notifyChanged(event);
			downloader.onTaskFinished(event);
		}
	}

	@Override
	public void onError(Throwable e) 
	{
		KJLoger.debug("onError when getPackageEmoticion");
		PreferenceUtils.putString(PackageDownloader.context,"package_downstate",event.getEmoticonPackage().getGuid(),"nomal");
		event.status = DownloadStatus.FAIL;
		EmojiObservable.getInstance().notifyChanged(event);
		downloader.onTaskFinished(event);
	}
}
