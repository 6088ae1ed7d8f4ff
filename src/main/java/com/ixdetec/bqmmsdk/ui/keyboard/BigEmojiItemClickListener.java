/*
 * Turns a tap on a big-emoji cell into a keyboard listener callback and an analytics click event.
 * BigEmojiPageFragment.setupPages builds one of these per page with that page's slice of emojis,
 * so the tapped position indexes the slice directly.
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

class BigEmojiItemClickListener implements OnItemClickListener {

    final BigEmojiPageFragment fragment;
    final List emojis;

    BigEmojiItemClickListener(BigEmojiPageFragment bigEmojiPageFragment, List emojis) {
        this.fragment = bigEmojiPageFragment;
        this.emojis = emojis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no keyboard listener set, a tap does nothing and no event is counted.
        if (fragment.listener != null) {
            fragment.listener.onEmojiClick((Emoji) emojis.get(position));
            BQMMEventParam param = new BQMMEventParam();
            param.setPackageId(((Emoji) emojis.get(position)).getPackageId());
            param.setEmojiId(((Emoji) emojis.get(position)).getGuid());
            Analytics.countEventWithParam(fragment.activity, AnalyticsEvent.clickBigEmojiOnKeyboard.toString(), param);
        }
    }

}
