/*
 * Sends the edit view's text on a send click: BQMM's message parser splits it into text and emoji
 * pieces, it goes out as a mixed message, then the edit view and its emoji list are cleared and
 * the click is counted.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

import java.util.List;

class SendButtonClickListener implements View.OnClickListener {
	final BQMM bqmm;

	SendButtonClickListener(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (this.bqmm.editView != null) {
			String message = this.bqmm.editView.getText().toString();
			if (message.isEmpty())
				return;
			List emojilist;
			// bqmm_im parses only against emojis stored with isEmoji = 1; any other mode matches
			// against every stored emoji.
			if (SdkConfig.sdkMode.equals("bqmm_im")) {
				EmojiDao emojidao = new EmojiDao(this.bqmm.appContext);
				emojilist = emojidao.getEmojiOnly();
			} else {
				EmojiDao emojidao = new EmojiDao(this.bqmm.appContext);
				emojilist = emojidao.getAllEmojis();
			}
			List<Object> msgcontent = this.bqmm.getMessageParser().parse(message, emojilist);
			this.bqmm.sendMixedMessage(msgcontent);
			this.bqmm.editView.setText("");
			this.bqmm.editView.getmEmojilist().clear();
			Analytics.countEvent(this.bqmm.appContext, AnalyticsEvent.clickSendButton.toString());
		}
	}
}
