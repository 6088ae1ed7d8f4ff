/*
 * Singleton that schedules emoticon package downloads on a pool of ten threads and routes their
 * results through one DownloadHandler. A download either fetches the emoticon list from the server
 * first (requestEmoticons, then EmojiPackageCallback) or goes straight to one task per file, and
 * an update fetches the package zip as a single task. Events over the running limit wait in
 * pendingQueue, and onTaskFinished starts the next one. Once all files have arrived, saveEmojis
 * writes the package and its emoticons through EmojiDao, and broadcastChange announces it locally.
 */
package com.ixdetec.bqmmsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.PackageConverter;
import com.ixdetec.sop.api.client.service.PackageService;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressLint("NewApi")
public class PackageDownloader 
{
	private static PackageDownloader instance;
	/**
	 * Keyed by package guid. Entries are added in fetchPackage and removed in onTaskFinished, and
	 * a size of 2 or more sends new events to pendingQueue.
	 */
	private HashMap<String, DownloadEvent> runningPackages;
	private LinkedBlockingDeque<DownloadEvent> pendingQueue;
	private static ExecutorService executor;
	/**
	 * Static so that DownloadHandler, EmojiPackageCallback and PackageSaveTask can reach it. Like
	 * executor, it is set only in getInstance, which must run before any task does.
	 */
	static Context context;
	private LocalBroadcastManager broadcastManager;
	
	public static synchronized PackageDownloader getInstance() 
	{
		if (null == instance) 
		{
			instance = new PackageDownloader();
			executor = Executors.newFixedThreadPool(10);
			context = BQMM.getInstance().getApplicationContext();
		}
		return instance;
	}

	public PackageDownloader() 
	{
		runningPackages = new HashMap<String, DownloadEvent>();
		pendingQueue = new LinkedBlockingDeque<DownloadEvent>();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);
	
	public void dispatchTask(int type, DownloadEvent event) 
	{
		switch (type)
		{
		    case 1:
			// The state stays "downloading" until DownloadHandler or EmojiPackageCallback writes
			// "nomal" at the end.
			PreferenceUtils.putString(BQMM.getInstance().getApplicationContext(), "package_downstate", event.getEmoticonPackage().getGuid(), "downloading");
		    if (runningPackages.size() >= 2) 
		    {
		    	pendingQueue.offer(event);
			} else if (event.getEmoticonPackage().getEmoticions() != null
					&& event.getEmoticonPackage().getEmoticions()
							.size() >= 0) {
				startEmojiDownloads(event);
			} else {
				fetchPackage(event);
			}
			break;
		case 4:
			PreferenceUtils.putString(BQMM.getInstance().getApplicationContext(), "package_downstate", event.getEmoticonPackage().getGuid(), "downloading");
			if (runningPackages.size() >= 2) 
		    {
		    	pendingQueue.offer(event);
			} else {
				startTask(event);
			}
			break;
		default:
			break;
		}
	}

	private void startTask(DownloadEvent event) 
	{
		EmojiDownloadTask task = new EmojiDownloadTask(event,handler);
		task.setPackageMode(true);
		executor.execute(task);
	}

	/**
	 * get package detail info from server async
	 */

	private void fetchPackage(DownloadEvent event) 
	{
		requestEmoticons(event);
	    runningPackages.put(event.getEmoticonPackage().getGuid(), event);
	}

	final void onTaskFinished(DownloadEvent event) 
	{
		if (runningPackages.size() > 0) 
		{
			if (runningPackages.containsKey(event.getEmoticonPackage()
					.getGuid()))
			{
				runningPackages.remove(event.getEmoticonPackage().getGuid());
			}
		}
		// At most one waiting event is started for each finished one.
		DownloadEvent next = pendingQueue.poll();
		if (null != next) 
		{
			if (next.getEmoticonPackage().getEmoticions() != null
					&& next.getEmoticonPackage().getEmoticions().size() >= 0) 
			{
				startEmojiDownloads(next);
			} else 
			{
				fetchPackage(next);
			}
		}
	}

