package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Forwards panel events to the keyboard's listener; events are dropped while no listener is set.
 */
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
    public void onEmojiLongPress(Emoji emoji) {
        if (keyboard.keyBoardListener != null) {
            keyboard.keyBoardListener.onEmojiLongPress(emoji);
        }
    }

    @Override
    public void onStoreClick() {
        if (keyboard.keyBoardListener != null) {
            keyboard.keyBoardListener.onStoreClick();
        }
    }
}
