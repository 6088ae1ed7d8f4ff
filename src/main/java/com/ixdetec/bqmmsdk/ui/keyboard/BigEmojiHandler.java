/*
 * Receives the emoji list that BigEmojiLoader reads on its worker thread. On the handler's own
 * thread, it reports the list to the fragment's init listener and then builds the fragment's pages
 * from it.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

class BigEmojiHandler extends Handler {

    final BigEmojiPageFragment fragment;

    BigEmojiHandler(BigEmojiPageFragment bigEmojiPageFragment) {
        this.fragment = bigEmojiPageFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Matches the what value that BigEmojiLoader sets; any other message is ignored.
        case 74599:
            List<Emoji> emojis = (List<Emoji>) msg.obj;
            if (fragment.initListener != null && fragment.emojiPackage != null) {
                fragment.initListener.onInitFaceData(fragment.emojiPackage.getGuid(), emojis);
            }
            fragment.setupPages(emojis);
            break;
        default:
            break;
        }
    }

}
