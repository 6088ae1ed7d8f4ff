/*
 * A ListView meant to sit inside a ScrollView. onMeasure caps its height at maxHeight when one is
 * set. On each touch, onInterceptTouchEvent tells the registered scroll view not to intercept
 * until the gesture ends, so the list scrolls instead of the page. Without setParentScrollView
 * touches are handled as usual, and with maxHeight at 0 the parent's height spec is used
 * unchanged.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A list inside a ScrollView: it shows its rows up to maxHeight and keeps the scroll view from
 * taking its touches.
 */
public class PackageListView extends ListView {
	private ScrollView parentScrollView;
	/**
	 * 0 or less means no cap.
	 */
	private int maxHeight;

	public PackageListView(Context context) {
		super(context);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			// AT_MOST lets the list be shorter than maxHeight when its rows need less room.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			int action = ev.getActionMasked();
			// True on down and move, false on up and cancel, so the scroll view regains control
			// once the gesture ends.
			parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
