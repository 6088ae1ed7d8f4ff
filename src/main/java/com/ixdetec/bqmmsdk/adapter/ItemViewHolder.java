/*
 * Holds a face cell's image and caption views so that a recycled cell skips the id lookups.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
    ImageView image;
    TextView  text;
}
