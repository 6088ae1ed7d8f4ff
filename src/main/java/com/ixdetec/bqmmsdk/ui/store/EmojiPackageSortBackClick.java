/*
 * Back control on the sort screen: it closes the screen without saving, so an order changed by
 * dragging is not stored.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

class EmojiPackageSortBackClick implements View.OnClickListener {
    final EmojiPackageSort sort;

    EmojiPackageSortBackClick(EmojiPackageSort sort) {
        this.sort = sort;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        sort.onBackPressed();
    }
}
