/*
 * Builds the emoticon keyboard's view trees in code, without XML layouts, through four static
 * factory methods that each take only a Context and return a fresh root view. Each method follows
 * one pattern: create a child, give it a fixed numeric id, record that id in a name-to-id map, set
 * its layout params and colors, and attach it to its parent. The finished map is stored as the
 * root's tag, so whoever holds the returned view can find each named child by id. Colors and one
 * text size are first looked up as host-app resources by name through ResourceUtils, and a
 * built-in fallback is used whenever that lookup returns 0. The methods share no state, so each
 * call yields an independent tree.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.ui.keyboard.EmoticonTabStrip;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static factories. The string keys in each tag map are the names consumers
 * use to reach children, so renaming a key or changing an id without updating the code that reads
 * the tag breaks that lookup.
 */
public class ViewFactory {

    /**
     * Builds the full keyboard from four parts: a 1-px line at the top, a 40dp tab bar pinned to
     * the bottom holding the store button and the tab strip, a 1-px line just above that bar, and
     * a content area filling the rest above the line. The content area holds the emoticon pager, a
     * centered loading GIF and a hidden error layout. Parts are placed against each other by id
     * rules, so the bar and the line must get their ids before the rules that read getId() are
     * built.
     */
    @SuppressLint("NewApi")
    public static View createKeyboardView(Context context) {
        // Collects a key for every view a caller must reach later; it becomes the root's tag at
        // the end.
        Map<String, Integer> viewIdsMap = new HashMap<String, Integer>();
        RelativeLayout keyboardRelativeLayoutBox = new RelativeLayout(context);
        // The root's own id is recorded as well, so it can also be found by key.
        keyboardRelativeLayoutBox.setId(0x14000007);
        viewIdsMap.put("keyboardRelativeLayoutBox", 0x14000007);
        keyboardRelativeLayoutBox.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));


        TextView textViewTopSplitLine = new TextView(context);
        // A height of 1 is in raw pixels, not dp, so the line stays one pixel thin on every screen
        // density.
        RelativeLayout.LayoutParams textViewTopSplitLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
        // The top line's color is a fixed literal with no host-resource override, unlike the bar
        // colors below.
        textViewTopSplitLine.setBackgroundColor(0xaabcbcbc);
        textViewTopSplitLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, keyboardRelativeLayoutBox.getId());
        textViewTopSplitLine.setLayoutParams(textViewTopSplitLineParams);
        keyboardRelativeLayoutBox.addView(textViewTopSplitLine);


        // Tab bar container. Its id is the anchor for the bottom split line, so it is set here,
        // before any ABOVE rule reads it.
        RelativeLayout relativeLayoutBox = new RelativeLayout(context);
        relativeLayoutBox.setId(0x14000009);
        viewIdsMap.put("keyboardRelativeLayoutBoxTab", 0x14000009);
        RelativeLayout.LayoutParams relativeLayoutBoxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 40));
        // Pinning the bar to the parent's bottom keeps it at the base of the keyboard whatever the
        // content height.
        relativeLayoutBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutBox.setLayoutParams(relativeLayoutBoxParams);
        // ResourceUtils resolves a color by name in the host app. A result of 0 means no such
        // resource, because 0 is never a valid Android resource id, so the built-in fallback is
        // used instead.
        int tabColor = ResourceUtils.getResourceId(context, "color", "bqmm_tab_background_color");
        if (tabColor == 0) {
            relativeLayoutBox.setBackgroundColor(0x22bcbcbc);
        } else {
            relativeLayoutBox.setBackgroundColor(context.getResources().getColor(tabColor));
        }
        keyboardRelativeLayoutBox.addView(relativeLayoutBox);

        // The store button is a TextView, not a Button. It is 60x40dp and pinned to the bar's left
        // edge.
        TextView buttonStore = new TextView(context);
        RelativeLayout.LayoutParams buttonStoreParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 60),
                DensityUtils.dip2px(context, 40));
        // This id must be set before the tab strip box builds its RIGHT_OF rule from
        // buttonStore.getId() below.
        buttonStore.setId(0x14000001);
        viewIdsMap.put("keyboardButtonStore", 0x14000001);
        buttonStoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonStore.setLayoutParams(buttonStoreParams);
        // createFromAsset throws if the font file is missing from the assets, so the app must
        // package it. A new Typeface is loaded on every call to this method.
        Typeface typefaceNew = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/subset_of_bqmm.ttf");
        buttonStore.setTypeface(typefaceNew);
        // The single character is drawn in the bundled font set just above, so what the user sees
        // depends on that font, not on the system one.
        buttonStore.setText("1");
        buttonStore.setGravity(Gravity.CENTER);
        buttonStore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The host color for the button's text is used if defined; otherwise the text is white.
        int buttonStoreTextSizeColors = ResourceUtils.getResourceId(context, "color", "bqmm_keyboard_shop_button_color");
        if (buttonStoreTextSizeColors == 0) {
            buttonStore.setTextColor(Color.WHITE);
        } else {
            buttonStore.setTextColor(context.getResources().getColor(buttonStoreTextSizeColors));
        }
        // The button's background follows the same pattern, falling back to a fixed color literal.
        int buttonStoreBackgroundColors = ResourceUtils.getResourceId(context, "color", "bqmm_keyboard_shop_button_background_color");
        if (buttonStoreBackgroundColors == 0) {
            buttonStore.setBackgroundColor(0xff36cab6);
        } else {
            buttonStore.setBackgroundColor(context.getResources().getColor(buttonStoreBackgroundColors));
        }
        relativeLayoutBox.addView(buttonStore);


        // Holds the split line and the tab strip side by side. It wraps its content and sits to
        // the right of the store button.
        LinearLayout linearLayoutPagerSlidingTabStripBox = new LinearLayout(context);
        linearLayoutPagerSlidingTabStripBox.setBackgroundColor(Color.TRANSPARENT);
        linearLayoutPagerSlidingTabStripBox.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams linearLayoutPagerSlidingTabStripBoxParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutPagerSlidingTabStripBoxParams.addRule(
                RelativeLayout.RIGHT_OF, buttonStore.getId());
        linearLayoutPagerSlidingTabStripBox.setLayoutParams(linearLayoutPagerSlidingTabStripBoxParams);

        // Vertical divider, 1 px wide. As the first child of the horizontal box, it lands between
        // the store button and the tabs.
        TextView textViewSplitLine = new TextView(context);
        RelativeLayout.LayoutParams textViewSplitLineParams = new RelativeLayout.LayoutParams(
                1,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        textViewSplitLine.setBackgroundColor(0xffbcbcbc);
        textViewSplitLineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textViewSplitLine.setLayoutParams(textViewSplitLineParams);
        linearLayoutPagerSlidingTabStripBox.addView(textViewSplitLine);
        // tabs
        EmoticonTabStrip pagerSlidingTabStrip = new EmoticonTabStrip(context);
        // The strip's width wraps its tabs, while its height equals the 40dp bar.
        LinearLayout.LayoutParams pagerSlidingTabStripParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(context, 40));
        // Recorded under the key pagerSlidingTabStrip so a holder of the root can reach the strip
        // by name.
        pagerSlidingTabStrip.setId(0x14000002);
        viewIdsMap.put("pagerSlidingTabStrip", 0x14000002);
        pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        pagerSlidingTabStrip.setBackgroundColor(Color.TRANSPARENT);
        // A transparent indicator draws nothing under the selected tab, and the underline below
        // is transparent for the same reason.
        pagerSlidingTabStrip.setIndicatorColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setShouldExpand(true);
        // Each tab gets 14dp of padding on its left and right.
        pagerSlidingTabStrip.setTabPaddingLeftRight(DensityUtils.dip2px(context, 14));
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setLayoutParams(pagerSlidingTabStripParams);
        linearLayoutPagerSlidingTabStripBox.addView(pagerSlidingTabStrip);
        relativeLayoutBox.addView(linearLayoutPagerSlidingTabStripBox);


        // Divider between the content area and the tab bar. Its id is the anchor for the content
        // area's ABOVE rule, so it is set here, before that rule reads it.
        TextView textViewBottomSplitLine = new TextView(context);
        textViewBottomSplitLine.setId(0x14000008);
        viewIdsMap.put("textViewBottomSplitLine", 0x14000008);
        RelativeLayout.LayoutParams textViewBottomSplitLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
        textViewBottomSplitLine.setBackgroundColor(0xff5f5f5f);
        // ABOVE the bar puts this line directly on top of the 40dp bar, and the content area is
        // then placed above this line.
        textViewBottomSplitLineParams.addRule(RelativeLayout.ABOVE,
                relativeLayoutBox.getId());
        textViewBottomSplitLine.setLayoutParams(textViewBottomSplitLineParams);
        keyboardRelativeLayoutBox.addView(textViewBottomSplitLine);

        // Small 30x30dp badge inside the bar at its left edge. It starts GONE and takes its image
        // from DrawableFactory.
        ImageView imageViewEmojiNew = new ImageView(context);
        imageViewEmojiNew.setId(0x14000003);
        viewIdsMap.put("keyboardImageViewEmojiNew", 0x14000003);
        RelativeLayout.LayoutParams imageViewEmojiNewParams =
                new RelativeLayout.LayoutParams(
                        DensityUtils.dip2px(context, 30),
                        DensityUtils.dip2px(context, 30));
        imageViewEmojiNewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageViewEmojiNewParams.addRule(RelativeLayout.ALIGN_TOP);
        imageViewEmojiNew.setLayoutParams(imageViewEmojiNewParams);
        imageViewEmojiNew.bringToFront();
        imageViewEmojiNew.setVisibility(View.GONE);
        imageViewEmojiNew.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_newemojitip.png", context));
        // Added after the store button, so when visible it draws over the button's left corner,
        // since a RelativeLayout draws its children in the order added.
        relativeLayoutBox.addView(imageViewEmojiNew);


        // The content area is MATCH_PARENT but bounded below by its ABOVE rule, so it fills from
        // the top of the root down to the bottom split line.
        RelativeLayout relativeLayoutAdapter = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutAdapterParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutAdapterParams.addRule(
                RelativeLayout.ABOVE, textViewBottomSplitLine.getId());
        relativeLayoutAdapter.setLayoutParams(relativeLayoutAdapterParams);
        keyboardRelativeLayoutBox.addView(relativeLayoutAdapter);

        // Main pager, filling the content area. The two views added after it stack over it.
        ViewPager parentGridViewPager = new ViewPager(context);
        parentGridViewPager.setId(0x14000004);
        viewIdsMap.put("keyboardParentViewPager", 0x14000004);
        RelativeLayout.LayoutParams parentGridViewPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parentGridViewPagerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentGridViewPager.setLayoutParams(parentGridViewPagerParams);
        relativeLayoutAdapter.addView(parentGridViewPager);

        // Loading indicator centered in the content area. Because it is added after the pager, it
        // draws above it.
        GifMovieView emojiGifMovieView = new GifMovieView(context);
        RelativeLayout.LayoutParams emojiGifMovieViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        emojiGifMovieView.setId(0x14000005);
        viewIdsMap.put("keyboardGifMovieViewProgress", 0x14000005);
        emojiGifMovieViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emojiGifMovieView.setLayoutParams(emojiGifMovieViewParams);
        relativeLayoutAdapter.addView(emojiGifMovieView);

        // The error layout starts GONE. When shown, it covers the whole content area, since it is
        // the last child and matches the parent in both directions.
        FailedLoadLayout errorLayout = new FailedLoadLayout(context);
        errorLayout.setId(10000031);
        viewIdsMap.put("keyboardErrorLayout", 10000031);
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout.setVisibility(View.GONE);
        relativeLayoutAdapter.addView(errorLayout);


        // The map becomes the root's tag. A holder of the root can read it as a Map<String,
        // Integer> and pass a key's value to findViewById to reach that child.
        keyboardRelativeLayoutBox.setTag(viewIdsMap);
        return keyboardRelativeLayoutBox;
    }

    /**
     * Builds one tab cell: a 60x40dp RelativeLayout with a highlight background from
     * DrawableFactory and a 30x30dp ImageView centered in it, with both ids published in the tag
     * map. Plain ViewGroup.LayoutParams are used, so the parent the cell is added to converts them
     * to its own type on attach.
     */
    @SuppressLint("NewApi")
    public static View createTabItemView(Context context) {
        Map<String, Integer> viewIdsMap = new HashMap<String, Integer>();
        RelativeLayout tabRelativeLayout = new RelativeLayout(context);
        tabRelativeLayout.setId(0x15000001);
        viewIdsMap.put("tabItemRelativeLayout", 0x15000001);
        // 60x40dp equals the store button's size and the bar's height, so a tab cell lines up with
        // the store button.
        ViewGroup.LayoutParams tabRelativeLayoutParams = new ViewGroup.LayoutParams(
                DensityUtils.dip2px(context, 60),
                DensityUtils.dip2px(context, 40));
        tabRelativeLayout.setPadding(0, 0, 0, 0);
        tabRelativeLayout.setBackgroundDrawable(DrawableFactory.createHighlightBackground(context));
        tabRelativeLayout.setLayoutParams(tabRelativeLayoutParams);

        ImageView tabImageView = new ImageView(context);
        tabImageView.setId(0x15000002);
        viewIdsMap.put("tabItemImageView", 0x15000002);
        tabImageView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams tabImageViewParams =
                new RelativeLayout.LayoutParams(
                        DensityUtils.dip2px(context, 30),
                        DensityUtils.dip2px(context, 30));
        // CENTER_IN_PARENT centers the icon both ways. In a 60x40 cell that leaves (60-30)/2 =
        // 15dp on each side and (40-30)/2 = 5dp above and below.
        tabImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabImageView.setLayoutParams(tabImageViewParams);
        tabRelativeLayout.addView(tabImageView);
        // As in the keyboard, the map is handed over as the root's tag.
        tabRelativeLayout.setTag(viewIdsMap);
        return tabRelativeLayout;
    }

    /**
     * Builds one emoticon page as a FrameLayout whose children stack in the order added, so later
     * ones draw on top. First comes a vertical column with a 180dp pager and a row for radio
     * buttons under it. Then come a preload overlay, a loading GIF and an error layout, all three
     * starting GONE, so only the column shows until a caller makes one of them visible.
     */
    public static View createFragmentView(Context context) {
        Map<String, Integer> viewIdsMap = new HashMap<String, Integer>();
        FrameLayout emoticonFragmentFrameLayoutBox = new FrameLayout(context);
        emoticonFragmentFrameLayoutBox.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Outer column: centered, vertical, and painted with the host's keyboard background color
        // or a fallback literal.
        LinearLayout emoticonFragmentFrameLayoutLinearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams emoticonFragmentFrameLayoutLinearLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        emoticonFragmentFrameLayoutLinearLayout.setGravity(Gravity.CENTER);
        emoticonFragmentFrameLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
        emoticonFragmentFrameLayoutLinearLayout.setLayoutParams(
                emoticonFragmentFrameLayoutLinearLayoutParams);
        int emoticonFragmentLayoutBgColor = ResourceUtils.getResourceId(context, "color", "bqmm_keyboard_background_color");
        if (emoticonFragmentLayoutBgColor == 0) {
            emoticonFragmentFrameLayoutLinearLayout.setBackgroundColor(0x22bcbcbc);
        } else {
            emoticonFragmentFrameLayoutLinearLayout.setBackgroundColor(context.getResources().getColor(emoticonFragmentLayoutBgColor));
        }

        // Inner vertical column that holds the pager box.
        LinearLayout emoticonFragmentViewPagerLinearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams emoticonFragmentViewPagerLinearLayoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        emoticonFragmentViewPagerLinearLayout.setGravity(Gravity.CENTER);
        emoticonFragmentViewPagerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        emoticonFragmentViewPagerLinearLayout.setLayoutParams(
                emoticonFragmentViewPagerLinearLayoutParams);

        RelativeLayout linearLayoutBox = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutBoxParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the box claim the free height of its vertical LinearLayout parent.
        linearLayoutBoxParams.weight = 1;
        linearLayoutBox.setLayoutParams(linearLayoutBoxParams);

        ViewPager fragmentViewPager = new ViewPager(context);
        fragmentViewPager.setId(0x16000001);
        viewIdsMap.put("fragmentChildViewPager", 0x16000001);
        RelativeLayout.LayoutParams fragmentViewPagerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 180));
        fragmentViewPagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fragmentViewPager.setLayoutParams(fragmentViewPagerParams);
        linearLayoutBox.addView(fragmentViewPager);

        emoticonFragmentViewPagerLinearLayout.addView(linearLayoutBox);
        emoticonFragmentFrameLayoutLinearLayout.addView(emoticonFragmentViewPagerLinearLayout);

        // Indicator row: full width, 15dp high, with 6dp of margin below. It centers its children
        // horizontally. It has no children here, so its radio buttons must be added later.
        RadioGroup fragmentRadioGroup = new RadioGroup(context);
        fragmentRadioGroup.setId(0x16000002);
        viewIdsMap.put("fragmentRadioGroup", 0x16000002);
        LinearLayout.LayoutParams fragmentRadioGroupParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 15));
        fragmentRadioGroupParams.setMargins(
                0, 0, 0, DensityUtils.dip2px(context, 6));
        fragmentRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        fragmentRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        fragmentRadioGroup.setLayoutParams(fragmentRadioGroupParams);
        emoticonFragmentFrameLayoutLinearLayout.addView(fragmentRadioGroup);

        // The column is added to the frame first, so every later child draws over it.
        emoticonFragmentFrameLayoutBox.addView(emoticonFragmentFrameLayoutLinearLayout);


        // Preload overlay. It is added without layout params, and a FrameLayout's default params
        // are MATCH_PARENT both ways, so it covers the whole page.
        LinearLayout linearLayoutPreloadLinearLayout = new LinearLayout(context);
        linearLayoutPreloadLinearLayout.setId(0x16000003);
        viewIdsMap.put("fragmentPreloadLinearLayout", 0x16000003);
        int emoticonFragmentPreloadLayoutBgColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_covered_layout_background_color");
        if (emoticonFragmentPreloadLayoutBgColor == 0) {
            // The fallback is a fixed color literal, used when the host defines no overlay color.
            linearLayoutPreloadLinearLayout.setBackgroundColor(0x88000000);
        } else {
            linearLayoutPreloadLinearLayout.setBackgroundColor(context.getResources().getColor(emoticonFragmentPreloadLayoutBgColor));
        }
        linearLayoutPreloadLinearLayout.setGravity(Gravity.CENTER);
        linearLayoutPreloadLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the overlay consumes touches, so while it is visible the pager beneath
        // cannot be swiped or tapped.
        linearLayoutPreloadLinearLayout.setClickable(true);
        linearLayoutPreloadLinearLayout.setVisibility(View.GONE);
        // Label for the pack name, centered in the overlay by the overlay's gravity.
        TextView textViewPreloadName = new TextView(context);
        textViewPreloadName.setId(0x16000004);
        viewIdsMap.put("fragmentTextViewPreloadName", 0x16000004);
        LinearLayout.LayoutParams textViewPreloadNameParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewPreloadName.setLayoutParams(textViewPreloadNameParams);
        int emoticonFragmentPreloadLayoutTextViewPreloadNameColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_package_name_text_color");
        if (emoticonFragmentPreloadLayoutTextViewPreloadNameColor == 0) {
            textViewPreloadName.setTextColor(Color.WHITE);
        } else {
            textViewPreloadName.setTextColor(context.getResources().getColor(emoticonFragmentPreloadLayoutTextViewPreloadNameColor));
        }
        // The dimen lookup yields a pixel size, which px2sp converts back so that the sp-based
        // setTextSize(float) draws it at the intended size. 18sp is used when the host defines no
        // dimen.
        int emoticonFragmentPreloadLayoutTextViewPreloadNameSize = ResourceUtils.getResourceId(context, "dimen", "bqmm_preload_package_name_text_size");
        if (emoticonFragmentPreloadLayoutTextViewPreloadNameSize == 0) {
            textViewPreloadName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            textViewPreloadName.setTextSize(
                    DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(emoticonFragmentPreloadLayoutTextViewPreloadNameSize)));
        }
        linearLayoutPreloadLinearLayout.addView(textViewPreloadName);

        // 80x35dp download button placed 30dp below the name label.
        DownloadButton buttonPreloadDownLoad = new DownloadButton(context);
        LinearLayout.LayoutParams buttonPreloadDownLoadParams =
                new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(context, 80),
                        DensityUtils.dip2px(context, 35));
        buttonPreloadDownLoad.setId(0x16000005);
        viewIdsMap.put("fragmentButtonPreloadDownLoad", 0x16000005);
        buttonPreloadDownLoadParams.setMargins(
                0, DensityUtils.dip2px(context, 30), 0, 0);
        buttonPreloadDownLoad.setGravity(Gravity.CENTER);
        // Each of the five DownloadButton colors below repeats the lookup-then-fallback pattern
        // under its own resource name.
        int emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_button_text_color_download");
        if (emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextColor == 0) {
            buttonPreloadDownLoad.setTextColor(Color.WHITE);
        } else {
            buttonPreloadDownLoad.setTextColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextColor));
        }
        int emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextCoverColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_button_text_color_downloading");
        if (emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextCoverColor == 0) {
            buttonPreloadDownLoad.setTextCoverColor(Color.WHITE);
        } else {
            buttonPreloadDownLoad.setTextCoverColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadTextCoverColor));
        }
        int emoticonFragmentPreloadLayoutButtonPreloadDownLoadStockColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_button_border_color");
        if (emoticonFragmentPreloadLayoutButtonPreloadDownLoadStockColor == 0) {
            buttonPreloadDownLoad.setStockColor(Color.WHITE);
        } else {
            buttonPreloadDownLoad.setStockColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadStockColor));
        }
        int emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundProgressColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_button_progress_color");
        if (emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundProgressColor == 0) {
            buttonPreloadDownLoad.setBackgroundProgressColor(0xff36cab6);
        } else {
            buttonPreloadDownLoad.setBackgroundProgressColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundProgressColor));
        }
        int emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundColor = ResourceUtils.getResourceId(context, "color", "bqmm_preload_button_background_color");
        // Both background setters get the same value in either branch: transparent by default, or
        // else the host color.
        if (emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundColor == 0) {
            buttonPreloadDownLoad.setBackgroundColor(Color.TRANSPARENT);
            buttonPreloadDownLoad.setBackgroundSecondColor(Color.TRANSPARENT);
        } else {
            buttonPreloadDownLoad.setBackgroundColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundColor));
            buttonPreloadDownLoad.setBackgroundSecondColor(context.getResources().getColor(emoticonFragmentPreloadLayoutButtonPreloadDownLoadBackgroundColor));
        }
        // This size is a fixed 2f, with no host override.
        buttonPreloadDownLoad.setStockSize(2f);
        buttonPreloadDownLoad.setBackgroundDrawable(DrawableFactory.createFadeBackground(context));
        buttonPreloadDownLoad.setLayoutParams(buttonPreloadDownLoadParams);
        linearLayoutPreloadLinearLayout.addView(buttonPreloadDownLoad);
        emoticonFragmentFrameLayoutBox.addView(linearLayoutPreloadLinearLayout);

        // Loading GIF, centered in the frame by gravity and hidden until needed. As a later child,
        // it draws over the overlay.
        GifMovieView emojiGifMovieView = new GifMovieView(context);
        FrameLayout.LayoutParams emojiGifMovieViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        emojiGifMovieView.setId(0x14000007);
        viewIdsMap.put("defaultEmojiGifMovieView", 0x14000007);
        emojiGifMovieViewParams.gravity = Gravity.CENTER;
        emojiGifMovieView.setLayoutParams(emojiGifMovieViewParams);
        emojiGifMovieView.setVisibility(View.GONE);
        emoticonFragmentFrameLayoutBox.addView(emojiGifMovieView);


        // The error layout is added last, so when visible it covers everything else on the page.
        FailedLoadLayout errorLayout = new FailedLoadLayout(context);
        errorLayout.setId(0x16000006);
        viewIdsMap.put("defaultFragmentErrorLayout", 0x16000006);
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout.setVisibility(View.GONE);
        emoticonFragmentFrameLayoutBox.addView(errorLayout);

        // The page's map is attached as its tag, the same way as for the keyboard.
        emoticonFragmentFrameLayoutBox.setTag(viewIdsMap);
        return emoticonFragmentFrameLayoutBox;
    }

    /**
     * Builds the recommendation card: a 120dp square image on the left, and 20dp to its right a
     * vertical column with the pack name and an 80x35dp download button. Unlike the other
     * factories, most styling here is fixed literals; only the button's text cover color is looked
     * up in the host resources.
     */
    public static View createRecommendView(Context context) {
        // Named view, but it plays the same role as viewIdsMap in the other methods.
        Map<String, Integer> view = new HashMap<String, Integer>();
        RelativeLayout recommendRelativeLayout = new RelativeLayout(context);
        recommendRelativeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // A RelativeLayout's gravity moves its children as a group, so the image and the column
        // together are centered horizontally.
        recommendRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView emojiPackImageView = new ImageView(context);
        // The image's id is set first, because the column's RIGHT_OF rule reads it.
        emojiPackImageView.setId(0x17000001);
        view.put("recommendImageView", 0x17000001);
        RelativeLayout.LayoutParams emojiPackImageViewParams =
                new RelativeLayout.LayoutParams(
                        DensityUtils.dip2px(context, 120),
                        DensityUtils.dip2px(context, 120));
        emojiPackImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emojiPackImageView.setLayoutParams(emojiPackImageViewParams);
        recommendRelativeLayout.addView(emojiPackImageView);

        LinearLayout nameDownLoadLinearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams nameDownLoadLinearLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF together with CENTER_VERTICAL keeps the column beside the image and level with
        // its middle.
        nameDownLoadLinearLayoutParams.addRule(RelativeLayout.RIGHT_OF, emojiPackImageView.getId());
        nameDownLoadLinearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 20dp left margin is the gap between the image and the column.
        nameDownLoadLinearLayoutParams.setMargins(DensityUtils.dip2px(context, 20), 0, 0, 0);
        nameDownLoadLinearLayout.setLayoutParams(
                nameDownLoadLinearLayoutParams);
        nameDownLoadLinearLayout.setGravity(Gravity.CENTER);
        nameDownLoadLinearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView emojiPackNameTextView = new TextView(context);
        emojiPackNameTextView.setId(0x17000002);
        view.put("recommendTextViewName", 0x17000002);
        RelativeLayout.LayoutParams emojiPackNameTextViewParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        emojiPackNameTextView.setLayoutParams(
                emojiPackNameTextViewParams);
        // setMaxEms(6) caps the label at six ems wide, so longer names wrap onto more lines
        // instead of widening the column.
        emojiPackNameTextView.setMaxEms(6);
        emojiPackNameTextView.setGravity(Gravity.CENTER);
        // 18sp black text, with no host override.
        emojiPackNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        emojiPackNameTextView.setTextColor(Color.BLACK);
        nameDownLoadLinearLayout.addView(emojiPackNameTextView);

        DownloadButton emojiStoreDownLoadButton = new DownloadButton(context);
        LinearLayout.LayoutParams emojiStoreDownLoadButtonParams =
                new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(context, 80),
                        DensityUtils.dip2px(context, 35));
        emojiStoreDownLoadButton.setId(0x17000003);
        view.put("recommendButtonDownLoad", 0x17000003);
        // The 10dp top margin separates the button from the name above it.
        emojiStoreDownLoadButtonParams.setMargins(
                0, DensityUtils.dip2px(context, 10), 0, 0);

        // The idle text color is a fixed literal, while the cover color below can be overridden by
        // the host.
        emojiStoreDownLoadButton.setTextColor(0xff36cab6);
        int textCoverColor = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
        if (textCoverColor == 0) {
            emojiStoreDownLoadButton.setTextCoverColor(Color.WHITE);
        } else {
            emojiStoreDownLoadButton.setTextCoverColor(context.getResources().getColor(textCoverColor));
        }
        emojiStoreDownLoadButton.setGravity(Gravity.CENTER);
        emojiStoreDownLoadButton.setBackgroundDrawable(DrawableFactory.createFadeBackground(context));
        emojiStoreDownLoadButton.setLayoutParams(
                emojiStoreDownLoadButtonParams);
        nameDownLoadLinearLayout.addView(
                emojiStoreDownLoadButton);


        recommendRelativeLayout.addView(nameDownLoadLinearLayout);
        // The map is attached as the card's tag, the same as in the other factories.
        recommendRelativeLayout.setTag(view);
        return recommendRelativeLayout;
    }
}
