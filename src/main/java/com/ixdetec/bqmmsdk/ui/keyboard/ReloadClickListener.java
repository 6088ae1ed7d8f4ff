/*
 * Handles the retry button by asking the fragment's reloadListener, read at click time, to reload
 * the default package. Without a listener, the tap does nothing.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final EmojiPagerFragment fragment;

    ReloadClickListener(EmojiPagerFragment emojiPagerFragment) {
        fragment = emojiPagerFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.reloadListener != null) {
            fragment.reloadListener.onReloadDefaultPackage();
        }
    }

}
