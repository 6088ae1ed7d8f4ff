/*
 * Callback contract that receives an Emoji when one is selected.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface EmojiSelectListener {
    void onEmojiSelected(Emoji emoji);
}
