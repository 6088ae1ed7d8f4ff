/*
 * Holds the views of one package row so PackageExpandableAdapter can rebind a recycled row without
 * new lookups, along with the adapter that built it.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.DownloadButton;

class ChildViewHolder {
	ImageView coverView;
	ImageView newEmojiView;
	TextView titleView;
	TextView introView;
	TextView timeView;
	DownloadButton downloadButton;
	RelativeLayout rootView;
	final PackageExpandableAdapter adapter;
	
	ChildViewHolder(PackageExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
