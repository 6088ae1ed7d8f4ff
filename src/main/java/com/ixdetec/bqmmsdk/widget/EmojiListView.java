/*
 * A horizontal LinearLayout filled from a ListAdapter: setAdapter removes the existing children
 * and adds one view per item, in adapter order.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's cells side by side (the shortcut popup's up to three faces).
 */
public class EmojiListView extends LinearLayout {

	public EmojiListView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView gives each item a fresh view; later adapter changes show only
			// when setAdapter runs again.
			addView(adapter.getView(i, null, this));
		}
	}
}
