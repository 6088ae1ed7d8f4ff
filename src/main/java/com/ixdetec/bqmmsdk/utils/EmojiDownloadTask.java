/*
 * Runnable that fetches either the main image or the thumbnail of one emoji on the EmojiDownloader
 * pool. It then records the outcome in the shared emojiList, where each entry is a map holding
 * "the_emoji" and "the_position". Any tasks built from one batch share that list, and the task
 * that marks the last entry finished passes all of the batch's emojis to the callback.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EmojiDownloadTask implements Runnable {
	final EmojiDownloader downloader;
	final boolean useMainImage;
	final Emoji emoji;
	final File directory;
	final List emojiList;
	final EmojiDao dao;
	final IFetchEmojisByCodeListCallback callback;
	/**
	 * The emojiList must be the same list object that every task of the batch holds, since it is
	 * both the shared state and the lock.
	 */
	EmojiDownloadTask(EmojiDownloader downloader, boolean isMainImage, Emoji emoji, final File directory, final List emojiList, EmojiDao dao, IFetchEmojisByCodeListCallback callback){
		this.downloader = downloader;
		this.useMainImage = isMainImage;
		this.emoji = emoji;
		this.directory = directory;
		this.emojiList = emojiList;
		this.dao = dao;
		this.callback = callback;
	}

	@Override
	public void run() {
		String name = "";
		Boolean success = false;
		if(useMainImage){
			// Example: a main image URL ending ".png" with guid g1 gives IMAGE_g1.png; any other
			// ending, ".jpg" included, gives IMAGE_g1.gif.
			name = emoji.getMainImage().endsWith(".png") ? "IMAGE_" + emoji.getGuid() + ".png" : "IMAGE_" + emoji.getGuid() + ".gif";
			success = downloader.downloadFile(emoji.getMainImage(), directory, name);
		}else{
			// A non-png thumbnail is saved as THUMB_<guid>.gif, apart from the main image.
			name = emoji.getThumbail().endsWith(".png") ? "THUMB_" + emoji.getGuid() + ".png" : "THUMB_" + emoji.getGuid() + ".gif";
			success = downloader.downloadFile(emoji.getThumbail(), directory, name);
		}
		// Claiming an entry and checking completion happen under one lock, so two pool
		// threads never claim the same entry, and only the last one reports.
		synchronized (emojiList) {
			// Finds the first entry with the same emo code that is not yet marked -1, so duplicate
			// codes in one batch each claim a separate entry.
			int index = -1;
			for (int j = 0; j < emojiList.size(); j++) {
				if(((Map)emojiList.get(j)).get("the_emoji") instanceof Emoji && ((Emoji)((Map)emojiList.get(j)).get("the_emoji")).getEmoCode().equals(emoji.getEmoCode()) && (Integer)((Map)emojiList.get(j)).get("the_position") != -1){
					index = j;
					break;
				}
			}
			// Both image and thumb paths point to the one file just written, whichever kind it
			// was.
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
			// Example: with three entries, the first two finishing tasks count 1 and 2 and stay
			// silent; the third counts 3 and calls onSuccess, on its pool thread and while still
			// holding the lock.
			List finished = new ArrayList();
			for (int i = 0; i < emojiList.size(); i++) {
				if((Integer)((Map)emojiList.get(i)).get("the_position") == -1)
					finished.add((Emoji)((Map)emojiList.get(i)).get("the_emoji"));
			}
			if(finished.size() == emojiList.size()) callback.onSuccess(finished);
		}
	}
}
