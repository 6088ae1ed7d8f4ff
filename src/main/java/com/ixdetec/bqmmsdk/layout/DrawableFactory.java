/*
 * Builds background drawables in code for SDK views. Most are StateListDrawables whose entries map
 * view states such as focused, pressed, selected or disabled to GradientDrawable fills, and two
 * helpers read plain and nine-patch images from the app's assets. Border colors for the delete and
 * reload buttons are looked up by resource name and fall back to a fixed color when the lookup
 * gives 0. Each call builds new drawable objects, so a returned drawable is not shared with
 * another view.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmsdk.constants.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class DrawableFactory
{

    /**
     * StateListDrawable uses the first entry that matches. The catch-all state_enabled entry must
     * stay last or it would hide the highlight states.
     */
    public static StateListDrawable createGridItemBackground(Context context)
    {
	StateListDrawable item_bg = new StateListDrawable();
	// Each color array gives the same value for both ends, so every gradient draws as a flat fill.
	item_bg.addState(new int[]
			     { android.R.attr.state_checked },
			 new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			     { -1052689, -1052689 })); // 选中
	item_bg.addState(new int[]
			     { android.R.attr.state_focused }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			     { -1052689, -1052689 })); // 获取焦点
	item_bg.addState(new int[]
			     { android.R.attr.state_selected }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			     { -1052689, -1052689 })); // 选择
	item_bg.addState(new int[]
			     { android.R.attr.state_pressed }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			     { -1052689, -1052689 })); // 点击
	item_bg.addState(new int[]
			     { android.R.attr.state_enabled }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			     { Color.WHITE, Color.WHITE }));  // 未选择

	return item_bg;

    }

    /**
     * Gives a view a highlight fill while focused or pressed and a transparent fill otherwise; the
     * two highlight states share one drawable instance.
     */
    public static StateListDrawable createHighlightBackground(Context context)
    {
	GradientDrawable highlightColor = new GradientDrawable();
	highlightColor.setColor(0x6633b5e5);

	GradientDrawable nullColor = new GradientDrawable();
	nullColor.setColor(0x00000000);

	StateListDrawable background = new StateListDrawable();

	// Entries are checked in order: focused, then pressed, then the enabled catch-all, so a view
	// that is both focused and pressed gets the highlight from the first entry.
	background.addState(new int[]
				{ android.R.attr.state_focused }, highlightColor); // 获取焦点
	background.addState(new int[]
				{ android.R.attr.state_pressed }, highlightColor); // 点击
	background.addState(new int[]
				{ android.R.attr.state_enabled }, nullColor);  // 未选择

	return background;
    }

    /**
     * Builds the same highlight as createHighlightBackground, with an added first entry for
     * disabled views.
     */
    public static StateListDrawable createFadeBackground(Context context)
    {
	GradientDrawable mGrayEffectBackgroundColor = new GradientDrawable();
	mGrayEffectBackgroundColor.setColor(0x00000000);

	GradientDrawable mPressedBackgroundColor = new GradientDrawable();
	mPressedBackgroundColor.setColor(0x6633b5e5);

	GradientDrawable mNormalBackgroundColor = new GradientDrawable();
	mNormalBackgroundColor.setColor(0x00000000);

	StateListDrawable mBackground = new StateListDrawable();
	// A minus sign on a state attribute matches when that state is off, so this entry catches
	// disabled views. Because it comes before the focused and pressed entries, a disabled view
	// that is focused or pressed still shows the transparent fill.
	mBackground.addState(new int[]
				 { -android.R.attr.state_enabled }, mGrayEffectBackgroundColor);// 禁用状态
	mBackground.addState(new int[]
				 { android.R.attr.state_focused }, mPressedBackgroundColor); // 获取焦点
	mBackground.addState(new int[]
				 { android.R.attr.state_pressed }, mPressedBackgroundColor); // 点击
	mBackground.addState(new int[]
				 { android.R.attr.state_enabled }, mNormalBackgroundColor);  // 未选择
	return mBackground;

    }

    /**
     * Builds a rounded, bordered button background: the disabled and normal fills get a 5-pixel
     * corner radius and a 1-pixel stroke, while the pressed or focused fill has neither.
     */
    public static StateListDrawable createDeleteButtonBackground(Context context)
    {
	GradientDrawable mGrayEffectBackgroundColor = new GradientDrawable();
	mGrayEffectBackgroundColor.setColor(0x00000000);
	mGrayEffectBackgroundColor.setCornerRadius(5);

	GradientDrawable mPressedBackgroundColor = new GradientDrawable();
	mPressedBackgroundColor.setColor(0x6633b5e5);

	GradientDrawable mNormalBackgroundColor = new GradientDrawable();
	mNormalBackgroundColor.setColor(0x00000000);
	mNormalBackgroundColor.setCornerRadius(5);

	// A result of 0 is treated as no such color resource and selects the fixed border color; any
	// other id is read from the app's resources.
	int colorId = ResourceUtils.getResourceId(context, "color", "bqmm_delete_button_border_color");
	if (colorId == 0)
	{
	    mGrayEffectBackgroundColor.setStroke(1, 0xffbcbcbc);
	    mNormalBackgroundColor.setStroke(1, 0xffbcbcbc);
	}
	else
	{
	    mGrayEffectBackgroundColor.setStroke(1, context.getResources().getColor(colorId));
	    mNormalBackgroundColor.setStroke(1, context.getResources().getColor(colorId));
	}

	StateListDrawable mBackground = new StateListDrawable();
	mBackground.addState(new int[]
				 { -android.R.attr.state_enabled }, mGrayEffectBackgroundColor);// 禁用状态
	mBackground.addState(new int[]
				 { android.R.attr.state_focused }, mPressedBackgroundColor); // 获取焦点
	mBackground.addState(new int[]
				 { android.R.attr.state_pressed }, mPressedBackgroundColor); // 点击
	mBackground.addState(new int[]
				 { android.R.attr.state_enabled }, mNormalBackgroundColor);  // 未选择
	return mBackground;

    }

    /**
     * Built the same way as createDeleteButtonBackground; only the color resource name looked up
     * for the border differs.
     */
    public static StateListDrawable createReloadButtonBackground(Context context)
    {
	GradientDrawable mGrayEffectBackgroundColor = new GradientDrawable();
	mGrayEffectBackgroundColor.setColor(0x00000000);
	mGrayEffectBackgroundColor.setCornerRadius(5);

	GradientDrawable mPressedBackgroundColor = new GradientDrawable();
	mPressedBackgroundColor.setColor(0x6633b5e5);

	GradientDrawable mNormalBackgroundColor = new GradientDrawable();
	mNormalBackgroundColor.setColor(0x00000000);
	mNormalBackgroundColor.setCornerRadius(5);

	int colorId = ResourceUtils.getResourceId(context, "color", "bqmm_reload_button_border_color");
	if (colorId == 0)
	{
	    mGrayEffectBackgroundColor.setStroke(1, 0xffbcbcbc);
	    mNormalBackgroundColor.setStroke(1, 0xffbcbcbc);
	}
	else
	{
	    mGrayEffectBackgroundColor.setStroke(1, context.getResources().getColor(colorId));
	    mNormalBackgroundColor.setStroke(1, context.getResources().getColor(colorId));
	}

	StateListDrawable mBackground = new StateListDrawable();
	mBackground.addState(new int[]
				 { -android.R.attr.state_enabled }, mGrayEffectBackgroundColor);// 禁用状态
	mBackground.addState(new int[]
				 { android.R.attr.state_focused }, mPressedBackgroundColor); // 获取焦点
	mBackground.addState(new int[]
				 { android.R.attr.state_pressed }, mPressedBackgroundColor); // 点击
	mBackground.addState(new int[]
				 { android.R.attr.state_enabled }, mNormalBackgroundColor);  // 未选择
	return mBackground;

    }

    /**
     * No catch-all entry is added, so a view in none of the listed states gets no background
     * drawn; all four entries share the one pressed fill.
     */
    public static StateListDrawable createSelectedBackground(Context context)
    {
	GradientDrawable mGrayEffectBackgroundColor = new GradientDrawable();
	mGrayEffectBackgroundColor.setColor(0x00000000);
	mGrayEffectBackgroundColor.setCornerRadius(5);

	GradientDrawable mPressedBackgroundColor = new GradientDrawable();
	mPressedBackgroundColor.setColor(0x66bcbcbc);

	GradientDrawable mNormalBackgroundColor = new GradientDrawable();
	mNormalBackgroundColor.setColor(0x00000000);
	mNormalBackgroundColor.setCornerRadius(5);

	StateListDrawable mBackground = new StateListDrawable();
	mBackground.addState(new int[]
				 { android.R.attr.state_focused }, mPressedBackgroundColor); // 获取焦点
	mBackground.addState(new int[]
				 { android.R.attr.state_pressed }, mPressedBackgroundColor); // 点击
	mBackground.addState(new int[]
				 { 16843324 }, mPressedBackgroundColor);
	mBackground.addState(new int[]
				 { android.R.attr.state_selected }, mPressedBackgroundColor); // 选中
	return mBackground;

    }

    /**
     * Builds a page indicator dot: checked pages show the selected nine-patch and any other
     * enabled page the normal one, both read from assets on each call.
     */
    public static Drawable createPageIndicatorBackground(Context context)
    {
	StateListDrawable item_bg = new StateListDrawable();
	item_bg.addState(new int[]
			     { android.R.attr.state_checked },
			 loadNinePatchDrawable("bqmm_point_selected.9.png", context));
	item_bg.addState(new int[]
			     { android.R.attr.state_enabled }, loadNinePatchDrawable("bqmm_point_normal.9.png", context));

	return item_bg;
    }

    /**
     * Decodes an asset image into a drawable. On IOException the trace is printed and the drawable
     * wraps a null bitmap rather than the method throwing.
     */
    public static Drawable loadBitmapDrawable(String assetsURL, Context context)
    {
	Bitmap image = null;
	AssetManager am = context.getResources().getAssets();
	try
	{
	    InputStream is = am.open(assetsURL);
	    image = BitmapFactory.decodeStream(is);
	    is.close();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}

	return new BitmapDrawable(image);
    }

    /**
     * Reads a nine-patch image from assets and wraps it with the chunk stored in the decoded
     * bitmap, passing an empty Rect so the drawable adds no padding.
     */
    public static Drawable loadNinePatchDrawable(String assetURL, Context context)
    {
	AssetManager am = context.getResources().getAssets();
	InputStream is = null;
	try
	{
	    is = am.open(assetURL);
	}
	catch (IOException e)
	{
	    // A failure to open only prints the trace and leaves the stream null, and decoding then
	    // goes ahead with that null stream.
	    e.printStackTrace();
	}
	Bitmap image = BitmapFactory.decodeStream(is);
	try
	{
	    if (is != null)
		is.close();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
	byte[] chunk = image.getNinePatchChunk();
	NinePatch.isNinePatchChunk(chunk);
	return new NinePatchDrawable(image, chunk, new Rect(), null);
    }

}
