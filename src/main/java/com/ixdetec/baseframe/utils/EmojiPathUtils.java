/*
 * Builds the file paths of a downloaded package's assets from the package guid, and removes a
 * package directory recursively.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths of downloaded package files: filesDir/mmemoji_cache/<package guid>/<file>.
 */
public class EmojiPathUtils {

    /**
     * type 0: the package's tab icon; 1: an emoji's thumbnail; 2: an emoji's image.
     */
    public static String getEmojiPath(Context context, String packageGuid, String emojiGuid, int type) {
        String name;
        // Any type other than 0 or 1 names the emoji's GIF; for example, type 2 with guid g gives
        // IMAGE_g.gif.
        if (type == 0) {
            name = "title_keyboard_icon.png";
        } else if (type == 1) {
            name = "THUMB_" + emojiGuid + ".png";
        } else {
            name = "IMAGE_" + emojiGuid + ".gif";
        }
        // Only the path is built; no file or directory is created.
        return new File(new File(context.getFilesDir(), "mmemoji_cache" + File.separator + packageGuid), name).getPath();
    }

    /** Deletes filesDir/relativePath and everything under it. */
    public static void deleteFolder(Context context, String relativePath) {
        delete(new File(context.getFilesDir(), relativePath));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Failures are
     * ignored, and a missing path does nothing.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
