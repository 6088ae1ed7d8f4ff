/*
 * Plain holder of one row's view references, with no logic of its own. Its view fields stay null
 * until the owner assigns them, and the adapter reference is fixed at construction.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one row of the downloaded-package list, kept as the row's tag.
 */
class PackageItemHolder
{
    RelativeLayout itemLayout;
    ImageView image;
    TextView name;
    Button deleteButton;
    TextView splitLine;
    final EmojiPackageAdapter adapter;

    PackageItemHolder(EmojiPackageAdapter adapter)
    {
	this.adapter = adapter;
    }
}
