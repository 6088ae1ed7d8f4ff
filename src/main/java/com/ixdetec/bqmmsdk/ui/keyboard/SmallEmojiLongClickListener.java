/*
 * Opens the enlarged preview for a long-pressed small-emoji cell and marks that cell as pressed on
 * its grid, using the page slice that setupPages passed in.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixdetec.bqmmsdk.widget.EmojiGridView;

import java.util.List;

class SmallEmojiLongClickListener implements OnItemLongClickListener {

    final SmallEmojiPageFragment fragment;
    final List emojis;
    final EmojiGridView gridView;

    SmallEmojiLongClickListener(SmallEmojiPageFragment smallEmojiPageFragment, List emojis, EmojiGridView gridView) {
        this.fragment = smallEmojiPageFragment;
        this.emojis = emojis;
        this.gridView = gridView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is the delete key and gets no preview
        if (position != emojis.size() - 1) {
            fragment.showLongPressPreview(view, position, emojis);
            gridView.setPressedPosition(position);
        }

        // The long press is consumed even on the delete key, so the grid performs no item click
        // for it either.
        return true;
    }

}
