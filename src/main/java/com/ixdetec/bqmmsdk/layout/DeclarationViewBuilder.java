/*
 * Builds the declaration screen entirely in code. The screen is a white vertical LinearLayout that
 * holds a title bar, a failed-load panel, an empty-state panel and a WebView, in that order. Both
 * panels start GONE, so by default the WebView fills the area under the title. The root's tag maps
 * a string key to each child id set here, so whoever holds the returned view can find a child with
 * findViewById(map.get(key)).
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;

import java.util.HashMap;
import java.util.Map;

public class DeclarationViewBuilder {
	public DeclarationViewBuilder() {
		super();
	}

	public static View createDeclarationView(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		android.widget.LinearLayout.LayoutParams linearLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout rootLinearLayout = new LinearLayout(context);
		rootLinearLayout.setBackgroundColor(Color.WHITE);
		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setLayoutParams(linearLayoutPrams);

		View titleView = ViewLayouts.createTitleBar(context);
		// Ids in this tree use the 0x19 prefix. That keeps them apart from the setting builder's
		// 0x18 ids and the sort builder's 0x24 and 0x25 ids.
		titleView.setId(0x19000001);
		map.put("declarationTitleView", 0x19000001);
		rootLinearLayout.addView(titleView);

		
		FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
		failedLoadLayout.setId(0x19000002);
		map.put("declarationFailedlLoadLayout", 0x19000002);
		linearLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		failedLoadLayout.setLayoutParams(linearLayoutPrams);
		// Every child below the title asks for MATCH_PARENT height. In a vertical LinearLayout the
		// first visible one of them takes all the space left, so making this panel VISIBLE shrinks
		// the WebView to zero height. GONE takes no space at all.
		failedLoadLayout.setVisibility(View.GONE);
		rootLinearLayout.addView(failedLoadLayout);

		EmptyLayout emptyLayout = new EmptyLayout(context);
		android.widget.RelativeLayout.LayoutParams emptyLayoutPrams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		emptyLayout.setId(0x19000003);
		map.put("declarationEmptyLayout", 0x19000003);
		emptyLayout.setLayoutParams(emptyLayoutPrams);
		emptyLayout.setVisibility(View.GONE);
		rootLinearLayout.addView(emptyLayout);
		
		WebView webView = new WebView(context);
		webView.setId(0x19000004);
		map.put("declarationWebView", 0x19000004);
		linearLayoutPrams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(linearLayoutPrams);
		rootLinearLayout.addView(webView);
		rootLinearLayout.setTag(map);
		return rootLinearLayout;
	}

}
