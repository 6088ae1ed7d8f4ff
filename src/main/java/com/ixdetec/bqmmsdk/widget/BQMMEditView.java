/*
 * An EditText that shows emoji codes as images: each inserted emoji is written as the text
 * "[code]" with an image span over it, so getText() still holds the codes. addEmoji and addFace
 * record the emoji in emojiList and insert a square thumbnail at the cursor, sized emojiSize or
 * faceSize in pixels. deleteEmoji uses emojiList as a stack. A paste whose clipboard text holds
 * known codes is turned into a mixed span by buildMixedSpan instead of plain text.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.widget.EditText;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BQMMEditView extends EditText implements OnMenuItemClickListener {

	private Context										context;
	/**
	 * Emojis in the order they were added; deleteEmoji pops from the end. Pasted emojis are not
	 * added here.
	 */
	private List<Emoji>									emojiList	= new ArrayList<Emoji>();
	private Emoji												emoji;
	
	/**
	 * Pixel edge lengths of the square bitmaps for small emojis (emojiSize) and larger faces
	 * (faceSize).
	 */
	private int emojiSize;
	private int faceSize;

	public BQMMEditView(Context context) {
		super(context);
		init(context);
	}

	public BQMMEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BQMMEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Defaults to the current text size in pixels, or 10dp when that size is not positive.
		emojiSize = (int) (getTextSize()<=0?DensityUtils.dip2px(this.context, 10):getTextSize());
		faceSize = DensityUtils.dip2px(this.context, 100);
	}

	public Emoji getmEmoji() {
		return emoji;
	}

	public void setmEmoji(Emoji mEmoji) {
		this.emoji = mEmoji;
	}

	/**
	 * Only spans created after this call use the new size, since existing drawables keep the
	 * bounds they were given.
	 */
	public void setBQMMEditViewEmojiSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		emojiSize = (int) convertUnit(unit, size,
				r.getDisplayMetrics());
		invalidate();
	}

	public void setBQMMEditViewFaceSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		faceSize = (int) convertUnit(unit, size,
				r.getDisplayMetrics());
		invalidate();
	}
	
	// Converts a size in the given TypedValue unit to pixels
	private float convertUnit(final int unit, final float size,
			final DisplayMetrics metrics) {
		// The result is truncated to int by the callers; for example 12 dip at density 2.0 gives
		// 24 px, and 1 pt is 1/72 of xdpi. An unknown unit gives 0.
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_PX:
			return size;
		case TypedValue.COMPLEX_UNIT_DIP:
			return size * metrics.density;
		case TypedValue.COMPLEX_UNIT_SP:
			return size * metrics.scaledDensity;
		case TypedValue.COMPLEX_UNIT_PT:
			return size * metrics.xdpi * (1.0f / 72);
		case TypedValue.COMPLEX_UNIT_IN:
			return size * metrics.xdpi;
		case TypedValue.COMPLEX_UNIT_MM:
			return size * metrics.xdpi * (1.0f / 25.4f);
		}
		return 0;
	}

	private String wrapEmoCode(String emoCode) {
		return "[" + emoCode + "]";
	}

	public void addEmoji(Emoji emoji) {
		emojiList.add(emoji);
		// true selects emojiSize for the thumbnail; addFace passes false to use faceSize.
		insertText(createEmojiSpan(emoji.getPathofThumb(), emoji.getEmoCode(),true), this);
	}
	
	public void addFace(Emoji emoji){
		emojiList.add(emoji);
		insertText(createEmojiSpan(emoji.getPathofThumb(), emoji.getEmoCode(),false), this);
	}

	public void deleteEmoji() {
		if (emojiList.size() <= 0)
			return;

		// Only the last occurrence of the last emoji's "[code]" text is removed; the other
		// emojis keep their image spans.
		String emoTag = wrapEmoCode(emojiList.get(emojiList.size() - 1)
				.getEmoCode());
		emojiList.remove(emojiList.size() - 1);
		int index = getText().toString().lastIndexOf(emoTag);
		if (index >= 0)
			getText().delete(index, index + emoTag.length());
	}
	
	// Replaces the current selection, if any, and inserts at the cursor
	private void insertText(CharSequence insertText, EditText editText) {
		// After the selected range is removed, the selection end collapses to its start, so the
		// end is read again for the insert position.
		int start = Selection.getSelectionStart(editText.getText());
		int end = Selection.getSelectionEnd(editText.getText());
		if (start != end) {
			editText.getText().replace(start, end, "");
		}
		int index = Selection.getSelectionEnd(editText.getText());

		editText.getText().insert(index, insertText);
	}

	@SuppressLint("NewApi")
	private SpannableStringBuilder createEmojiSpan(String path, String code,boolean isEmoji) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// If loading the bitmap throws, nothing has been appended, so an empty builder is returned
		// and nothing visible is inserted.
		try {
			Drawable drawable;
			if(isEmoji){
				Bitmap bitmap = BitmapCreate.bitmapFromFile(path,emojiSize,emojiSize);
				drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setBounds(0, 0, emojiSize, emojiSize);
			}else{
				Bitmap bitmap = BitmapCreate.bitmapFromFile(path,faceSize,faceSize);
				drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setBounds(0, 0, faceSize, faceSize);
			}

			String emoKey = "[" + code + "]";
			builder.append(emoKey);
			builder.setSpan(new EmojiImageSpan(drawable), builder.length()
					- emoKey.length(), builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder;
	}

	public List<Emoji> getmEmojilist() {
		return emojiList;
	}

	/**
	 * The given list is used directly, not copied, so later adds and deletes change it.
	 */
	public void setmEmojilist(List<Emoji> mEmojilist) {
		this.emojiList = mEmojilist;
	}
	
	// On paste, emoji codes found in the clipboard text are inserted as image spans
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		// When codes in the clipboard match stored emojis, the parsed text is inserted as spans
		// and false is returned without calling the default paste; otherwise control falls through
		// to super. An empty clipboard returns false and pastes nothing.
		case android.R.id.paste: {
			ClipboardManager clipboardManager = (ClipboardManager)getContext()
            .getSystemService(Context.CLIPBOARD_SERVICE); 
			if (clipboardManager == null || clipboardManager.getText() == null) {
				return false;
			}
			String text = clipboardManager.getText().toString();
			List<String> list = BQMMMessageHelper.findCodesFromMixedMsg(text);
			List<Emoji> emojiList = new EmojiDao(context).getEmojisByCodes(list);
			if(emojiList!=null&&emojiList.size()>0){
				List<Object> mixedList = BQMMMessageHelper.parseMixedMsg(text, emojiList);
				insertText(buildMixedSpan(mixedList), this);
				return false;
			}
		}
		break;
		}
		return super.onTextContextMenuItem(id);
	}
	
	@SuppressLint("NewApi")
	private SpannableStringBuilder buildMixedSpan(List<Object> mixedList) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		for (int i = 0; i < mixedList.size(); i++) {
			// Only exact Emoji instances are drawn; every other item, subclasses included, is
			// appended through toString().
			if (mixedList.get(i).getClass().equals(Emoji.class)) {
				Emoji emoji = (Emoji) mixedList.get(i);
				String emoKey = wrapEmoCode(emoji.getEmoCode());
				builder.append(emoKey);
				// With no guid the code stays as plain "[code]" text with no image.
				if (emoji.getGuid() == null)
					continue;
				else if (!emoji.getThumbail().endsWith(".png")
						&& mixedList.size() <= 10) {
					// Closing after the constructor is possible because the drawable decodes all
					// frames inside it.
					try (InputStream fi = new FileInputStream(
								emoji.getPathofImage())) {
						// The GIF keeps its native size and caches its frames under its image
						// path; it animates only for a non-png thumbnail in a list of at most 10
						// items.
						AnimatedImageSpan animSpan = new AnimatedImageSpan(
								new AnimatedGifDrawable(fi, emoji.getPathofImage(),new EditViewUpdateListener(this)));
						builder.setSpan(animSpan, builder.length()
								- emoKey.length(), builder.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Static thumbnail, sized emojiSize or faceSize according to isEmoji().
						Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), emoji.isEmoji() ? emojiSize : faceSize, emoji.isEmoji() ? emojiSize : faceSize);
						Drawable drawable = new BitmapDrawable(getResources(), bitmap);
						drawable.setBounds(0, 0, emoji.isEmoji() ? emojiSize : faceSize, emoji.isEmoji() ? emojiSize : faceSize);
						
						builder.setSpan(new EmojiImageSpan(drawable),
								builder.length() - emoKey.length(),
								builder.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				builder.append(mixedList.get(i).toString());
			}
		}
		return builder;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Menu clicks are routed through the same id handling, so a paste menu item gets the
		// emoji-aware paste.
		return onTextContextMenuItem(item.getItemId());
	}
}
