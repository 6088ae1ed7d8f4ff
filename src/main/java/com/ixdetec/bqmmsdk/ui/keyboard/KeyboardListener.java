package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Callbacks from the keyboard's pages: onEmojiClick for a tapped big face, onDeleteClick for the
 * delete cell, and onSmallEmojiClick for a tapped small emoji.
 */
public interface KeyboardListener {
    public void onEmojiClick(Emoji emoji);

    public void onDeleteClick();

    public void onSmallEmojiClick(Emoji emoji);

}
