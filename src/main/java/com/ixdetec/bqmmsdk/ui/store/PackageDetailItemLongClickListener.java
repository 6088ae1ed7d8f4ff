/*
 * Long-pressing a grid cell on the package detail screen opens a popup preview for that emoticon
 * and marks the cell as pressed. Returning true consumes the event, so no normal click follows.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;
import android.widget.AdapterView;

class PackageDetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EmojiPackageDetail packageDetail;

    PackageDetailItemLongClickListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,
                                   View view, int position, long id) {
        packageDetail.showEmojiPopup(view, position);
        packageDetail.emojiGrid.setPressedPosition(position);
        return true;
    }
}
