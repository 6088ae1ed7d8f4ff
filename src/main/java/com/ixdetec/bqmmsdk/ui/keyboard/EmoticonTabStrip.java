/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager installs the strip's own
 * page listener and picks page 1 as the start when any package in SdkConfig.emoticonPackages has
 * download state "0", else page 0. updateTabs then builds one tab per adapter page: a view filled
 * by the adapter when it implements TabViewBinder, otherwise a text tab from the page title.
 * onDraw paints an indicator under currentPosition, sliding toward the next tab by positionOffset,
 * plus a full-width underline and dividers. viewPager, tabCount, currentPosition and
 * positionOffset are package-visible so the listener classes in this package can reach them.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class EmoticonTabStrip extends HorizontalScrollView {
	private static final int[] TEXT_ATTRS = { android.R.attr.textSize, android.R.attr.textColor };
	final LinearLayout tabContainer;
	ViewPager viewPager;
	private final TabStripPageChangeListener pageChangeListener = new TabStripPageChangeListener(
			this);
	private final LinearLayout.LayoutParams tabParams;
	private final LinearLayout.LayoutParams expandedTabParams;
	private final Paint dividerPaint;
	public ViewPager.OnPageChangeListener externalPageListener;
	TopPageListener topPageListener;

	/**
	 * Set in updateTabs from the adapter's count; every loop over tab views and onDraw rely on it
	 * matching tabContainer's children.
	 */
	int tabCount;
	int currentPosition = 0;
	float positionOffset = 0;

	private final Paint indicatorPaint;

	/**
	 * Colors are ARGB; 0x1A in the top byte is a faint alpha.
	 */
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;

	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * The numeric defaults from here to textSize are dp (textSize is sp) and are turned into
	 * pixels once in the constructor; the public setters take pixels.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPaddingLeftRight = 24;

	private int dividerWidth = 1;

	private int textSize = 12;
	private int textColor = 0xFF666666;
	private Typeface typeface = null;
	private int typefaceStyle = Typeface.BOLD;

	private int pendingTabIndex = 0;
	private int tabBackgroundResId;

	/**
	 * True until updateTabs first highlights the auto-selected tab. After that, setViewPager no
	 * longer forces the start page and rebuilds highlight only the current item.
	 */
	private boolean autoSelectPending = true;

	private Locale locale;

	/**
	 * Horizontal scroll offset cached by onScrollChanged and read by scrollToTab.
	 */
	private int scrollX =0;

	public EmoticonTabStrip(Context context) {
		this(context, null);
	}

	public EmoticonTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EmoticonTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport lets the tab row stretch to the strip's width, and clearing willNotDraw is
		// needed because a ViewGroup skips onDraw by default.
		setFillViewport(true);
		setWillNotDraw(false);

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabContainer);

		// Converts to pixels with the screen density; at density 2.0 the 8dp indicator becomes
		// 16px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPaddingLeftRight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
		dividerWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, textSize, dm);

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(1.0f);

		tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Zero width with weight 1 gives every tab an equal share of the row when shouldExpand is
		// on.
		expandedTabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		// The locale is only used to uppercase text tabs before Ice Cream Sandwich.
		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
		tabBackgroundResId = ResourceUtils.getResourceId(getContext(), "drawable", "bqmm_selector_tab_bg");
	}

	/**
	 * The pager must already have an adapter or this throws. The field is assigned before that
	 * check, and the strip's listener replaces any listener set on the pager before.
	 */
	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;

		if (pager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		pager.setOnPageChangeListener(pageChangeListener);
		Boolean hasPending = hasPendingDownload(SdkConfig.emoticonPackages);
		// The forced start page applies only until updateTabs clears autoSelectPending.
		if (autoSelectPending) {
			if (hasPending) {
				pager.setCurrentItem(1);
			}else {
				pager.setCurrentItem(0);
			}
		}
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.externalPageListener = listener;
	}

	/**
	 * Returns true as soon as the list holds any package whose download state is "0". A null list
	 * returns false, and an empty list skips the loop and returns false.
	 */
	private boolean hasPendingDownload(List<EmoticonPackage> emoticonPackages){
		if(emoticonPackages==null || emoticonPackages.size()<0){
			return false;
		}

		List<EmoticonPackage> pendingPackages = new ArrayList<EmoticonPackage>();
		for (int i = 0; i < emoticonPackages.size(); i++) {
			if (emoticonPackages.get(i).getDownstate().equals("0")) {
				pendingPackages.add(emoticonPackages.get(i));
			}
		}
		if (pendingPackages.size() > 0) {
			return true;
		}else {
			return false;
		}
	}

	@SuppressLint("InflateParams")
    private void updateTabs() {
		// Read before the tabs are removed so the current page can be highlighted again.
		final int current = viewPager.getCurrentItem();

		tabContainer.removeAllViews();
		tabCount = viewPager.getAdapter().getCount();

		for (int i = 0; i < tabCount; ++i) {
			// With a TabViewBinder adapter each tab is a ViewFactory tab view bound by page index;
			// the highlight goes on the whole tab view here, while highlightTab colors its inner
			// RelativeLayout.
			if (viewPager.getAdapter() instanceof TabViewBinder) {
				View view = ViewFactory.createTabItemView(getContext());
				((TabViewBinder) viewPager.getAdapter()).bindTabView(i, view);
				addTab(i, view);
				Boolean hasPending = hasPendingDownload(SdkConfig.emoticonPackages);
				if (hasPending) {
					// With a pending package the first build highlights tab 1, matching the page
					// setViewPager chose; later builds highlight only the current item. A color
					// resource id of 0 falls back to translucent grey 0x33BCBCBC.
					if (autoSelectPending && i == 1) {
						GradientDrawable gradientDrawable = new GradientDrawable();
						int colorID = ResourceUtils.getResourceId(getContext(), "color", "bqmm_tab_selected_color");
						if (colorID==0) {
							gradientDrawable.setColor(0x33BCBCBC);
						}else {
							gradientDrawable.setColor(getContext().getResources().getColor(colorID));
						}
						view.setBackgroundDrawable(gradientDrawable);
						autoSelectPending = false;
					}else {
						if (i == current) {
							GradientDrawable gradientDrawable = new GradientDrawable();
							int colorID = ResourceUtils.getResourceId(getContext(), "color", "bqmm_tab_selected_color");
							if (colorID==0) {
								gradientDrawable.setColor(0x33BCBCBC);
							}else {
								gradientDrawable.setColor(getContext().getResources().getColor(colorID));
							}
							view.setBackgroundDrawable(gradientDrawable);
						}
					}
				}else {
					// Without a pending package the first build highlights tab 0; the rest mirrors
					// the pending branch.
					if (autoSelectPending && i == 0) {
						GradientDrawable gradientDrawable = new GradientDrawable();
						int colorID = ResourceUtils.getResourceId(getContext(), "color", "bqmm_tab_selected_color");
						if (colorID==0) {
							gradientDrawable.setColor(0x33BCBCBC);
						}else {
							gradientDrawable.setColor(getContext().getResources().getColor(colorID));
						}
						view.setBackgroundDrawable(gradientDrawable);
						autoSelectPending = false;
					}else {
						if (i == current) {
							GradientDrawable gradientDrawable = new GradientDrawable();
							int colorID = ResourceUtils.getResourceId(getContext(), "color", "bqmm_tab_selected_color");
							if (colorID==0) {
								gradientDrawable.setColor(0x33BCBCBC);
							}else {
								gradientDrawable.setColor(getContext().getResources().getColor(colorID));
							}
							view.setBackgroundDrawable(gradientDrawable);
						}
					}
				}
			}else {
				// Text tabs need a non-null page title from the adapter, or toString throws.
				addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
			}
		}
		applyTextStyle();
		// A new global layout listener bound to this strip is added on every rebuild.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new TabLayoutListener(this));
	}

	private void addTextTab(int position, String title) {
		TextView textView = new TextView(getContext());

			textView.setText(title);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			addTab(position, textView);
	}

	/**
	 * The click listener captures this tab's position. Padding and expand mode are read now, so
	 * later changes reach only tabs built by a later updateTabs.
	 */
	private void addTab(final int position, View tabView) {
		tabView.setFocusable(true);
		tabView.setOnClickListener(new TabClickListener(this, position));
		tabView.setPadding(tabPaddingLeftRight, 0,
				tabPaddingLeftRight, 0);
		tabContainer.addView(tabView, position, shouldExpand ? expandedTabParams
				: tabParams);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void highlightTab(int position) {
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabContainer.getChildAt(i);
			RelativeLayout tabItemLayout = (RelativeLayout) tabView.findViewById((Integer) ((Map) tabView.getTag()).get("tabItemRelativeLayout"));
			if (i == position) {
				GradientDrawable gradientDrawable = new GradientDrawable();
				int colorID = ResourceUtils.getResourceId(getContext(), "color", "bqmm_tab_selected_color");
				if (colorID==0) {
					gradientDrawable.setColor(0x33BCBCBC);
				}else {
					gradientDrawable.setColor(getContext().getResources().getColor(colorID));
				}
				tabItemLayout.setBackgroundDrawable(gradientDrawable);
			}else {
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(Color.TRANSPARENT);
				tabItemLayout.setBackgroundDrawable(gradientDrawable);
			}
		}
	}

	/**
	 * Styles only TextView tabs, so views filled by a TabViewBinder keep their own look.
	 */
	private void applyTextStyle() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTypeface(typeface, typefaceStyle);
				tab.setTextColor(textColor);
				if (textAllCaps) {
					// setAllCaps exists from Ice Cream Sandwich on; earlier versions uppercase the
					// text itself with the stored locale.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						tab.setAllCaps(true);
					} else {
						tab.setText(tab.getText().toString()
								.toUpperCase(locale));
					}
				}
			}
		}
	}

	void scrollToTab(int tabPosition, int positionOffset) {
		// scroll so that the given tab stays within the visible area
		if (tabCount == 0) {
			return;
		}

		// The measure is the tab's right edge plus 60dp, checked against the screen width, not the
		// strip's width. It counts as visible when it lies past scrollX + 120dp and before scrollX
		// + screenWidth. Example at density 1, 1080px screen and scrollX 0: a tab ending at 1100
		// gives 1160, so the strip scrolls to 80. A measure exactly equal to scrollX + screenWidth
		// fails every test and does not scroll. tabPosition must be a valid child index.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int distance = tabContainer.getChildAt(
				tabPosition).getRight() + DensityUtils.dip2px(getContext(), 60);

		if (distance > scrollX + DensityUtils.dip2px(getContext(), 60)*2 && distance < screenWidth+scrollX) {

		}else if (distance > scrollX + screenWidth) {
			scrollTo(distance - screenWidth, 0);
		}else if (distance < scrollX + DensityUtils.dip2px(getContext(), 60)*2){
			// Scrolling left puts the measure 120dp minus 4dp from the left edge.
			scrollTo(distance - DensityUtils.dip2px(getContext(), 60)*2 + DensityUtils.dip2px(getContext(), 4), 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		scrollX = l;
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layout previews and an empty strip draw nothing, since currentPosition would have no
		// child.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		// draw indicator line
		indicatorPaint.setColor(indicatorColor);

		// default: line below current tab
		View currentTab = tabContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if there is an offset, start interpolating left and right coordinates
		// between current and next tab
		if (positionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset)
					* lineLeft);
			lineRight = (positionOffset * nextTabRight + (1f - positionOffset)
					* lineRight);
		}
		// The indicator fills the bottom indicatorHeight pixels under the computed span.
		canvas.drawRect(lineLeft, height - (indicatorHeight), lineRight, height,
				indicatorPaint);

		// draw underline
		indicatorPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabContainer.getWidth(),
				height, indicatorPaint);

		// draw divider
		dividerPaint.setColor(dividerColor);
		// One full-height divider at the right edge of every tab but the last.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(),
					0, tab.getRight(), height,
					dividerPaint);
		}
	}

	public void setIndicatorColor( int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource( int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public int getIndicatorColor() {
		return this.indicatorColor;
	}

	/**
	 * Takes pixels, unlike the dp default converted in the constructor.
	 */
	public void setIndicatorHeight(
			int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public int getUnderlineColor() {
		return underlineColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public int getUnderlineHeight() {
		return underlineHeight;
	}

	public void setDividerPadding(int dividerPaddingPx) {
		this.dividerPadding = dividerPaddingPx;
		invalidate();
	}

	public int getDividerPadding() {
		return dividerPadding;
	}

	public void setScrollOffset(int scrollOffsetPx) {
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Only requests a layout; tabs already added keep the LayoutParams chosen in addTab.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		requestLayout();
	}

	public boolean getShouldExpand() {
		return shouldExpand;
	}

	/**
	 * Takes effect the next time applyTextStyle runs; existing text is not restyled here.
	 */
	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		applyTextStyle();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		applyTextStyle();
	}

	public void setTextColorResource(int resId) {
		this.textColor = getResources().getColor(resId);
		applyTextStyle();
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * applyTextStyle does not touch padding, so the new value reaches only tabs added by a later
	 * updateTabs.
	 */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
		applyTextStyle();
	}

	public int getTabPaddingLeftRight() {
		return tabPaddingLeftRight;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

	public TopPageListener getTopPageListener() {
		return topPageListener;
	}

	public void setTopPageListener(TopPageListener topPageListener) {
		this.topPageListener = topPageListener;
	}

	/**
	 * The strip's saved state: the selected tab.
	 */
	static class SavedState extends View.BaseSavedState {
		/**
		 * Index of the selected tab, written after the parent state and read back in the same
		 * order.
		 */
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(position);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
