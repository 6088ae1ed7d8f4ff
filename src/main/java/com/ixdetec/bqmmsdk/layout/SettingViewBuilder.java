/*
 * Builds the settings screen and the rows of its package list in code. createSettingView stacks a
 * title bar over a ScrollView whose content holds a header text with a PackageListView below it,
 * then two full-width text buttons separated by a one-pixel line. createSettingItemView builds one
 * list row: a cover image on the left, a remove button on the right and a single-line name
 * squeezed between them, with a thin line underneath. Each root's tag maps string keys to the
 * child ids set here, so children can be found with findViewById.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.widget.PackageListView;

import java.util.HashMap;
import java.util.Map;

public class SettingViewBuilder {
	public SettingViewBuilder() {
		super();
	}

	public static View createSettingView(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		LinearLayout rootLinearLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams linearLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		rootLinearLayout.setBackgroundColor(Color.WHITE);
		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setLayoutParams(linearLayoutPrams);

		// Screen ids use the 0x18 prefix, shared with the row ids from createSettingItemView. All
		// of these values are distinct.
		View titleView = ViewLayouts.createTitleBar(context);
		titleView.setId(0x18000001);
		map.put("settingTitleView", 0x18000001);
		rootLinearLayout.addView(titleView);

		ScrollView scrollView = new ScrollView(context);
		// The scroll view wraps its content height instead of filling the root, so the white root
		// background shows below short content.
		android.widget.LinearLayout.LayoutParams scrollViewPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.setId(0x18000002);
		map.put("settingScrollview", 0x18000002);
		scrollView.setLayoutParams(scrollViewPrams);

		// A ScrollView accepts only one direct child, so the header, list, buttons and line are
		// grouped in this vertical layout first.
		LinearLayout scrollLinearLayout = new LinearLayout(context);
		scrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout relativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams relativelayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// This horizontal padding of 14 indents both the header text and the list. The buttons
		// below use the same 14 as their own left and right padding, so all their text lines up on
		// the left.
		relativeLayout.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);

		relativeLayout.setLayoutParams(relativelayoutPrams);

		TextView transitionTextView = new TextView(context);
		transitionTextView.setId(0x18000011);
		map.put("settingHadDownTitle", 0x18000011);
		android.widget.RelativeLayout.LayoutParams textViewPrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 20 above and 10 below separate the header from the title bar and from the first list
		// row.
		textViewPrams.setMargins(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 10));
		transitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		transitionTextView.setTextColor(0xffBCBCBC);
		transitionTextView.setText("已下载表情");
		transitionTextView.setLayoutParams(textViewPrams);
		relativeLayout.addView(transitionTextView);

		PackageListView myListView = new PackageListView(context);
		myListView.setId(0x18000010);
		map.put("settingInnerListView", 0x18000010);
		android.widget.RelativeLayout.LayoutParams listViewPrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The BELOW rule refers to the header by id, which is why setId runs on the text view
		// before this rule is built. Without an id the rule would have nothing to anchor to.
		listViewPrams.addRule(RelativeLayout.BELOW, transitionTextView.getId());

		// A transparent cache color hint together with a null divider of zero height leaves the
		// rows seamless on the white background.
		myListView.setCacheColorHint(0);
		myListView.setDivider(null);
		myListView.setDividerHeight(0);
		myListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// TRANSCRIPT_MODE_NORMAL makes the list scroll to its last row when the data changes, but
		// only if that last row was already in view.
		myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		myListView.setLayoutParams(listViewPrams);
		relativeLayout.addView(myListView);
		scrollLinearLayout.addView(relativeLayout);

		// The button has a transparent background and left gravity, so it reads like a plain text
		// row. It starts INVISIBLE, which, unlike GONE, keeps its height reserved in the layout.
		Button myCollectionButton = new Button(context);
		myCollectionButton.setId(0x18000003);
		map.put("settingButtonCollection", 0x18000003);
		android.widget.LinearLayout.LayoutParams buttonLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		myCollectionButton.setBackgroundColor(Color.TRANSPARENT);
		myCollectionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		myCollectionButton.setTextColor(0xFF303030);
		myCollectionButton.setGravity(Gravity.LEFT);
		myCollectionButton.setText("我收藏的表情");
		myCollectionButton.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10) );
		myCollectionButton.setLayoutParams(buttonLayoutPrams);
		myCollectionButton.setVisibility(View.INVISIBLE);
		scrollLinearLayout.addView(myCollectionButton);

		// The 1 here is raw pixels, not passed through dip2px, so the line stays one pixel thick
		// on every density. It gets no id or map key, so findViewById cannot return it.
		TextView spliteline = new TextView(context);
		spliteline.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		spliteline.setBackgroundColor(0xffBCBCBC);
		spliteline.setVisibility(View.INVISIBLE);
		scrollLinearLayout.addView(spliteline);

		Button recordButton = new Button(context);
		recordButton.setId(0x18000004);
		map.put("settingButtonRecord", 0x18000004);
		android.widget.LinearLayout.LayoutParams secondButtonLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		recordButton.setBackgroundColor(Color.TRANSPARENT);
		recordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		recordButton.setTextColor(0xFF303030);
		recordButton.setGravity(Gravity.LEFT);
		recordButton.setText("表情下载列表");
		recordButton.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10) );
		recordButton.setLayoutParams(secondButtonLayoutPrams);
		recordButton.setVisibility(View.INVISIBLE);
		scrollLinearLayout.addView(recordButton);

		scrollView.addView(scrollLinearLayout);
		rootLinearLayout.addView(scrollView);

		rootLinearLayout.setTag(map);
		return rootLinearLayout;
	}

	/**
	 * Each call builds a fresh row tree with its own tag map, so a list adapter can call it once
	 * per row and read child ids from the row's tag.
	 */
	public static View createSettingItemView(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		RelativeLayout rootRelativeLayout = new RelativeLayout(context);

		// AbsListView.LayoutParams is the params type a list gives its rows, so a row returned
		// from an adapter keeps these params instead of having defaults substituted.
		android.widget.AbsListView.LayoutParams layoutPrams = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rootRelativeLayout.setBackgroundColor(0xffffffff);
		rootRelativeLayout.setId(0x18000005);
		map.put("settingItemRelativeLayout", 0x18000005);
		rootRelativeLayout.setLayoutParams(layoutPrams);

		ImageView imageViewCover = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams imageViewPrams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
		// Only the later setMargins call takes effect. The cover ends with no horizontal margin
		// and 5 above and below, so the 50x50 cover occupies 50 + 5 + 5 = 60 units of height.
		imageViewPrams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
		imageViewPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageViewPrams.setMargins(0, DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5));
		imageViewCover.setLayoutParams(imageViewPrams);
		imageViewCover.setId(0x18000006);
		map.put("settingItemImageView", 0x18000006);
		rootRelativeLayout.addView(imageViewCover);

		Button deleteButton = new Button(context);
		android.widget.RelativeLayout.LayoutParams deletePrams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
		deleteButton.setId(0x18000007);
		map.put("settingItemButtonDelete", 0x18000007);
		deletePrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deletePrams.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteButton.setText("移除");
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// The text color is looked up by type and name through ResourceUtils. A result of 0 is
		// treated as not found, and the fixed ARGB fallback is used instead.
		int deleteButtonTextColor = ResourceUtils.getResourceId(context, "color", "bqmm_delete_button_text_color");
		if (deleteButtonTextColor == 0) {
			deleteButton.setTextColor(0xFFE98182);
		} else {
			deleteButton.setTextColor(context.getResources().getColor(deleteButtonTextColor));
		}
		int deleteButtonBackground = ResourceUtils.getResourceId(context, "color", "bqmm_delete_button_background_color");
		if (deleteButtonBackground == 0) {
			deleteButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			deleteButton.setBackgroundColor(context.getResources().getColor(deleteButtonBackground));
		}
		deleteButton.setBackgroundDrawable(DrawableFactory.createDeleteButtonBackground(context));
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setLayoutParams(deletePrams);
		rootRelativeLayout.addView(deleteButton);

		TextView textViewName = new TextView(context);
		android.widget.RelativeLayout.LayoutParams textViewPrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		textViewName.setId(0x18000008);
		map.put("settingItemTextViewName", 0x18000008);
		textViewPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		// LEFT_OF and RIGHT_OF bound the MATCH_PARENT width to the gap between the cover and the
		// button, which needs both of those ids set beforehand. Single line with END ellipsize
		// then cuts long names with an ellipsis.
		textViewPrams.addRule(RelativeLayout.LEFT_OF, deleteButton.getId());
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
		spliteline.setId(0x18000009);
		map.put("settingItemSpliteline", 0x18000009);
		// The height of 1 is one raw pixel. BELOW the cover puts the line under the cover's bottom
		// margin, at the foot of the row.
		android.widget.RelativeLayout.LayoutParams splitePrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		splitePrams.addRule(RelativeLayout.BELOW, imageViewCover.getId());
		spliteline.setBackgroundColor(0xffBCBCBC);
		spliteline.setLayoutParams(splitePrams);
		rootRelativeLayout.addView(spliteline);

		rootRelativeLayout.setTag(map);
		return rootRelativeLayout;
	}
}
