package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Callbacks for emoji taps, long presses and the store button.
 */
public interface KeyboardListener {
    public void onEmojiClick(Emoji emoji);

    public void onStoreClick();

    public void onEmojiLongPress(Emoji emoji);

}
