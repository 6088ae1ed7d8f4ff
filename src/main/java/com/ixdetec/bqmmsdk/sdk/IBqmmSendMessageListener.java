package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * The host app's callback for what its user sends from the keyboard.
 */
public interface IBqmmSendMessageListener {
	/** A big face was sent on its own. */
	void onSendFace(Emoji face);

	/** The edit view's content: Strings and Emoji objects in order. */
	void onSendMixedMessage(List<Object> content, boolean hasEmoji);
}
