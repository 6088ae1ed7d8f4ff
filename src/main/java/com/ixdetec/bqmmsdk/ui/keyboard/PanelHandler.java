/*
 * Delivers LoadEmojisTask's result to the fragment. Message 74601 carries the List<Emoji>, which
 * is passed to showEmojis on this handler's looper thread; other codes are ignored.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

class PanelHandler extends Handler {
    final EmojiPagerFragment panel;

    PanelHandler(EmojiPagerFragment pagerFragment) {
        panel = pagerFragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 74601:
                @SuppressWarnings("unchecked")
                List<Emoji> items = (List<Emoji>) msg.obj;
                panel.showEmojis(items);
                break;

            default:
                break;
        }
    }
}
