/*
 * Receives the emoji list, delete keys included, that SmallEmojiLoader posts, and hands it to
 * SmallEmojiPageFragment.setupPages on the handler's thread. It notifies no init listener.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

class SmallEmojiHandler extends Handler {

    final SmallEmojiPageFragment fragment;

    SmallEmojiHandler(SmallEmojiPageFragment smallEmojiPageFragment) {
        this.fragment = smallEmojiPageFragment;
    }

    @SuppressLint("ValidFragment")
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Matches the what value that SmallEmojiLoader sets.
        case 74600:
            List<Emoji> emojis = (List<Emoji>) msg.obj;
            fragment.setupPages(emojis);
            break;
        default:
            break;
        }
    }

}
