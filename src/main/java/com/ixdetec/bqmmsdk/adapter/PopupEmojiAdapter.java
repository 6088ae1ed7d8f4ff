/*
 * Adapts a list of emojis to cells built by DetailViewFactory.createHorListItem, and chooses per
 * emoji whether the static image view or the movie view is shown. The selection listener is
 * optional and can be set or replaced at any time. Clicks read the field when they happen, so a
 * listener set after the cells exist still receives them. Every click is counted in analytics,
 * whether or not a listener is set.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.DetailViewFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiSelectListener;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.List;
import java.util.Map;

/**
 * The shortcut popup's faces: a png in an image view, anything else as a movie; a tap selects it.
 */
public class PopupEmojiAdapter extends BaseAdapter {
	private final Context context;
	private final List<Emoji> emojis;
	private EmojiSelectListener listener;

	public PopupEmojiAdapter(Context context, List<Emoji> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	public void setEmojiSelectListener(EmojiSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a fresh cell. The GONE set on one of its
		// two views therefore never carries over to another position.
		final Emoji emoji = emojis.get(position);
		View item = DetailViewFactory.createHorListItem(context);
		Map<String, Integer> ids = (Map<String, Integer>) item.getTag();
		ImageView png = (ImageView) item.findViewById(ids.get("horListItemImageViewPNG"));
		GifMovieView gif = (GifMovieView) item.findViewById(ids.get("horListItemGifMovieViewGIF"));
		// Only a mainImage ending in ".png" shows the image view; a null mainImage or any other
		// ending goes to the movie view. Either way the file loaded is pathofImage, not mainImage.
		if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
			gif.setVisibility(View.GONE);
			Glide.with(context).load(emoji.getPathofImage()).into(png);
		} else {
			png.setVisibility(View.GONE);
			gif.setMovieResourceByUri(emoji.getPathofImage());
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEmojiSelected(emoji);
				}
				Analytics.countEvent(context, AnalyticsEvent.clickPopupEmoji.toString());
			}
		});
		return item;
	}
}
