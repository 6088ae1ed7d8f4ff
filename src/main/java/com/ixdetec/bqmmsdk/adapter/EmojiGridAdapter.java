/*
 * Serves one grid in two modes chosen by the constructor: the first sets emojis, the second sets
 * emoticons, and every method tests emojis for null to pick the mode. Cells come from
 * KeyboardItemLayoutFactory or one of two DetailViewFactory layouts, and each carries a name-to-id
 * map in its tag for finding the image view. Keyboard emojis are decoded synchronously from local
 * thumbnail files, while emoticons load with Glide from their thumbnail address.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.KeyboardItemLayoutFactory;
import com.ixdetec.bqmmsdk.layout.DetailViewFactory;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A grid of emoji images: the keyboard's stored small emojis (with the delete cell, whose code is
 * "delete_flag"), or a package's emoticons from the server in the store.
 */
public class EmojiGridAdapter extends BaseAdapter {
	private final Context context;
	private List<Emoji> emojis;
	private List<Emoticon> emoticons;
	/**
	 * In emoticon mode, true picks the emoji-grid cell and its image key, and false picks the
	 * face-grid one.
	 */
	private boolean isEmojiPackage;

	public EmojiGridAdapter(Context context, AbsListView gridView, Collection<Emoji> emojis) {
		this.context = context;
		this.emojis = (List<Emoji>) emojis;
	}

	public EmojiGridAdapter(List<Emoticon> emoticons, Context context, boolean isEmojiPackage) {
		this.context = context;
		this.emoticons = emoticons;
		this.isEmojiPackage = isEmojiPackage;
	}

	@Override
	public int getCount() {
		return emojis != null ? emojis.size() : emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis != null ? emojis.get(position) : emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String key;
		if (convertView == null) {
			convertView = emojis != null ? KeyboardItemLayoutFactory.createKeyboardItemView(context)
					: isEmojiPackage ? DetailViewFactory.createEmojiGridItem(context) : DetailViewFactory.createFaceGridItem(context);
		}
		// The key is recomputed with the same mode test that chose the layout, so it matches the
		// id map in the view's tag.
		key = emojis != null ? "keyboardimageview" : isEmojiPackage ? "emojiGridViewImageView" : "faceGridViewImageView";
		Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
		ImageView image = (ImageView) convertView.findViewById(ids.get(key));
		if (emojis == null) {
			Glide.with(context).load(emoticons.get(position).getThumbail()).into(image);
		} else if ("delete_flag".equals(emojis.get(position).getEmoCode())) {
			// The delete cell shows the platform delete icon instead of a file.
			image.setImageResource(android.R.drawable.ic_input_delete);
		} else {
			// The thumbnail is decoded on the UI thread at 30 dp square, for example 90x90 px at
			// density 3. A missing file gives null, which leaves the cell empty.
			int size = DensityUtils.dip2px(context, 30);
			image.setImageBitmap(BitmapCreate.bitmapFromFile(emojis.get(position).getPathofThumb(), size, size));
		}
		return convertView;
	}
}
