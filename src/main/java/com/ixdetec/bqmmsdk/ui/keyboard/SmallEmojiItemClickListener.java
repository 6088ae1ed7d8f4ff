/*
 * Turns a tap on a small-emoji cell into a keyboard listener callback. The delete key calls
 * onDeleteClick; any other emoji calls onSmallEmojiClick and is counted as an analytics click.
 * setupPages builds one listener per page with that page's slice, so position indexes the slice
 * directly.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.List;

class SmallEmojiItemClickListener implements OnItemClickListener {

    final SmallEmojiPageFragment fragment;
    final List emojis;

    SmallEmojiItemClickListener(SmallEmojiPageFragment smallEmojiPageFragment, List emojis) {
        this.fragment = smallEmojiPageFragment;
        this.emojis = emojis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no keyboard listener set, taps do nothing, including taps on the delete key.
        if (fragment.listener != null) {
            // Cells marked delete_flag go to onDeleteClick and are not counted. Every other
            // cell is passed to the listener and logged as a click event.
            if (((Emoji) emojis.get(position)).getEmoCode().equals("delete_flag")) {
                // The delete key is the marker Emoji that SmallEmojiLoader inserts with only its
                // emo code set.
                fragment.listener.onDeleteClick();
            } else {
                fragment.listener.onSmallEmojiClick((Emoji) emojis.get(position));
                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(((Emoji) emojis.get(position)).getPackageId());
                param.setEmojiId(((Emoji) emojis.get(position)).getGuid());
                Analytics.countEventWithParam(fragment.activity, AnalyticsEvent.clickSmallEmojiOnKeyboard.toString(), param);
            }
        }
    }

}
