package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Callbacks from the keyboard's pages: onEmojiClick for a tapped big face, onStoreClick for the
 * delete cell, and onEmojiLongPress for a tapped small emoji.
 */
public interface KeyboardListener {
    public void onEmojiClick(Emoji emoji);

    public void onStoreClick();

    public void onEmojiLongPress(Emoji emoji);

}
