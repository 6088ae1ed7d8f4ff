/*
 * Gives animated faces the same click behaviour as MessageImageClickListener, as a separate type
 * that adds nothing.
 */
package com.ixdetec.bqmmsdk.widget;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * A tap on a received animated face opens its emoji detail, as for a still one.
 */
class MessageGifClickListener extends MessageImageClickListener {

	MessageGifClickListener(BQMMMessageView messageView, Emoji emoji) {
		super(messageView, emoji);
	}
}
