/*
 * States read by EmojiPagerFragment.loadData to pick loading, error, emoji loading or no change.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

public enum PanelState {
    init, initFailed, inited, error;
}