	/**
	 * Precondition: the package's emoticon list is set. The counter goes back to 0, and the total
	 * is one chat icon plus a thumbnail and a main image for each emoticon.
	 */
	final void startEmojiDownloads(DownloadEvent event) 
	{
		List<Emoticon> emojis = event.getEmoticonPackage().getEmoticions();
		EmoticonPackage pkg = event.getEmoticonPackage();
		event.setProgress(0);
		event.setTotalSize(emojis.size() * 2 + 1);
		event.setIsDefaultPackage("1");
		List<Map<String, String>> urls = new ArrayList<Map<String, String>>();

		// Index layout for n emoticons: 0 is the chat icon, 1..n are the thumbnails and n+1..2n
		// are the main images. With n = 2, index 3 maps to emojis.get(0) and index 4 to
		// emojis.get(1).
		for (int i = 0; i < emojis.size() * 2 + 1; i++) 
		{
			Map<String, String> map = new HashMap<String, String>();
			if(i == 0)
			{
				map.put("url",pkg.getChatIcon());
				map.put("guid", "");
				map.put("type", "0");
			}else if (i > 0 && i <= emojis.size()) 
			{
				map.put("url", emojis.get(i - 1).getThumbail());
				map.put("guid", emojis.get(i - 1).getGuid());
				map.put("type", "1");
			} else 
			{
				map.put("url",
						emojis.get(i -1 - emojis.size()).getMainImage());
				map.put("guid", emojis.get(i-1 - emojis.size()).getGuid());
				map.put("type", "2");
			}
			urls.add(map);
		}
		for (int i = 0; i < urls.size(); i++) 
		{
			String url = urls.get(i).get("url");
			String type = urls.get(i).get("type");
			String guid = urls.get(i).get("guid");
			EmojiDownloadTask task = new EmojiDownloadTask(event,handler);
			// The list index is passed as the task's type, so only index 0 is saved as the chat
			// icon file.
			task.setDownloadParams(url, i, type, guid);
			task.setPackageMode(false);
			executor.execute(task);
		}
	}
	  
	 
	private void requestEmoticons(final DownloadEvent event) 
	{
		PackageService service = (PackageService) ApiManager.getClient().getService(
				PackageService.class.getName());
		service.getPackageEmoticons(event.getEmoticonPackage().getGuid(),
				ApiManager.getAppVersion(),
				ApiManager.getPlatform(),
				ApiManager.getUserToken(),
				new EmojiPackageCallback(this, event));
	}
	
	/**
	 * Passes true as the last argument on every call; DownloadHandler uses the result for the
	 * broadcast, and saveEmojis uses it for EmojiDao.
	 */
	static EmojiPackage convertPackage(EmoticonPackage emoticonPackage, String isDefaultPackage)
	{
		return PackageConverter.toEmojiPackage(context, emoticonPackage, isDefaultPackage,true);
	}
	
	/**
	 * Runs on the PackageSaveTask thread. The package row is saved first, then one Emoji per
	 * emoticon, with its thumbnail (kind 1) and image (kind 2) paths taken from EmojiPathUtils.
	 */
	static void saveEmojis(EmoticonPackage pkg, Context context, String isDefaultPackage)
	{
		EmojiDao dao = new EmojiDao(context);
		dao.saveEmojiPackage(convertPackage(pkg, isDefaultPackage));
		for (int i = 0; i < pkg.getEmoticions().size(); i++)
		{
			Emoji emoji = new Emoji();
			Emoticon emoticon = pkg.getEmoticions().get(i);
			emoji.setEmoCode(emoticon.getEmoCode());
			emoji.setEmoText(emoticon.getEmoText());
			emoji.setGuid(emoticon.getGuid());
			emoji.setMainImage(emoticon.getMainImage());
			emoji.setThumbail(emoticon.getThumbail());
			emoji.setPackageId(pkg.getGuid());
			emoji.setPathofThumb(EmojiPathUtils.getEmojiPath(context, pkg.getGuid(), emoticon.getGuid(), 1));
			emoji.setPathofImage(EmojiPathUtils.getEmojiPath(context, pkg.getGuid(), emoticon.getGuid(), 2));
			emoji.setIsDefaultEmoji(isDefaultPackage);
			emoji.setIsEmoji(pkg.getIs_emoji());
			dao.saveEmoji(emoji);
		}
	}
	
	protected void broadcastChange(int type,String packageId,EmojiPackage pkg) 
	{
		broadcastManager = LocalBroadcastManager.getInstance(context);
		// The action and the extras are fixed strings, so receivers must register for
		// "notification_package".
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package",
				"1");
		intent.putExtra("packagechange_action",
				"packagechange_action_add");
		intent.putExtra("packagechange_content",packageId);
		intent.putExtra("packagechange_package", pkg);
		broadcastManager.sendBroadcast(intent);
	}
}
