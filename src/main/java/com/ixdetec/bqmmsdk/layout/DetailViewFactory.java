/*
 * Four static builders each return a new view tree on every call, and nothing is kept between
 * calls, so two calls never share views or maps. Each kind of tree draws its ids from its own
 * prefix: 0x1a for the package detail page, 0x1b for the two grid cells, 0x1c for the horizontal
 * cell and 0x1d for the single-emoji page. The same id therefore repeats in every tree of one
 * kind. Callers read the root's tag, cast it to Map<String, Integer> and pass the looked-up id to
 * findViewById, as PopupEmojiAdapter does. A key missing from the map gives null, and unboxing
 * that null throws.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds view trees in code. Each factory gives its children ids from its own fixed range and
 * stores a map from key strings to those ids as the root's tag. Code that reads views back through
 * that map depends on both the key strings and the ids staying as they are.
 */
public class DetailViewFactory {
	
	/**
	 * Builds the package detail page: a title bar, a hidden failure layout, and a scroll view
	 * holding a banner image, title row, introduction, preview hint, emoji grid and footer. Ids
	 * start at 0x1a000001.
	 */
	@SuppressLint("NewApi")
	public static View createPackageDetailView(Context context) {
		// One map per call. Each view that callers must reach later gets an entry right after its
		// setId; unnamed views such as the scroll view and the divider lines get neither an id nor
		// an entry.
		Map<String, Integer> tagMap = new HashMap<String, Integer>();
		// Running counter, advanced after each setId. Callers go through the map, so moving a
		// block only shifts ids around. What must hold is that the running ids stay below the jump
		// to 0x1a000010 further down.
		int viewId = 0x1a000001;
		
		LinearLayout rootLayout = new LinearLayout(context);
		LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		// Vertical, so the title bar, failure layout and scroll view stack from top to bottom in
		// the order they are added.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootLayoutParams);

		// The title bar is built elsewhere; setId replaces whatever id it came with and gives it
		// 0x1a000001.
		View titleView = ViewLayouts.createTitleBar(context);
		titleView.setId(viewId++);
		tagMap.put("emojiDetailTitleView", titleView.getId());

		rootLayout.addView(titleView);

		FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
		// Takes 0x1a000002. No field keeps this view, so it can only be reached and shown through
		// its map key.
		failedLoadLayout.setId(viewId++);
		tagMap.put("emojiDetailFailedlLoadLayout", failedLoadLayout.getId());

		LinearLayout.LayoutParams failedLoadLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		failedLoadLayout.setLayoutParams(failedLoadLayoutLayoutParams);
		failedLoadLayout.setVisibility(View.GONE);
		// Both this layout and the scroll view ask for MATCH_PARENT height in a vertical
		// LinearLayout. While this one is GONE, the scroll view gets all the space below the
		// title. Once it is shown, it fills that space and leaves the scroll view no height.
		rootLayout.addView(failedLoadLayout);

		// A ScrollView accepts only one direct child, so every section below goes into
		// contentLayout and only that layout is added here.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		{
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			// WRAP_CONTENT height lets the content grow taller than the screen, which is what
			// gives the scroll view something to scroll.
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			{
				ImageView packageImageView = new ImageView(context);
				// Height follows the screen width at a 1.8 ratio, truncated to int: a 1080 px wide
				// screen gives 600 px, and 720 px gives 400 px. FIT_XY then stretches the image to
				// exactly that box.
				LinearLayout.LayoutParams imageViewTitleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(DensityUtils.getScreenW(context) / 1.8));
				// Takes 0x1a000003. No drawable is set here, so the banner stays empty until a
				// caller loads one.
				packageImageView.setId(viewId++);
				tagMap.put("emojiDetailImageViewTitle", packageImageView.getId());
				
				packageImageView.setScaleType(ScaleType.FIT_XY);
				packageImageView.setLayoutParams(imageViewTitleLayoutParams);
				
				contentLayout.addView(packageImageView);	
			}
			{
				// A fixed 58dp row in which the title text, type button and download button are
				// placed by RelativeLayout rules rather than one after another.
				RelativeLayout packageTitleLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams packageTitleLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 58));
				// The 14dp side padding keeps the left-aligned title and the right-aligned button
				// off the screen edges.
				packageTitleLayout.setPadding(DensityUtils.dip2px(context, 14f), 0, DensityUtils.dip2px(context, 14f), 0);
				packageTitleLayout.setLayoutParams(packageTitleLayoutParams);
				{
					TextView packageTitle = new TextView(context);
					packageTitle.setId(viewId++);
					tagMap.put("emojiDetailPackageTitle", packageTitle.getId());

					RelativeLayout.LayoutParams packageTitleParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Pinned left and centred vertically, with no rule tying it to either button.
					// Its text is never set here; whoever fills the page supplies it.
					packageTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
					packageTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					packageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					// Opaque dark grey, the same colour as the emoji name on the single-emoji
					// page.
					packageTitle.setTextColor(0xff303030);
					packageTitle.setLayoutParams(packageTitleParams);
					
					packageTitleLayout.addView(packageTitle);
				}
				{
					Button packageType = new Button(context);
					// Takes 0x1a000005 even while hidden; a GONE view keeps its id and can be
					// found and shown later.
					packageType.setId(viewId++);
					tagMap.put("emojiDetailPackageType", packageType.getId());
					
					RelativeLayout.LayoutParams packageTypeParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 24));
					packageTypeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					packageTypeParams.addRule(RelativeLayout.CENTER_VERTICAL);
					// 10sp light grey text in a 24dp-tall box whose width follows the text.
					packageType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					packageType.setTextColor(0xffacacac);
					
					// The type button starts hidden and is centred both ways in the title row.
					packageType.setVisibility(View.GONE);
					packageType.setLayoutParams(packageTypeParams);
					packageTitleLayout.addView(packageType);
				}
				{
					DownloadButton downloadButton = new DownloadButton(context);
					downloadButton.setId(viewId++);
					tagMap.put("emojiDetailButtonDownload", downloadButton.getId());

					RelativeLayout.LayoutParams buttonDownloadLayoutParams = new RelativeLayout.LayoutParams(
							DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
					// 65 by 35dp, pinned to the row's right edge and centred vertically. The
					// single-emoji page's download button uses the same size, colours and fallback
					// and adds only a 14sp text size.
					buttonDownloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					buttonDownloadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

					downloadButton.setBackgroundDrawable(DrawableFactory.createFadeBackground(context));
					downloadButton.setGravity(Gravity.CENTER);
					downloadButton.setPadding(0, 0, 0, 0);
					// setTextColor sets the normal text colour, which is kept apart from the cover
					// colour chosen below.
					downloadButton.setTextColor(0xff36cab6);
					
					// A result of 0 is taken as no such color resource, and white is used instead.
					// Otherwise the host's color is used for the covered text.
					int textId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
					if(textId == 0) {
						downloadButton.setTextCoverColor(Color.WHITE);
					} else {
						// The id came back non-zero from a lookup of type color, so it names a
						// colour resource of the host and getColor resolves it.
						downloadButton.setTextCoverColor(context.getResources().getColor(textId));
					}
					
					downloadButton.setLayoutParams(buttonDownloadLayoutParams);
					packageTitleLayout.addView(downloadButton);	
				}
				
				contentLayout.addView(packageTitleLayout);				
			}
			{
				TextView packageIntroduction = new TextView(context);
				// MATCH_PARENT width makes a long introduction wrap inside the 14dp padding
				// instead of widening the page.
				LinearLayout.LayoutParams packageIntroductionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);				
				packageIntroduction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				
				packageIntroduction.setTextColor(0xffbcbcbc);
				
				// Adds 5 px of extra space between lines and keeps the normal 1.0 multiplier.
				packageIntroduction.setLineSpacing(5, 1);
				
				// The same 14dp side padding as the title row, so the text edges line up.
				packageIntroduction.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
				// Takes 0x1a000007. Its text is left for the caller to fill.
				packageIntroduction.setId(viewId++);
				tagMap.put("emojiDetailTextViewIntroduction", packageIntroduction.getId());
				
				packageIntroduction.setLayoutParams(packageIntroductionLayoutParams);
							
				contentLayout.addView(packageIntroduction);
			}
			{
				RelativeLayout emojiPreviewLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams emojiPreviewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// A 20dp gap above the hint row separates it from the introduction.
				emojiPreviewLayoutParams.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);
				emojiPreviewLayout.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14),0);
				emojiPreviewLayout.setLayoutParams(emojiPreviewLayoutParams);
				{
					TextView textViewLineMind = new TextView(context);
					// Takes 0x1a000008 and goes into the map before the two lines below read it
					// back.
					textViewLineMind.setId(viewId++);
					tagMap.put("emojiDetailTextViewLineMid", textViewLineMind.getId());
					RelativeLayout.LayoutParams textViewLineMindLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					textViewLineMindLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					textViewLineMind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textViewLineMind.setTextColor(0xffbcbcbc);
					// A fixed literal, unlike the error text on the single-emoji page, which first
					// looks for a host string.
					textViewLineMind.setText("长按表情可预览");
					textViewLineMind.setLayoutParams(textViewLineMindLayoutParams);					
					emojiPreviewLayout.addView(textViewLineMind);
				}
				{
					TextView textViewLineLeft = new TextView(context);					
					// The height is 1 raw pixel, not dp, so the line stays hairline-thin at any
					// density.
					RelativeLayout.LayoutParams textViewLineLeftLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					// Centred vertically, so the 1px line runs through the middle of the hint
					// text's height.
					textViewLineLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					// tagMap.get is unboxed to int here, so the middle text's id must already be
					// in the map. A missing key returns null and throws a NullPointerException.
					// With MATCH_PARENT width and LEFT_OF, the line spans from the parent's left
					// padding to 10dp short of the centred text.
					textViewLineLeftLayoutParams.addRule(RelativeLayout.LEFT_OF, tagMap.get("emojiDetailTextViewLineMid"));
					textViewLineLeftLayoutParams.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
					// A TextView with no text serves only as a coloured bar; its background is all
					// that shows.
					textViewLineLeft.setBackgroundColor(0xffbcbcbc);
					textViewLineLeft.setLayoutParams(textViewLineLeftLayoutParams);					
					emojiPreviewLayout.addView(textViewLineLeft);
				}
				{
					TextView textViewLineRight = new TextView(context);					
					RelativeLayout.LayoutParams textViewLineRightLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					textViewLineRightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					// Mirror of the left line: it is unboxed from the map in the same way and
					// spans from 10dp past the centred text to the parent's right padding.
					textViewLineRightLayoutParams.addRule(RelativeLayout.RIGHT_OF, tagMap.get("emojiDetailTextViewLineMid"));
					textViewLineRightLayoutParams.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
					textViewLineRight.setBackgroundColor(0xffbcbcbc);
					textViewLineRight.setLayoutParams(textViewLineRightLayoutParams);					
					emojiPreviewLayout.addView(textViewLineRight);
				}
				
				contentLayout.addView(emojiPreviewLayout);				
			}
			{
				EmojiGridView emojiGridView = new EmojiGridView(context);
				// Takes 0x1a000009, the last id of the running sequence in the body.
				emojiGridView.setId(viewId++);
				tagMap.put("emojiDetailGridview", emojiGridView.getId());
				// WRAP_CONTENT height inside the scroll view; how tall that measures is left to
				// the grid's own class.
				LinearLayout.LayoutParams emojiGridViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);				
				emojiGridView.setGravity(Gravity.CENTER_HORIZONTAL);
				// 14dp padding on every side sets the cells in from the screen edges and from the
				// hint row above.
				emojiGridView.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14));
				// With the grid's vertical scroll bar off, the outer scroll view's bar is the only
				// one shown.
				emojiGridView.setVerticalScrollBarEnabled(false);
				// Asks the grid to cache its children's drawing while it scrolls.
				emojiGridView.setScrollingCacheEnabled(true);
				emojiGridView.setLayoutParams(emojiGridViewLayoutParams);
				
				contentLayout.addView(emojiGridView);
			}
			// the footer ids continue from a fixed offset
			viewId = 0x1a000010;
			{
				// The body uses 0x1a000001 to 0x1a000009, which leaves 0x1a00000a to 0x1a00000f
				// free. A seventh added body view would take 0x1a000010 and clash with this footer
				// id.
				TextView copyrightTextView = new TextView(context);
				// Takes 0x1a000010, the first id after the jump.
				copyrightTextView.setId(viewId++);
				tagMap.put("emojiDetailTextViewCopyright", copyrightTextView.getId());
				
				LinearLayout.LayoutParams copyrightTextViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);				
				copyrightTextView.setLayoutParams(copyrightTextViewLayoutParams);
				
				copyrightTextView.setTextColor(0xffbcbcbc);
				copyrightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// A fixed literal; no host resource is checked for it.
				copyrightTextView.setText("Copyright © Example Studio");
				copyrightTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				// Its 10dp bottom padding plus the declaration's 5dp top padding leaves 15dp
				// between the two lines of footer text.
				copyrightTextView.setPadding(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 10));
				
				contentLayout.addView(copyrightTextView);
			}
			{
				TextView declarationTextView = new TextView(context);
				// Takes 0x1a000011, the last id given out on this page.
				declarationTextView.setId(viewId++);
				tagMap.put("emojiDetailTextViewDeclaration", declarationTextView.getId());
				
				LinearLayout.LayoutParams declarationTextViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);				
				declarationTextView.setLayoutParams(declarationTextViewLayoutParams);
				
				declarationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				declarationTextView.setText("服务声明");
				declarationTextView.setTextColor(0xff000080);
				declarationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				declarationTextView.setPadding(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20));
				
				contentLayout.addView(declarationTextView);
			}
			
			scrollView.addView(contentLayout);
		}
		// Added last, so it comes below the failure layout in the vertical order.
		rootLayout.addView(scrollView);
		
		// The tag is set after every put, and it holds the map object itself, so a caller's
		// lookups see all eleven entries.
		rootLayout.setTag(tagMap);
		return rootLayout;
	}
		
	/**
	 * Grid cell for face items: an 80dp row with 5dp padding leaves 70dp for a 65dp image. Ids
	 * start at 0x1b000002, apart from createEmojiGridItem's 0x1b000001, so the two cell kinds
	 * never share an image id.
	 */
	public static View createFaceGridItem(Context context) {
		Map<String, Integer> tagMap = new HashMap<String, Integer>();
		// Only one id is handed out here, so this cell's image is always 0x1b000002.
		int viewId = 0x1b000002;
		
		RelativeLayout rootLayout = new RelativeLayout(context);
		// AbsListView.LayoutParams is the params type a list or grid parent uses for its item
		// views.
		rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Inner box: full cell width, a fixed 80dp height and 5dp padding all round. The minimum
		// width asks for at least the 65dp of the image.
		RelativeLayout rlFacePatFLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlFacePatFLayoutlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 80));
		rlFacePatFLayout.setPadding(DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5));
		rlFacePatFLayout.setMinimumWidth(DensityUtils.dip2px(context, 65));
		rlFacePatFLayout.setLayoutParams(rlFacePatFLayoutlayoutParams);

		ImageView emojiGridViewImageView = new ImageView(context);
		RelativeLayout.LayoutParams emojiGridViewImageViewLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 65));
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// CENTER_CROP scales the picture to cover the whole 65dp square, keeps its aspect ratio
		// and trims whatever overflows.
		emojiGridViewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		emojiGridViewImageView.setId(viewId++);
		// This key differs from the emoji cell's "emojiGridViewImageView", so a caller must read
		// the key that matches the factory it used.
		tagMap.put("faceGridViewImageView", emojiGridViewImageView.getId());

		emojiGridViewImageView.setLayoutParams(emojiGridViewImageViewLayoutParams);
		rlFacePatFLayout.addView(emojiGridViewImageView);

		rootLayout.addView(rlFacePatFLayout);
		rootLayout.setTag(tagMap);
		return rootLayout;
	}
	
	
	/**
	 * Grid cell for emoji items: a 60dp row with 5dp padding leaves 50dp of height. The 40dp image
	 * is pinned to the bottom and centred horizontally, with 10dp free above it.
	 */
	public static View createEmojiGridItem(Context context) {
		Map<String, Integer> tagMap = new HashMap<String, Integer>();
		// The only id of this cell, 0x1b000001, one below the face cell's image id.
		int viewId = 0x1b000001;
		
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout rlFacePatFLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlFacePatFLayoutlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 60));
		rlFacePatFLayout.setPadding(DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5));
		// The 65dp minimum width asks for more room than the 40dp image needs.
		rlFacePatFLayout.setMinimumWidth(DensityUtils.dip2px(context, 65));
		rlFacePatFLayout.setLayoutParams(rlFacePatFLayoutlayoutParams);

		ImageView emojiGridViewImageView = new ImageView(context);
		// A 40dp square; CENTER_CROP below fills it and trims the overflow.
		RelativeLayout.LayoutParams emojiGridViewImageViewLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		emojiGridViewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		emojiGridViewImageView.setId(viewId++);
		tagMap.put("emojiGridViewImageView", emojiGridViewImageView.getId());

		emojiGridViewImageView.setLayoutParams(emojiGridViewImageViewLayoutParams);
		rlFacePatFLayout.addView(emojiGridViewImageView);

		rootLayout.addView(rlFacePatFLayout);
		rootLayout.setTag(tagMap);
		return rootLayout;
	}
	
	/**
	 * Horizontal list cell: a 100dp square with 5dp padding, leaving 90dp for a PNG image and a
	 * GIF view. Ids start at 0x1c000001.
	 */
	public static View createHorListItem(Context context) {
		Map<String, Integer> tagMap = new HashMap<String, Integer>();
		// Two ids: the image gets 0x1c000001 and the movie view 0x1c000002.
		int viewId = 0x1c000001;
		
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout rlFacePatFLayout = new RelativeLayout(context);
		// A fixed 100 by 100dp box. The root's MATCH_PARENT does not stretch it, so the cell stays
		// square whatever size the list gives the root.
		RelativeLayout.LayoutParams rlFacePatFLayoutlayoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100));
		rlFacePatFLayout.setPadding(DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5));
		rlFacePatFLayout.setMinimumWidth(DensityUtils.dip2px(context, 65));
		rlFacePatFLayout.setLayoutParams(rlFacePatFLayoutlayoutParams);

		ImageView emojiGridViewImageView = new ImageView(context);
		// The image fills the 90dp square inside the padding, and CENTER_CROP below covers that
		// square completely.
		RelativeLayout.LayoutParams emojiGridViewImageViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emojiGridViewImageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		emojiGridViewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		emojiGridViewImageView.setId(viewId++);
		tagMap.put("horListItemImageViewPNG", emojiGridViewImageView.getId());

		emojiGridViewImageView.setLayoutParams(emojiGridViewImageViewLayoutParams);
		
		GifMovieView emojiGridViewGifMovieView = new GifMovieView(context);
		// WRAP_CONTENT, so the movie view takes whatever size it measures itself at.
		RelativeLayout.LayoutParams emojiGridViewGifMovieViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emojiGridViewGifMovieViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emojiGridViewGifMovieViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		emojiGridViewGifMovieView.setId(viewId++);
		// PopupEmojiAdapter looks up both keys on every cell and hides whichever of the two views
		// it does not use.
		tagMap.put("horListItemGifMovieViewGIF", emojiGridViewGifMovieView.getId());

		emojiGridViewGifMovieView.setLayoutParams(emojiGridViewGifMovieViewLayoutParams);
		
		rlFacePatFLayout.addView(emojiGridViewImageView);
		// The GIF view is added after the image and shares its bottom-centred spot, so when both
		// are visible the GIF draws on top.
		rlFacePatFLayout.addView(emojiGridViewGifMovieView);

		rootLayout.addView(rlFacePatFLayout);
		rootLayout.setTag(tagMap);
		return rootLayout;
	}
	
	/**
	 * Builds the single-emoji page: a title bar, then a content area with a centred GIF and PNG
	 * preview and a bottom block with package info, a download button and a save-error tip. Ids
	 * start at 0x1d000001 and run up to 0x1d000013 with gaps.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static View createEmojiDetailView(Context context) {
		// One map for the whole page; every key in it starts with "singleEmojiDetail".
		Map<String, Integer> tagMap = new HashMap<String, Integer>();
		// Running counter from 0x1d000001. It is reset to 0x1d000010 part-way down, and one view
		// takes a fixed id outside it.
		int viewId = 0x1d000001;
		
		LinearLayout rootLayout = new LinearLayout(context);
		LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootLayoutParams);

		View titleView = ViewLayouts.createTitleBar(context);
		// The title bar takes 0x1d000001, which replaces any id it came with.
		titleView.setId(viewId++);
		tagMap.put("singleEmojiDetailRootTitleView", titleView.getId());

		rootLayout.addView(titleView);
		
		// A RelativeLayout that fills everything below the title, with 14dp side padding. Its two
		// children are the info block and the preview area.
		RelativeLayout content = new RelativeLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		content.setPadding(DensityUtils.dip2px(context, 14.0F), 0, DensityUtils.dip2px(context, 14.0F), 0);
		content.setLayoutParams(contentParams);
		
		//{content
			RelativeLayout infoFather = new RelativeLayout(context);
			// Wraps its height around its two children, the package info block and the save-error
			// tip.
			RelativeLayout.LayoutParams infoFatherParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoFather.setLayoutParams(infoFatherParams);
			
			//{infoFather
				RelativeLayout infoParent = new RelativeLayout(context);
				infoParent.setId(viewId++);
				tagMap.put("singleEmojiDetailButtomPackageInfo", infoParent.getId());
				
				RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				infoParent.setLayoutParams(infoParams);
				// The package info block starts hidden.
				infoParent.setVisibility(View.GONE);

				infoFather.addView(infoParent);
				
				//{infoParent
					RelativeLayout infoLayout = new RelativeLayout(context);
					infoLayout.setId(viewId++);
					tagMap.put("singleEmojiDetailButtomLayout", infoLayout.getId());
					
					// Full width with wrapped height. ALIGN_PARENT_BOTTOM keeps this row at the
					// bottom of the info block, under the 2px line placed above it.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// 10dp of space above and below the row of icon, text and button.
					infoLayout.setPadding(0, DensityUtils.dip2px(context, 10.0F), 0, DensityUtils.dip2px(context, 10.0F));
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					infoLayout.setLayoutParams(layoutParams);

					//{infoLayout
						ImageView imageView = new ImageView(context);
						imageView.setId(viewId++);
						tagMap.put("singleEmojiDetailPackageImageView", imageView.getId());
						
						// A 55dp square icon with 5dp margins above and below, so the row is at
						// least 65dp tall. With the 10dp padding on each side that comes to 85dp.
						RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 55.0F), DensityUtils.dip2px(context, 55.0F));
			
						// Centred vertically with no horizontal rule, so it sits at the row's left
						// edge.
						imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					    imageLayoutParams.setMargins(0, DensityUtils.dip2px(context, 5.0F), 0, DensityUtils.dip2px(context, 5.0F));
						imageView.setLayoutParams(imageLayoutParams);

						infoLayout.addView(imageView);
						
						DownloadButton buttonDownload = new DownloadButton(context);
						buttonDownload.setId(viewId++);
						tagMap.put("singleEmojiDetailButtonDownload", buttonDownload.getId());
						
						RelativeLayout.LayoutParams buttonDownloadLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
						// Pinned right and centred vertically, the mirror of the icon on the left.
						buttonDownloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						buttonDownloadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

						buttonDownload.setBackgroundDrawable(DrawableFactory.createFadeBackground(context));
						buttonDownload.setGravity(Gravity.CENTER);
						buttonDownload.setPadding(0, 0, 0, 0);
						buttonDownload.setTextColor(0xff36cab6);
						
						// Same color lookup and white fallback as the download button on the
						// package detail page.
						int textId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
						if(textId == 0) {
							buttonDownload.setTextCoverColor(Color.WHITE);
						} else {
							buttonDownload.setTextCoverColor(context.getResources().getColor(textId));
						}
						
						// The 14sp text size is set only on this button; the package page's
						// download button keeps the default size.
						buttonDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0F);
						buttonDownload.setLayoutParams(buttonDownloadLayoutParams);
						infoLayout.addView(buttonDownload);

						// A vertical stack of name over introduction, squeezed between the icon
						// and the button by the rules added below.
						LinearLayout info = new LinearLayout(context);
						RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
						info.setLayoutParams(textParams);
						info.setOrientation(LinearLayout.VERTICAL);
			
						textParams.addRule(RelativeLayout.CENTER_VERTICAL);
						// getId() is read when each rule is added, so imageView and buttonDownload
						// must already carry their ids. Before setId it returns View.NO_ID and the
						// rule would name no sibling. The params were handed to setLayoutParams
						// earlier, but they are the same object, so these rules still apply at
						// layout.
						textParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
						textParams.addRule(RelativeLayout.LEFT_OF, buttonDownload.getId());
			
						// The 2dp right margin leaves a small gap before the button.
						textParams.setMargins(0, 0, DensityUtils.dip2px(context, 2.0F), 0);
			
						TextView emojiName = new TextView(context);
						emojiName.setId(viewId++);
						tagMap.put("singleEmojiDetailTextViewName", emojiName.getId());
						
						RelativeLayout.LayoutParams emojiNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
						emojiName.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0F);
						emojiName.setTextColor(0xff303030);
						// One line only, ending in an ellipsis when the name is wider than the
						// space between the icon and the button.
						emojiName.setEllipsize(TruncateAt.END);
						emojiNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
						emojiName.setGravity(Gravity.LEFT);
						emojiName.setSingleLine(true);
						emojiName.setLayoutParams(emojiNameParams);
						info.addView(emojiName);
			
						// emojiInfo takes 0x1d000013, the value the running sequence reaches right
						// after pngImageView takes 0x1d000012. Any further viewId++ after the PNG
						// view would give a second view this same id.
						TextView emojiInfo = new TextView(context);
						// this id lies outside the running sequence
						emojiInfo.setId(0x1d000013);
						tagMap.put("singleEmojiDetailTextViewInfo", emojiInfo.getId());
						RelativeLayout.LayoutParams emojiInfoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
						emojiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
						// The same light grey as the other secondary text on the page.
						emojiInfo.setTextColor(0xffbcbcbc);
						emojiInfo.setEllipsize(TruncateAt.END);
						emojiInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
						// The introduction text is capped at two lines, and the END ellipsis marks
						// anything cut off.
						emojiInfo.setMaxLines(2);
						emojiInfo.setGravity(Gravity.LEFT);
						emojiInfo.setLayoutParams(emojiInfoParams);
						info.addView(emojiInfo);
						// The stack joins infoLayout after the icon and button that its rules
						// refer to.
						infoLayout.addView(info);
	
					//infoLayout}

					TextView lowerDottedLine = new TextView(context);
					// Takes 0x1d000007, the next running id, because the fixed 0x1d000013 above
					// never touched the counter.
					lowerDottedLine.setId(viewId++);
					tagMap.put("singleEmojiDetailSpliteLine", lowerDottedLine.getId());
					// The height is 2 raw pixels, not dp, so the line looks thinner on denser
					// screens.
					RelativeLayout.LayoutParams lowerDottedLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
					// ABOVE names infoLayout, a sibling inside infoParent, so the line sits
					// directly over the row.
					lowerDottedLineParams.addRule(RelativeLayout.ABOVE, infoLayout.getId());
					lowerDottedLine.setBackgroundColor(0xffbcbcbc);
					lowerDottedLine.setLayoutParams(lowerDottedLineParams);


					// detail's new brand
					ImageView newTipImg = new ImageView(context);
					newTipImg.setId(viewId++);
					tagMap.put("singleEmojiDetailNewEmojiPrompt", newTipImg.getId());
					RelativeLayout.LayoutParams newTipImgParams = new RelativeLayout.LayoutParams(
							DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
					newTipImgParams.addRule(RelativeLayout.BELOW, lowerDottedLine.getId());
					newTipImg.setLayoutParams(newTipImgParams);
					newTipImg.bringToFront();
					// Starts GONE; only a caller that finds it through its key can show it.
					newTipImg.setVisibility(View.GONE);
					// The drawable is loaded by file name through DrawableFactory while the page
					// is built, even though the view starts hidden.
					newTipImg.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_new3x.png", context));

					// save error tip part
					RelativeLayout saveErrorTipLayout = new RelativeLayout(context);
					// Takes 0x1d000009, the last running id before the counter is reset.
					saveErrorTipLayout.setId(viewId++ );
					tagMap.put("singleEmojiDetailButtomErrorLayout", saveErrorTipLayout.getId());
					RelativeLayout.LayoutParams saveErrorTipLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 82.0F));
					// 82dp tall, pinned to the bottom of infoFather and left visible. It is added
					// after infoParent, so it draws over infoParent where the two overlap.
					saveErrorTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					saveErrorTipLayout.setLayoutParams(saveErrorTipLayoutParams);
					saveErrorTipLayout.setBackgroundColor(0xbcbcbc);
					infoFather.addView(saveErrorTipLayout);
	
					{
						TextView errorTipUpperDottedLine = new TextView(context);
						// A 2px full-width bar at the top of the tip, drawn as an empty TextView
						// with a background colour.
						RelativeLayout.LayoutParams errorTipUpperDottedLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
						errorTipUpperDottedLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, saveErrorTipLayout.getId());
						errorTipUpperDottedLine.setBackgroundColor(0xffbcbcbc);
						errorTipUpperDottedLine.setLayoutParams(errorTipUpperDottedLineParams);
						saveErrorTipLayout.addView(errorTipUpperDottedLine);
					}

					// Created before the counter jump below, but given its id only after it.
					LinearLayout saveErrorTipContentLayout = new LinearLayout(context);
					// the remaining ids continue from a fixed offset
					viewId = 0x1d000010;
					// Before this reset the sequence has reached 0x1d00000a, since the title
					// through saveErrorTipLayout use 0x1d000001 to 0x1d000009. At most six more
					// ids can be handed out above this point before they run into 0x1d000010.
					saveErrorTipContentLayout.setId(viewId++);
					tagMap.put("singleEmojiDetailButtomErrorLayoutLinearLayout", saveErrorTipContentLayout.getId());
					RelativeLayout.LayoutParams saveErrorTipContentLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// Horizontal and centred, so the icon comes first and the text follows.
					saveErrorTipContentLayout.setOrientation(LinearLayout.HORIZONTAL);
					saveErrorTipContentLayout.setGravity(Gravity.CENTER);
					// CENTER_IN_PARENT puts the icon-and-text row in the middle of the 82dp tip.
					saveErrorTipContentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					saveErrorTipContentLayout.setLayoutParams(saveErrorTipContentLayoutParams);
					saveErrorTipLayout.addView(saveErrorTipContentLayout);
	
					{
						ImageView saveErrorTipContentHearting = new ImageView(context);
						// WRAP_CONTENT, so the icon's size comes from the loaded drawable.
						LinearLayout.LayoutParams saveErrorTipContentHeartingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Gravity CENTER on the params centres the icon across the row's height.
						saveErrorTipContentHeartingParams.gravity = Gravity.CENTER;
						saveErrorTipContentHearting.setScaleType(ScaleType.CENTER_CROP);
						saveErrorTipContentHearting.setLayoutParams(saveErrorTipContentHeartingParams);
						saveErrorTipContentHearting.setBackgroundDrawable(DrawableFactory
								.loadBitmapDrawable("bqmm_emoji_detail_error.png", context));
						saveErrorTipContentLayout.addView(saveErrorTipContentHearting);
					}
	
					{
						TextView saveErrorTipContentText = new TextView(context);
						LinearLayout.LayoutParams saveErrorTipContentTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Centred vertically beside the icon, with its own text centred in its
						// box.
						saveErrorTipContentTextParams.gravity = Gravity.CENTER_VERTICAL;
						saveErrorTipContentText.setGravity(Gravity.CENTER);
						// A 5dp gap between the icon and the text.
						saveErrorTipContentTextParams.setMargins(DensityUtils.dip2px(context, 5.0F), 0, 0, 0);
						saveErrorTipContentText.setLayoutParams(saveErrorTipContentTextParams);
						// 15sp, one step larger than the 14sp secondary text elsewhere on the
						// page.
						saveErrorTipContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						
						// A string id of 0 falls back to the built-in text.
						textId = ResourceUtils.getResourceId(context, "string", "bqmm_failed_get_package_text");
						if(textId == 0) {
							saveErrorTipContentText.setText("获取表情包信息失败");
						} else {
							saveErrorTipContentText.setText(context.getResources().getString(textId));
						}
						
						// A color id of 0 falls back to the same grey used elsewhere on this page.
						int colorId = ResourceUtils.getResourceId(context, "color", "bqmm_failed_get_package_text_color");
						if(colorId == 0) {
							saveErrorTipContentText.setTextColor(0xffbcbcbc);
						} else {
							saveErrorTipContentText.setTextColor(context.getResources().getColor(colorId));
						}
						
						saveErrorTipContentLayout.addView(saveErrorTipContentText);
					}
					// infoLayout, newTipImg and the line join infoParent only now, after their
					// rules are set. RelativeLayout resolves rules at measure time, so the add
					// order here matters only for drawing.
					infoParent.addView(infoLayout);
					// newTipImg is added after infoLayout, so it draws over it where the two
					// overlap. It sits below the 2 px line, and that line sits above infoLayout.
					infoParent.addView(newTipImg);
					infoParent.addView(lowerDottedLine);

				//infoParent}
				
			//infoFather}
		
			RelativeLayout previewView = new RelativeLayout(context);
			// Fills the content area; its two children overlap at its centre.
			RelativeLayout.LayoutParams previewViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			previewViewParams.addRule(RelativeLayout.ABOVE, infoParent.getId());
			previewView.setLayoutParams(previewViewParams);
			
			//{previewView
				GifMovieView gifMovieView = new GifMovieView(context);
				// Takes 0x1d000011, after the reset, and is centred both ways. Its size is left to
				// the movie view's own measuring.
				gifMovieView.setId(viewId++);
				tagMap.put("singleEmojiDetailGifMovieView", gifMovieView.getId());
				RelativeLayout.LayoutParams gifMovieViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
				gifMovieViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				gifMovieView.setLayoutParams(gifMovieViewLayoutParams);
				previewView.addView(gifMovieView);
	
				ImageView pngImageView = new ImageView(context);
				// Takes 0x1d000012 and shares the centre of the preview area with the movie view.
				pngImageView.setId(viewId++);
				tagMap.put("singleEmojiDetailImageViewPNG", pngImageView.getId());
				// 240 is in raw pixels, not dp, so the preview looks smaller on denser screens.
				// The max width and height match the box.
				RelativeLayout.LayoutParams pngImageViewLayoutParams = new RelativeLayout.LayoutParams(
						240, 240);
				pngImageView.setMaxHeight(240);
				pngImageView.setMaxWidth(240);
				pngImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				pngImageView.setLayoutParams(pngImageViewLayoutParams);
				pngImageView.setVisibility(View.GONE); // 先设置隐藏
				// Added after the movie view, so when both are shown the image draws on top.
				previewView.addView(pngImageView);
	
			//previewView}
			
			
			content.addView(infoFather);
			// The preview joins content after infoFather, so it draws above infoFather where the
			// two overlap.
			content.addView(previewView);
		//content}
		
		rootLayout.addView(content);
		// Set after the last put, so all thirteen keys are present when a caller reads the tag.
		rootLayout.setTag(tagMap);
		return rootLayout;
	}
	
}
