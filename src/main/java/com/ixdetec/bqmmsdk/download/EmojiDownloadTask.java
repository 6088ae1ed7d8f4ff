/*
 * Runs on the executor and fetches either one file of a package or the package's whole zip into a
 * per-package cache folder, then reports to the handler with message 8 on success or 9 on failure.
 * Before writing, the cache is cleared when it is over its limit. In package mode the zip is
 * checked against the package MD5 when one is given, and its entry names are checked to stay
 * inside the folder before it is unzipped. Any failure deletes the zip and downloads it again.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.Md5Utils;
import com.ixdetec.bqmmsdk.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class EmojiDownloadTask implements Runnable
{
	private String url;
	private int type;
	private String guid;
	private String mediaType;
	private int retryCount = 0;
	private File cacheDir;
	private Handler handler;
	private DownloadEvent event;
	private boolean packageMode;
	
	public EmojiDownloadTask(DownloadEvent event,Handler handler) 
	{
		this.event = event;
		this.handler = handler;
		// Each package gets its own folder, "mmemoji_cache" plus the package guid, under
		// FileUtils.getCacheDir.
		cacheDir = FileUtils.getCacheDir(BQMM.getInstance().getApplicationContext(),getCachePath(event.getEmoticonPackage().getGuid()));
	}
	
	/**
	 * startEmojiDownloads passes the file's list index as type and its "0"/"1"/"2" kind as
	 * mediaType, so type 0 is only ever the chat icon.
	 */
	public void setDownloadParams(String url,int type,String mediaType,String guid)
	{
		this.url = url;
		this.type = type;
		this.mediaType =mediaType;
		this.guid =guid;
	}
	
	public void setPackageMode(Boolean mode)
	{
		this.packageMode = mode;
	}
	
	private String getCachePath(String packageId) 
	{
		return "mmemoji_cache" + File.separator + packageId;
	}

	/**
	 * Canonical paths resolve ".." and links, so a name such as "../x.png" ends up outside dir and
	 * gives false. Requiring the separator after base keeps a sibling folder such as "cache2" from
	 * matching "cache".
	 */
	private boolean isInsideDir(File dir, String name) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = new File(dir, name).getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}

	/**
	 * Every entry name is read before anything is extracted, so one bad entry rejects the whole
	 * zip, and the ZipException is then handled like a broken download.
	 */
	private void checkZipEntries(File zip, File dir) throws IOException
	{
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				if (!isInsideDir(dir, entry.getName()))
				{
					throw new ZipException("Invalid entry " + entry.getName() + " in " + zip.getName());
				}
			}
		} finally {
			zipFile.close();
		}
	}

	private void downloadEmoji()
	{
		long size = FileUtils.getSize(cacheDir);
		// 20 MB cache limit
		if(size > 20971520L)
		{
			KJLoger.debug( cacheDir + " size has exceed limit." + size);
			FileUtils.clearDir(cacheDir,false);
		}
		
		String name = "";
		if(type == 0)
		{
			name = "title_keyboard_icon.png";
		}else
		{
            if(mediaType.equals("1"))
            {
            	name = "THUMB_" + guid + ".png";
            }else if(mediaType.equals("2"))
            {
            	name = "IMAGE_" + guid + ".gif";
            }
		}
		try {
			if (!isInsideDir(cacheDir, name))
			{
				KJLoger.debug("Invalid emoji file name " + name);
				notifyState(event,9);
				return;
			}
		} catch (IOException e) {
			notifyState(event,9);
			return;
		}
		// FileDownloader already tries each URL up to three times, so false here means every
		// attempt failed.
		Boolean result = FileDownloader.downloadFile(url, cacheDir, name);
		if(result)
		{
			notifyState(event,8);
		}else
		{
			notifyState(event,9);
		}
	}
	
	private void downloadPackage()
	{
		String url = SdkConfig.packageHost+event.getEmoticonPackage().getGuid()+".zip?timestamp="+System.currentTimeMillis();
		long size = FileUtils.getSize(cacheDir);
		// 20 MB cache limit
		if(size > 20971520L)
		{
			KJLoger.debug( cacheDir + " size has exceed limit." + size);
			FileUtils.clearDir(cacheDir,false);
		}
		
		Boolean result = FileDownloader.downloadFile(url, cacheDir, event.getEmoticonPackage().getGuid()+".zip");
		if(result)
		{
			File pkgFile = new File(cacheDir,event.getEmoticonPackage().getGuid()+".zip");
			try {
				String fileMd5 = new Md5Utils().computeMd5(pkgFile);
				// When the package has no MD5 the zip is unpacked without a check; when it has
				// one, a mismatch counts as a failed download.
				if(event.getEmoticonPackage().getMd5() != null && !event.getEmoticonPackage().getMd5().equals(""))
				{
					if(event.getEmoticonPackage().getMd5().equals(fileMd5))
					{
					   checkZipEntries(pkgFile, cacheDir);
				 	   new ZipUtils().unzip(pkgFile, cacheDir.getAbsolutePath());
					}else
					{
					   result = false;
					   retryDownload(pkgFile);
					}
				}else
				{
				   checkZipEntries(pkgFile, cacheDir);
			 	   new ZipUtils().unzip(pkgFile, cacheDir.getAbsolutePath());
				}
			} catch (ZipException e) {
			   result = false; 
			   retryDownload(pkgFile);
			   KJLoger.debug("ZipException when Download Emoji");
			}catch(IOException e){
			   result = false; 
			   retryDownload(pkgFile);
			   KJLoger.debug("IOException when Download Emoji");
			}catch(ArrayIndexOutOfBoundsException e){
			   result = false; 
			   retryDownload(pkgFile);
			   KJLoger.debug("ArrayIndexOutOfBoundsException when Download Emoji");
			}
			// After a retry, result stays false here because the recursive downloadPackage has
			// already sent its own 8 or 9.
			if(result)
			{
				notifyState(event,8);
			}
		}else
		{
			notifyState(event,9);
		}
	}
	
	private void retryDownload(File pkgFile)
	{
		// Retries happen while retryCount is 0, 1 or 2, so a package is downloaded at most four
		// times before 9 is sent.
		if(retryCount<=2)
		{
			retryCount++;
			pkgFile.delete();
			downloadPackage();
		}else
		{
			pkgFile.delete();
			notifyState(event, 9); 
		}
	}
	
	private void notifyState(DownloadEvent event, int type) 
	{
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.obj = event;
		handler.sendMessage(msg);
	}

	@Override
	public void run() 
	{
		if(!packageMode)
		{
			downloadEmoji();
		}else
		{
			downloadPackage();
		}
	}

}
