/*
 * Downloads one URL with a GET into dir/name, streaming it in 4 KB blocks, and returns whether a
 * 200 response was fully written. Failures, whether thrown or a non-200 code, are retried by
 * calling itself again. The retry count is kept per URL in a static table shared by all threads.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.constants.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class FileDownloader
{ 
   /**
    * Holds the number of retries used so far for each URL being downloaded; the entry is removed
    * on success and when the attempts run out, and Hashtable methods are synchronized.
    */
   private static Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();
   public static boolean downloadFile(String url, File dir, String name) 
   {
   	if (!retryCounts.containsKey(url)) 
   	{
		retryCounts.put(url, 0);
	}
   	Boolean result = false;
	HttpURLConnection connection = null;
	InputStream is = null;
	FileOutputStream os = null;
	File file = new File(dir, name);
	try {
		
		// The URL is passed through StringUtils.decodestr before it is opened, while retryCounts
		// keeps the undecoded url as its key.
		String decodedUrl = StringUtils.decodestr(url);
		connection = (HttpURLConnection) new URL(decodedUrl).openConnection();
		connection.setConnectTimeout(20 * 1000);
		connection.setReadTimeout(10 * 1000);
		connection.setInstanceFollowRedirects(true);
		connection.setDoInput(true);
 		connection.setRequestMethod("GET");
 		
		if (connection.getResponseCode() == 200)
		{
			is = connection.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length = -1;
			while ((length = is.read(buffer)) != -1) 
			{
				os.write(buffer, 0, length);
			}
			retryCounts.remove(url);
			result = true;
		}
	} catch (Exception e) 
	{
		KJLoger.debug("download fail --" + url);
		if (retryCounts.get(url) != null) 
		{
			int count = retryCounts.get(url);
			// Trace: the first call stores 0, later failures store 1 and then 2, and the third
			// failure falls through, so one URL gets three attempts in all.
			if (count < 2) 
			{
				KJLoger.debug(SdkConfig.logTag, "Re-download " + url + ":"
						+ count);
				retryCounts.put(url, count + 1);
				return downloadFile(url, dir, name);
			}
		}
	} finally {
		try {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
			if (connection != null)
				connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// the url is still tracked when the download did not succeed, e.g. on a non-200 response
	if (retryCounts.get(url) != null) 
	{
		int count = retryCounts.get(url);
		if (count < 2) 
		{
			KJLoger.debug(SdkConfig.logTag, "Re-download " + url + ":"
					+ count);
			retryCounts.put(url, count + 1);
			return downloadFile(url, dir, name);
		}
	}
	// attempts are over: a later download of this url starts with its retries again
	retryCounts.remove(url);
	return result;
}
}
