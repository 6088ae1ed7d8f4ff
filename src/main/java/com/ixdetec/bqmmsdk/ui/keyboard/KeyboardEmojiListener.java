/*
 * Relays the three KeyboardListener callbacks (emoji, small emoji and delete) to the keyboard's
 * own keyBoardListener. The field is read at each call, so it may be set or replaced later; while
 * it is null, the callbacks are dropped.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

class KeyboardEmojiListener implements KeyboardListener {
    final BQMMKeyboard keyboard;

    KeyboardEmojiListener(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (keyboard.keyBoardListener != null) {
            keyboard.keyBoardListener.onEmojiClick(emoji);
        }
    }

    @Override
    public void onSmallEmojiClick(Emoji emoji) {
        if (keyboard.keyBoardListener != null) {
            keyboard.keyBoardListener.onSmallEmojiClick(emoji);
        }
    }

    @Override
    public void onDeleteClick() {
        if (keyboard.keyBoardListener != null) {
            keyboard.keyBoardListener.onDeleteClick();
        }
    }
}
