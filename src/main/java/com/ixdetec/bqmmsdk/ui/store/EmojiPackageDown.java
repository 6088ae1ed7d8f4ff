/*
 * Builds a fixed screen in code: a vertical layout that fills the parent and holds a greeting text
 * and an image from a bundled bitmap. Its remaining lifecycle hooks only defer to KJActivity.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;

public class EmojiPackageDown extends KJActivity {

	@SuppressLint("NewApi")
	@Override
	public void setRootView() {		
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));		
		TextView textView = new TextView(activity);
		textView.setText("hello,你好");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = 14;
		textView.setLayoutParams(layoutParams);
		ImageView image  = new ImageView(activity);
		image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		// The bitmap is set as the view's background, so the ImageView takes its wrap-content size
		// from the drawable.
		image.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable(
				"bqmm_setting2x.png",activity));
		linearLayout.addView(textView);
		linearLayout.addView(image);
		// The children are added before the layout is set as the content view, so the screen
		// appears complete.
		setContentView(linearLayout);
		
	}

	/**
	 * This hook and the two after it add nothing beyond the KJActivity defaults.
	 */
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

}
