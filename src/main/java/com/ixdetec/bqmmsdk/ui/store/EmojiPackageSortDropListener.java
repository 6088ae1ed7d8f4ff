package com.ixdetec.bqmmsdk.ui.store;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Moves the dropped package in the adapter and tracks whether the order changed.
 */
class EmojiPackageSortDropListener implements DragSortListView.DropListener {
    final EmojiPackageSort sort;

    EmojiPackageSortDropListener(EmojiPackageSort sort) {
        this.sort = sort;
    }

    @Override
    public void drop(int from, int to) {
        // A drop back onto its own position changes nothing. Any other drop sets the flag, even
        // when the adapter is not built yet.
        if (from != to) {
            sort.orderChanged = true;
            if (sort.sortAdapter != null) {
                EmojiPackage item = (EmojiPackage) sort.sortAdapter.getItem(from);
                sort.sortAdapter.removeItem(from);
                sort.sortAdapter.insertItem(item, to);
            }
        }
    }
}
