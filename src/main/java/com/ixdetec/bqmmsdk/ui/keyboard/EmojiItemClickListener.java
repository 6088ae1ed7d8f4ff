/*
 * Handles a tap on one cell of an emoji grid page. The cell's Emoji is looked up by position in
 * that page's list. The delete_flag item added by LoadEmojisTask calls the fragment listener's
 * onDeleteClick. Any other emoji calls onSmallEmojiClick and then logs a click event with its
 * package id and guid. While the fragment has no listener, a tap does nothing, not even the
 * analytics event.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.AdapterView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.List;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiPagerFragment fragment;
    final List emojis;

    EmojiItemClickListener(EmojiPagerFragment emojiPagerFragment, List emojis) {
        fragment = emojiPagerFragment;
        this.emojis = emojis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            // position indexes this page's own sublist, not the whole package, because each grid
            // gets its own listener.
            Emoji emoji = (Emoji) emojis.get(position);
            if (emoji.getEmoCode().equals("delete_flag")) {
                fragment.listener.onDeleteClick();
            } else {
                fragment.listener.onSmallEmojiClick(emoji);
                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(emoji.getPackageId());
                param.setEmojiId(emoji.getGuid());
                Analytics.countEventWithParam(fragment.activity, AnalyticsEvent.clickSmallEmojiOnKeyboard.toString(), param);
            }
        }
    }

}
