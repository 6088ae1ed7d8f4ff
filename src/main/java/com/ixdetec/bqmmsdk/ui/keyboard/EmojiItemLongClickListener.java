/*
 * Shows the enlarged preview for a long-pressed grid cell and marks that cell as pressed on the
 * grid, except for the page's last cell.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.AdapterView;

import com.ixdetec.bqmmsdk.widget.EmojiGridView;

import java.util.List;

class EmojiItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EmojiPagerFragment fragment;
    final List emojis;
    final EmojiGridView gridView;

    EmojiItemLongClickListener(EmojiPagerFragment emojiPagerFragment, List singlePages, EmojiGridView gv) {
        fragment = emojiPagerFragment;
        emojis = singlePages;
        gridView = gv;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell of every page is the delete button added by LoadEmojisTask. Returning true
        // consumes the long press, so no item click follows it.
        if (position != emojis.size() - 1) {
            fragment.showPreview(view, position, emojis);
            gridView.setPressedPosition(position);
        }
        return true;
    }

}
