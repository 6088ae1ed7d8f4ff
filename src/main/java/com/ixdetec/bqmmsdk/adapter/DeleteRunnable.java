/*
 * Runs the slow part of a package deletion off the UI thread. It removes the package's cache
 * folder and its database rows, then posts a message so that PackageRemoveHandler updates the list
 * on the handler's thread.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Message;

import com.ixdetec.baseframe.utils.EmojiPathUtils;

import java.io.File;

class DeleteRunnable implements Runnable {
    final DeleteClickListener listener;

    DeleteRunnable(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EmojiPathUtils.deleteFolder(listener.adapter.context,
                "mmemoji_cache" + File.separator + listener.adapter.packages.get(listener.position).getGuid());
        listener.adapter.emojiManager.deleteEmojisByPackageId(listener.adapter.packages.get(listener.position).getGuid());
        listener.adapter.emojiManager.deleteEmojiPackageByGuid(listener.adapter.packages.get(listener.position).getGuid());

        // The message code must match the case in PackageRemoveHandler, and arg1 carries the row
        // index to remove.
        Message msg = new Message();
        msg.what = 0x12367;
        msg.arg1 = listener.position;
        listener.adapter.handler.sendMessage(msg);

    }
}
