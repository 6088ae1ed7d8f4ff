/*
 * A single-method callback whose argument is either a child index or -1.
 */
package com.ixdetec.bqmmsdk.widget;

/**
 * Hears which cell of an EmojiGridView is pressed after a long press: its child index while the
 * finger moves, -1 when the press ends.
 */
public interface OnPressChangeListener {
	void onPressChanged(int position);
}
