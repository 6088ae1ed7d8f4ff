/*
 * Holds the message view and the emoji it shows. On a click it asks the BQMM singleton to open
 * that emoji's detail, passing the message view's context and the emoji's code.
 */
package com.ixdetec.bqmmsdk.widget;

import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;

/**
 * A tap on a received face opens its emoji detail.
 */
class MessageImageClickListener implements View.OnClickListener {
	final BQMMMessageView messageView;
	final Emoji emoji;

	MessageImageClickListener(BQMMMessageView messageView, Emoji emoji) {
		this.messageView = messageView;
		this.emoji = emoji;
	}

	@Override
	public void onClick(View v) {
		BQMM.getInstance().startOpenEmojiDetail(messageView.getContext(), emoji.getEmoCode());
	}
}
