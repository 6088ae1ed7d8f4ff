/*
 * A plain Button that adds only the three standard view constructors, so it can be created in code
 * or inflated from XML with attributes and a style.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The send button a host puts beside BQMMEditView; BQMM.load gives it its click listener.
 */
public class BQMMSendButton extends Button {

	public BQMMSendButton(Context context) {
		super(context);
	}

	public BQMMSendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BQMMSendButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
