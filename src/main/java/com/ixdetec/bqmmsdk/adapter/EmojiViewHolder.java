package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one grid cell's image and text views, stored as the cell's tag by BigEmojiGridAdapter.
 */
class EmojiViewHolder {
    ImageView faceImageView;
	TextView faceTextView;
}
