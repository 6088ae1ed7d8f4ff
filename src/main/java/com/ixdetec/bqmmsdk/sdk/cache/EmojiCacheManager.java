/*
 * Moves stored emoji packages from an older cache location to a newer one, once per install.
 * initCache runs migrateEmojiPackages only while the stored preference value is 0, then always
 * writes 2, so later calls skip the migration. For each package in EmojiDao, the first emoji's
 * image path decides whether the package still lives under the app cache dir. If it does, the
 * package is either queued for download through DownloadManager when too few files remain, or
 * copied to the files dir, with its rows in EmojiDao then rewritten to the new paths.
 */
package com.ixdetec.bqmmsdk.sdk.cache;

import android.content.Context;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.PackageConverter;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiCacheManager {

	/**
	 * The version must be read before it is written; swapping the two calls would mean the
	 * migration never runs.
	 */
	public static void initCache(Context mContext) {
		if (getCacheVersion(mContext) == 0) {
			migrateEmojiPackages(mContext);
		}
		setCacheVersion(mContext);
	}

	private static int getCacheVersion(Context mContext) {
		return PreferenceUtils.getInt(mContext, "BQMMSDKVersion", "BQMMSDKVersion");
	}

	private static void setCacheVersion(Context mContext) {
		// Any nonzero value stops the migration, and 2 is the value written.
		PreferenceUtils.putInt(mContext, "BQMMSDKVersion", "BQMMSDKVersion", 2);
	}

	private static void migrateEmojiPackages(Context mContext) {
		EmojiDao db = new EmojiDao(mContext);
		List<EmojiPackage> packages = db.getAllEmojiPackages();
		if (packages != null && packages.size() > 0) {
			String oldPath = null;
			String newPath = null;
			for (int i = 0; i < packages.size(); i++) {
				// Both paths end in "mmemoji_cache/<package guid>", the first under getCacheDir
				// and the second under getFilesDir.
				oldPath = mContext.getCacheDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packages.get(i).getGuid();
				newPath = mContext.getFilesDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packages.get(i).getGuid();
				List<Emoji> emojis = db.getEmojisByPackageId(packages.get(i).getGuid());
				if (emojis != null && emojis.size() > 0) {
					// Only the first emoji is checked: a package whose first image path is empty
					// or points elsewhere is treated as already migrated and is left alone.
					if (!emojis.get(0).getPathofImage().equals("") && emojis.get(0).getPathofImage().startsWith(oldPath)) {
						// Two files are expected per emoji, a thumbnail and an image, so a package
						// with 10 emojis needs at least 20 files as counted by
						// FileUtils.getFileCount.
						if (!hasEnoughFiles(oldPath, emojis.size() * 2)) {// has no enough files, download again
							queuePackageDownload(packages.get(i), emojis);
						} else {// has enough files, copy to new path
							// The old directory is kept. Stored paths are rewritten only after
							// every file is copied; a failed copy leaves them on the old files.
							if (!copyDirectory(oldPath, newPath)) {
								// The package is skipped, and its database rows keep pointing at
								// the old directory.
								continue;
							}
							for (int j = 0; j < emojis.size(); j++) {
								Emoji emoji = emojis.get(j);
								// The last argument selects the kind of path: 1 for the thumbnail,
								// 2 for the image, and 0 with an empty emoji guid for the package
								// chat icon below.
								emoji.setPathofThumb(EmojiPathUtils.getEmojiPath(mContext, packages.get(i).getGuid(), emoji.getGuid(), 1));
								emoji.setPathofImage(EmojiPathUtils.getEmojiPath(mContext, packages.get(i).getGuid(), emoji.getGuid(), 2));
								db.saveEmoji(emoji);
							}
							packages.get(i).setPathofchatIcon(EmojiPathUtils.getEmojiPath(mContext, packages.get(i).getGuid(), "", 0));
							db.saveEmojiPackage(packages.get(i));
						}
					}
				}
			}
		}
	}
	/**
	 * Builds a download event that starts at progress 0 in DOWNLOADING state from the stored
	 * package, and hands it to the shared DownloadManager.
	 */
	private static void queuePackageDownload(EmojiPackage emojiPackage, List<Emoji> emojis) {
		DownloadEvent downloadEvent = new DownloadEvent();
		EmoticonPackage emoticonPackage = PackageConverter.toEmoticonPackage(emojiPackage, null);
		downloadEvent.setEmoticonPackage(emoticonPackage);
		downloadEvent.setDescription(emoticonPackage.getName());
		downloadEvent.setProgress(0.0f);
		downloadEvent.status = DownloadStatus.DOWNLOADING;

		// "0" queues an update with an emoticon list rebuilt from the stored emojis. "1" queues a
		// full download. Any other value queues nothing. The event carries the flag on.
		if (emojiPackage.getIsDefaultPackage().equals("0")) {
			downloadEvent.setIsDefaultPackage("0");
			// The update's total size is fixed at 1 instead of being taken from the package.
			downloadEvent.setTotalSize(1f);
			List<Emoticon> emoticons = new ArrayList<Emoticon>();
			for (int j = 0; j < emojis.size(); j++) {
				Emoticon emoticon = new Emoticon();
				Emoji emojiTemp = emojis.get(j);
				emoticon.setEmoCode(emojiTemp.getEmoCode());
				emoticon.setEmoText(emojiTemp.getEmoText());
				emoticon.setGuid(emojiTemp.getGuid());
				emoticon.setMainImage(emojiTemp.getMainImage());
				emoticon.setThumbail(emojiTemp.getThumbail());
				emoticon.setPackage_id(emojiPackage.getGuid());
				emoticons.add(emoticon);
			}
			downloadEvent.getEmoticonPackage().setEmoticions(emoticons);
			DownloadManager.getInstance().addUpdate(downloadEvent);
		} else if (emojiPackage.getIsDefaultPackage().equals("1")) {
			downloadEvent.setIsDefaultPackage("1");
			DownloadManager.getInstance().addDownload(downloadEvent);
		}
	}

	/**
	 * True when the directory holds at least size entries by FileUtils' count, for example 20 or
	 * more files for a size of 20.
	 */
	private static boolean hasEnoughFiles(String path, int size) {
		File file = new File(path);
		if (FileUtils.getFileCount(file) >= size) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recursive copy. If srcPath is not a listable directory, list() returns null and the
	 * resulting exception lands in the catch. Any exception stops the rest of the copy and gives
	 * false.
	 */
	private static boolean copyDirectory(String srcPath, String desPath) {
		try {
			// The result of mkdirs is ignored; a directory that already exists is fine, and a
			// failure shows up as an exception when the files are opened.
			new File(desPath).mkdirs();
			File file = new File(srcPath);
			String[] filePath = file.list();

			for (int i = 0; i < filePath.length; i++) {
				File temp;
				// Avoids a doubled separator when srcPath already ends with one.
				if (srcPath.endsWith(File.separator)) {
					temp = new File(srcPath + filePath[i]);
				} else {
					temp = new File(srcPath + File.separator + filePath[i]);
				}
				if (temp.isFile()) {
					try (FileInputStream fis = new FileInputStream(temp);
							FileOutputStream fos = new FileOutputStream(desPath + "/" + temp.getName())) {
						byte[] buffer = new byte[5 * 1024];
						int length;
						while ((length = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
						}
						fos.flush();
					}
				}
				// A failed subdirectory copy returns false right away, so the entries after it are
				// not copied.
				if (temp.isDirectory() && !copyDirectory(srcPath + "/" + filePath[i], desPath + "/" + filePath[i])) {
					return false;
				}
			}
		} catch (Exception e) {
			System.out.println("复制整个文件夹内容操作出错");
			return false;
		}
		return true;
	}

}
