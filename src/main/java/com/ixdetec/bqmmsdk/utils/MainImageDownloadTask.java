/*
 * Runnable that downloads one emoji's main image on the EmojiDownloader pool and records the
 * result in the shared emojiList of "the_emoji"/"the_position" maps. The task that marks the
 * batch's last entry finished hands every emoji in the list to the callback.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MainImageDownloadTask implements Runnable {
	final EmojiDownloader downloader;
	final Emoji emoji;
	final File directory;
	final List emojiList;
	final EmojiDao dao;
	final IFetchEmojisByCodeListCallback callback;
	MainImageDownloadTask(EmojiDownloader downloader, Emoji emoji, final File directory, final List emojiList, EmojiDao dao, IFetchEmojisByCodeListCallback callback){
		this.downloader = downloader;
		this.emoji = emoji;
		this.directory = directory;
		this.emojiList = emojiList;
		this.dao = dao;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Example: main image "a.png" with guid g2 gives IMAGE_g2.png; any other ending gives
		// IMAGE_g2.gif.
		String name = emoji.getMainImage().endsWith(".png") ? "IMAGE_" + emoji.getGuid() + ".png" : "IMAGE_" + emoji.getGuid() + ".gif";
		boolean success = downloader.downloadFile(emoji.getMainImage(), directory, name);
		// Claiming an entry and checking completion happen under one lock, so two pool
		// threads never claim the same entry, and only the last one reports.
		synchronized (emojiList) {
			// Skips entries already marked -1, so repeated emo codes each claim their own entry.
			int index = -1;
			for (int j = 0; j < emojiList.size(); j++) {
				if(((Map)emojiList.get(j)).get("the_emoji") instanceof Emoji && ((Emoji)((Map)emojiList.get(j)).get("the_emoji")).getEmoCode().equals(emoji.getEmoCode()) && (Integer)((Map)emojiList.get(j)).get("the_position") != -1){
					index = j;
					break;
				}
			}
			// The thumb path is set to the main image file too, so both paths name the same file.
			if (success) {
				((Map)emojiList.get(index)).put("the_emoji", emoji);
				((Map)emojiList.get(index)).put("the_position", -1);
				emoji.setPathofImage(directory.getAbsolutePath() + File.separator + name);
				emoji.setPathofThumb(directory.getAbsolutePath() + File.separator + name);
				dao.saveEmoji(emoji);
			}else{
				((Map)emojiList.get(index)).put("the_emoji", emoji);
				((Map)emojiList.get(index)).put("the_position", -1);
			}
			// The callback fires only when every entry is -1; any earlier task sees a smaller
			// count and does nothing.
			List finished = new ArrayList();
			for (int i = 0; i < emojiList.size(); i++) {
				if((Integer)((Map)emojiList.get(i)).get("the_position") == -1)
					finished.add((Emoji)((Map)emojiList.get(i)).get("the_emoji"));
			}
			if(finished.size() == emojiList.size()) callback.onSuccess(finished);
		}
	}
}
