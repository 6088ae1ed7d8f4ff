/*
 * Turns a long press on a grid into a drag-to-preview gesture. setPressedPosition arms the grid
 * with the pressed cell and stops the parent from intercepting touches. While armed, onTouchEvent
 * consumes every event and reports each newly entered cell to the listener as an index among the
 * visible children; on release or cancel it disarms and reports -1. While unarmed, it behaves as
 * an ordinary GridView.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that, once a long press has marked a cell, follows the finger and reports the cell under
 * it, then -1 on release. In a ScrollView it measures to its full height.
 */
public class EmojiGridView extends GridView {
	private OnPressChangeListener listener;
	/**
	 * -1 means unarmed; otherwise this is the adapter position last reported.
	 */
	private int pressedPosition = -1;

	public EmojiGridView(Context context) {
		super(context);
	}

	public void setOnPressChangeListener(OnPressChangeListener listener) {
		this.listener = listener;
	}

	/** Marks the long-pressed cell; the moves that follow are reported from it. */
	public void setPressedPosition(int position) {
		pressedPosition = position;
		// The parent is null while the view is detached, so the request is skipped then.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pressedPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// pointToPosition gives an adapter position, or INVALID_POSITION when the point
				// falls between or outside the cells.
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Only changes are reported; moving within one cell or into a gap sends nothing.
				if (position != INVALID_POSITION && position != pressedPosition) {
					pressedPosition = position;
					if (listener != null) {
						// Subtracting the first visible position gives a child index: with 8 first
						// visible and the finger on 11, the listener gets 3.
						listener.onPressChanged(position - getFirstVisiblePosition());
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressedPosition = -1;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (listener != null) {
					listener.onPressChanged(-1);
				}
				break;
		}
		// Returns true so that, while armed, every event stays with this grid, including ones the
		// switch ignores.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// An UNSPECIFIED height, as inside a ScrollView, becomes AT_MOST of the largest size
			// that fits a MeasureSpec's 30 size bits, so GridView lays out all its rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
