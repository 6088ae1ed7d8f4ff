/*
 * Builds the reorder screen and its rows in code. createSortView stacks a title bar over a hint
 * text and a DragSortListView. createSortItemView builds one row with a cover on the left, a small
 * handle image on the right and a single-line name between them, over a one-pixel line. The two
 * methods are tied by id 0x25000005: the list is constructed with it as its drag-handle id, and
 * each row gives that id to its handle image, so changing one requires changing the other. Each
 * root's tag maps string keys to the ids set here.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;
import java.util.Map;

public class SortViewBuilder {
	public SortViewBuilder() {
		super();
	}

	/**
	 * InlinedApi only silences the lint warning about inlined constants from newer API levels; it
	 * changes nothing at runtime.
	 */
	@SuppressLint("InlinedApi")
	public static View createSortView(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		LinearLayout rootLinearLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams linearLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		rootLinearLayout.setBackgroundColor(Color.WHITE);
		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setLayoutParams(linearLayoutPrams);

		View titleView = ViewLayouts.createTitleBar(context);
		titleView.setId(0x24000001);
		map.put("sortTitleView", 0x24000001);
		rootLinearLayout.addView(titleView);

		// The hint and the list share this inner vertical layout, so they sit as one block under
		// the title bar.
		LinearLayout listViewLinearLayout = new LinearLayout(context);
		listViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
		listViewLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView transitionTextView = new TextView(context);

		android.widget.LinearLayout.LayoutParams textViewPrams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Padding sits inside the text view's bounds and the margins below sit outside them. The
		// text therefore starts 15 + 5 = 20 units from the left edge.
		transitionTextView.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		textViewPrams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		transitionTextView.setText("拖动调整表情在键盘中的顺序");
		transitionTextView.setTextColor(0xFFBCBCBC);
		transitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		transitionTextView.setLayoutParams(textViewPrams);
		listViewLinearLayout.addView(transitionTextView);

		// the second argument is the id of the drag handle in each item view
		DragSortListView dragSortListView = new DragSortListView(context, 0x25000005);

		// The list's own id comes from the 0x24 screen range. Its handle id comes from the 0x25
		// row range because the handle lives in each row built by createSortItemView.
		dragSortListView.setId(0x24000003);
		map.put("sortDragSortListView", 0x24000003);
		android.widget.LinearLayout.LayoutParams listViewPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// This is the same split as the hint: a 15 margin plus 5 padding puts row content 20 units
		// in from each side.
		dragSortListView.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		listViewPrams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 5));
		// A divider height of 0 drops the list's separator, since each row draws its own line at
		// its foot.
		dragSortListView.setDividerHeight(0);
		dragSortListView.setVerticalScrollBarEnabled(false);
		dragSortListView.setLayoutParams(listViewPrams);
		listViewLinearLayout.addView(dragSortListView);

		rootLinearLayout.addView(listViewLinearLayout);
		rootLinearLayout.setTag(map);
		return rootLinearLayout;
	}

	/**
	 * Each call returns a fresh row with its own tag map. The handle image's id must stay equal to
	 * the id the DragSortListView was constructed with, or the list cannot find the handle in the
	 * row.
	 */
	public static View createSortItemView(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		RelativeLayout rootRelativeLayout = new RelativeLayout(context);
		android.widget.AbsListView.LayoutParams layoutPrams = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rootRelativeLayout.setBackgroundColor(0xffffffff);
		rootRelativeLayout.setId(0x25000001);
		map.put("sortItemRelativeLayout", 0x25000001);
		rootRelativeLayout.setLayoutParams(layoutPrams);

		ImageView imageViewCover = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams imageViewPrams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
		// The second setMargins call below overrides this one, leaving 0 left and right and 5
		// above and below the 50x50 cover.
		imageViewPrams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
		imageViewPrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageViewPrams.setMargins(0, DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5));
		imageViewCover.setLayoutParams(imageViewPrams);
		imageViewCover.setId(0x25000002);
		map.put("sortItemImageView", 0x25000002);
		rootRelativeLayout.addView(imageViewCover);

		ImageView imageSort = new ImageView(context);
		// The handle is 25 by 10 units, pinned to the right edge and centered vertically, with a
		// 15 left margin separating it from the name.
		android.widget.RelativeLayout.LayoutParams imageSortPrams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 25), DensityUtils.dip2px(context, 10));
		imageSort.setId(0x25000005);
		map.put("sortItemImagesort", 0x25000005);
		imageSortPrams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), 0, DensityUtils.dip2px(context, 15));
		imageSortPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageSortPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageSort.setLayoutParams(imageSortPrams);
		imageSort.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_sort_button.png", context));
		rootRelativeLayout.addView(imageSort);

		TextView textViewName = new TextView(context);
		android.widget.RelativeLayout.LayoutParams textViewPrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		textViewName.setId(0x25000003);
		map.put("sortItemTextViewName", 0x25000003);
		textViewPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The name fills the gap between the cover and the handle, and both rules need those ids
		// set before this point. END ellipsize on a single line cuts long names.
		textViewPrams.addRule(RelativeLayout.LEFT_OF, imageSort.getId());
		textViewPrams.addRule(RelativeLayout.RIGHT_OF, imageViewCover.getId());
		textViewName.setEllipsize(TextUtils.TruncateAt.END);
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		textViewName.setTextColor(0xFF303030);
		textViewName.setSingleLine(true);
		textViewName.setGravity(Gravity.LEFT);

		textViewPrams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		textViewName.setLayoutParams(textViewPrams);
		rootRelativeLayout.addView(textViewName);

		TextView spliteline = new TextView(context);
		spliteline.setId(0x25000004);
		map.put("sortItemSpliteline", 0x25000004);
		// The height of 1 is a raw pixel, not scaled by dip2px, so the line is one pixel thick on
		// any density and sits below the cover's bottom margin.
		android.widget.RelativeLayout.LayoutParams splitePrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		splitePrams.addRule(RelativeLayout.BELOW, imageViewCover.getId());
		spliteline.setBackgroundColor(0xffBCBCBC);
		spliteline.setLayoutParams(splitePrams);
		rootRelativeLayout.addView(spliteline);

		rootRelativeLayout.setTag(map);
		return rootRelativeLayout;
	}

}
