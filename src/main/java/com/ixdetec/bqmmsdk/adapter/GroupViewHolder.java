/*
 * Holds the title view of one category header row, plus its adapter.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.TextView;

class GroupViewHolder {
	TextView titleView;
	final PackageExpandableAdapter adapter;

	GroupViewHolder(PackageExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
