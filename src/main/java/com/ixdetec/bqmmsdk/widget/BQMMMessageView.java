/*
 * A message bubble that inflates a left or right layout chosen by the isleftview attribute and
 * holds a text view, an image view and a GifMovieView from that layout. showFaceMessage shows one
 * emoji as a picture: png through Glide in the image view, gif in the GifMovieView, and a
 * load-fail image for missing or invalid input. showMixedMessage renders text with inline
 * thumbnails of faceSize pixels. The loadDefault methods switch visibility to a loading picture or
 * an empty text view.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class BQMMMessageView extends RelativeLayout {

	private TextView								textView;
	private ImageView							imageView;
	private GifMovieView						gifView;
	/**
	 * Read from attributes before init, which uses it to pick the layout.
	 */
	private volatile boolean					isLeft	= false;
	Context										context;
	private int faceSize;
	

	public BQMMMessageView(Context context) {
		super(context);
	}

	public BQMMMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// readAttributes must run first: init branches on isLeft to choose the layout.
		readAttributes(context, attrs);
		init(context);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceUtils.getStyleable(context, "styleable", "BQMMMessageView"));

		isLeft = a.getBoolean(ResourceUtils.getResourceId(context, "styleable",
				"BQMMMessageView_isleftview"), false);
		a.recycle();
	}
	
	/**
	 * size is stored as the pixel edge length for thumbnails drawn by later showMixedMessage
	 * calls.
	 */
	public void setBQMMMessageEmojiSize(int unit, int size) {
		faceSize = size;
	}

	private void init(Context context) {
		this.context = context;
		if (isLeft) {
			LayoutInflater.from(context).inflate(
					ResourceUtils.getResourceId(context, "layout",
							"bqmm_message_view_left"), this, true);
		} else {
			LayoutInflater.from(context).inflate(
					ResourceUtils.getResourceId(context, "layout",
							"bqmm_message_view_right"), this, true);
		}

		setmTextView((TextView) findViewById(ResourceUtils.getResourceId(context,
				"id", "bqmm_message_tv")));
		setmImageView((ImageView) findViewById(ResourceUtils.getResourceId(context,
				"id", "bqmm_message_img")));
		setmGifMovieView((GifMovieView) findViewById(ResourceUtils.getResourceId(
				context, "id", "bqmm_message_gif")));
		
		// Default thumbnail size of 26dp, set after the views are found.
		faceSize = DensityUtils.dip2px(context, 26);
	}

	/**
	 * Only the first element is shown; any further elements are ignored.
	 */
	public void showFaceMessage(List<Emoji> mixedMsg) {
		if (mixedMsg == null||mixedMsg.size()<=0) {
			Glide.with(getContext())
			.load(ResourceUtils.getResourceId(getContext(), "drawable", "bqmm_emoji_loadfail"))
			.into(imageView);
			return;
		} else {
			Object obj = mixedMsg.get(0);
			if (obj instanceof Emoji) {
				Emoji emoji = (Emoji) obj;
				// A null or empty guid counts as an unknown emoji and shows the load-fail image.
				if (emoji.getGuid() == null||emoji.getGuid().equals("")) {
					Glide.with(getContext())
					.load(ResourceUtils.getResourceId(getContext(), "drawable", "bqmm_emoji_loadfail"))
					.into(imageView);
					return;
				} else if (emoji.getMainImage().endsWith(".png")) {
					imageView.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
					Glide.with(getContext())
					.load(emoji.getMainImage())
					.placeholder(ResourceUtils.getResourceId(getContext(), "drawable", "icon_emoticon_loading"))
					.into(imageView);
				} else if (emoji.getMainImage().endsWith(".gif")) {
					imageView.setVisibility(View.GONE);
					gifView.setVisibility(View.VISIBLE);
					// A local file path is preferred; otherwise the main image string is decoded
					// with StringUtils.decodestr.
					if(emoji.getPathofImage()!=null&&!emoji.getPathofImage().equals("")){
						gifView.setMovieResourceByUri(emoji.getPathofImage());
					}else{
						gifView.setResource(StringUtils.decodestr(emoji.getMainImage()));
					}
				}
				gifView.setClickable(true);
				imageView.setClickable(true);
				imageView.setOnClickListener(new MessageImageClickListener(this, emoji));
				gifView.setOnClickListener(new MessageGifClickListener(this, emoji));
			} else {
				Glide.with(getContext())
				.load(ResourceUtils.getResourceId(getContext(), "drawable", "bqmm_emoji_loadfail"))
				.into(imageView);
				return;
			}
		}
	}

	@SuppressLint("NewApi")
	public void showMixedMessage(List<Object> messageContent) {
		if(messageContent==null) return;
		
		SpannableStringBuilder builder = new SpannableStringBuilder();

		for (int i = 0; i < messageContent.size(); i++) {
			if (messageContent.get(i).getClass().equals(Emoji.class)) {
				Emoji emoji = (Emoji) messageContent.get(i);
				String emoKey = "[" + emoji.getEmoCode() + "]";
				builder.append(emoKey);
				// Here a guid is rejected if it is the literal string "null", unlike the
				// empty-string check in showFaceMessage.
				if (emoji.getGuid() != null&&!emoji.getGuid().equals("null")) {
					try {
						// If decoding throws, the code stays as plain "[code]" text.
						Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), faceSize, faceSize);
						builder.setSpan(new EmojiImageSpan(getContext(), bitmap),
								builder.length() - emoKey.length(),
								builder.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				builder.append(messageContent.get(i).toString());
			}
		}

		textView.setText(builder);
	}

	/**
	 * Shows the loading picture and turns off clicks on both image views so the placeholder cannot
	 * be tapped.
	 */
	public void loadDefaultFaceView() {
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		Glide.with(getContext())
		.load(ResourceUtils.getResourceId(getContext(), "drawable", "bqmm_emoji_loading"))
		.into(imageView);
		gifView.setVisibility(View.GONE);

		imageView.setClickable(false);
		gifView.setClickable(false);
	}

	/**
	 * Leaves only the text view visible, cleared.
	 */
	public void loadDefaultTextView() {
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		gifView.setVisibility(View.GONE);
		textView.setText("");
	}

	public TextView getmTextView() {
		return textView;
	}

	private void setmTextView(TextView mTextView) {
		this.textView = mTextView;
	}

	public ImageView getmImageView() {
		return imageView;
	}

	private void setmImageView(ImageView mImageView) {
		this.imageView = mImageView;
	}

	public GifMovieView getmGifMovieView() {
		return gifView;
	}

	private void setmGifMovieView(GifMovieView mGifMovieView) {
		this.gifView = mGifMovieView;
	}
}
