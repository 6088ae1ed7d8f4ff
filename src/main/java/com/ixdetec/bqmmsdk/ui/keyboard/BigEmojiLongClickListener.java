/*
 * Opens the enlarged preview for a long-pressed big-emoji cell and marks that cell as pressed on
 * its grid, using the page slice that setupPages passed in.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixdetec.bqmmsdk.widget.EmojiGridView;

import java.util.List;

class BigEmojiLongClickListener implements OnItemLongClickListener {

    final BigEmojiPageFragment fragment;
    final List emojis;
    final EmojiGridView gridView;

    BigEmojiLongClickListener(BigEmojiPageFragment bigEmojiPageFragment, List emojis, EmojiGridView gridView) {
        this.fragment = bigEmojiPageFragment;
        this.emojis = emojis;
        this.gridView = gridView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showLongPressPreview(view, position, emojis);
        gridView.setPressedPosition(position);
        // Returning true marks the long press as consumed, so the grid does not also perform an
        // item click for it.
        return true;
    }

}
