/*
 * Downloads emoji images over HTTP into a directory using a fixed pool of ten threads. A batch
 * call looks up each requested emo code in the shared emojiList, resets that URL's retry count and
 * submits a download task. Each task calls downloadFile, which retries a failed URL up to twice
 * through recursion while its counter is in retryCounts. Each task then updates the list and
 * reports completion on its own.
 */
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmojiDownloader
{
	private static final String TAG = FileUtils.getTag(EmojiDownloader.class);
    /**
     * Per-URL attempt counter shared by all pool threads; Hashtable's synchronized methods keep
     * single reads and writes consistent. A URL with no entry is never retried, and two tasks for
     * the same URL share one counter.
     */
    private Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();
    // 线程池 
    private ExecutorService executor;
	
	public EmojiDownloader(Context context) {
		// The context argument is not used here.
		executor = Executors.newFixedThreadPool(10);
	}

	/**
	 * Every entry must hold an Emoji under "the_emoji", since the lookup calls getEmoCode on it.
	 * Each code is matched to the first entry with that code. If any code is missing, the method
	 * returns at once: later codes are not scheduled, while tasks already submitted still run.
	 */
	public void downloadEmojis(IFetchEmojisByCodeListCallback callback, EmojiDao dao, final List<Map<String, Object>> emojiList,  List<String> emojicodes, final File directory, boolean useMainImage) {
		for(int i=0;i<emojicodes.size();i++){
			Emoji emojitemp = null;
			int index = -1;
			for (int j = 0; j < emojiList.size(); j++) {
				emojitemp = (Emoji) ((Map)emojiList.get(j)).get("the_emoji");
				if(emojitemp.getEmoCode().equals(emojicodes.get(i))){
					index = j;
					break;
				}
			}
			if(index < 0) return;
			Emoji emoji = (Emoji) ((Map)emojiList.get(index)).get("the_emoji");
			EmojiDownloadTask task = new EmojiDownloadTask(this, useMainImage, emoji, directory, emojiList, dao, callback);
			// The key must be the same raw URL string the task passes to downloadFile, or no
			// retries happen.
			retryCounts.put(useMainImage ? emoji.getMainImage() : emoji.getThumbail(), 0);
			executor.execute(task);
		}
	}
	
    /**
     * Returns true only when a 200 response was fully copied to directory/name. The URL is passed
     * through StringUtils.decodestr before connecting, while retryCounts is keyed by the URL as
     * given.
     */
    final boolean downloadFile(String url, File directory, String name) {
        Boolean result = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File file = new File(directory, name);
        try {
            connection = (HttpURLConnection) new URL(StringUtils.decodestr(url)).openConnection();
            connection.setConnectTimeout(20 *1000);
            connection.setReadTimeout(10 *1000);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            // Any other status throws nothing, so it falls through to the retry check after
            // finally.
            if (responseCode == 200) {
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 4];
                int n = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Removing the counter is what stops both retry checks from firing after a
                // success.
                this.retryCounts.remove(url);
                result = true;
            }
        } catch (Exception e) {
            KJLoger.debug( "download fail --" + url);
            // Trace: counter 0 fails, becomes 1 and recurses; 1 fails, becomes 2 and recurses; 2
            // fails and stops. That makes three attempts in all. The nested attempt runs before
            // this attempt's finally closes its streams.
            if (this.retryCounts.get(url) != null){
            	int retry = this.retryCounts.get(url);
	            if (retry < 2) {
	                KJLoger.debug(EmojiDownloader.TAG, "Re-download " + url + ":" + retry);
	                retry++;
	                this.retryCounts.put(url, retry);
	                return downloadFile(url, directory, name);
	            }
            }
        } finally {
        	try{
	        	if(in != null) in.close();
	        	if(out != null) out.close();
	        	if(connection != null) connection.disconnect();
        	}catch (IOException e) {
	            e.printStackTrace();
        	}
        }
        // retry as long as the download has not succeeded (e.g. a non-200 response)
        if (this.retryCounts.get(url) != null){
        	int retry = this.retryCounts.get(url);
            if (retry < 2) {
                KJLoger.debug(EmojiDownloader.TAG, "Re-download " + url + ":" + retry);
                retry++;
                this.retryCounts.put(url, retry);
                return downloadFile(url, directory, name);
            }
        }
        // After the last failed attempt, the counter stays at 2 in retryCounts.
        return result;
    }
    
    /**
     * Same lookup and early return as downloadEmojis, but it always fetches the main image,
     * through MainImageDownloadTask.
     */
    public void downloadEmojisMainImage(IFetchEmojisByCodeListCallback callback, EmojiDao dao, final List<Map<String, Object>> emojiList,  List<String> emojicodes, final File directory) {
		for(int i=0;i<emojicodes.size();i++){
			Emoji emojitemp = null;
			int index = -1;
			for (int j = 0; j < emojiList.size(); j++) {
				emojitemp = (Emoji) ((Map)emojiList.get(j)).get("the_emoji");
				if(emojitemp.getEmoCode().equals(emojicodes.get(i))){
					index = j;
					break;
				}
			}
			if(index < 0) return;
			Emoji emoji = (Emoji) ((Map)emojiList.get(index)).get("the_emoji");
			MainImageDownloadTask task = new MainImageDownloadTask(this, emoji, directory, emojiList, dao, callback);
			retryCounts.put(emoji.getMainImage(), 0);
			executor.execute(task);
		}
	}
}
