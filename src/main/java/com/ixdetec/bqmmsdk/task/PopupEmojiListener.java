/*
 * The default action when an emoji in the popup is chosen. It only acts when BQMM has a
 * send-message listener: it sends the emoji, clears the edit view, reports a "send" usage, and
 * closes the popup. With no listener set, nothing happens and the popup stays open until the timer
 * closes it.
 */
package com.ixdetec.bqmmsdk.task;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiSelectListener;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

class PopupEmojiListener implements EmojiSelectListener{
	final BQMMPopupViewTask popupTask;
	PopupEmojiListener(BQMMPopupViewTask task){
		popupTask=task;
	}
	@Override
	public void onEmojiSelected(Emoji emoji) {
		if (BQMM.getInstance().getBqmmSendMsgListener() != null) {
			BQMM.getInstance().getBqmmSendMsgListener().onSendFace(emoji);
			BQMM.getInstance().getEditView().setText("");

			// The report carries one emoticon with only the guid, code and text copied from the
			// emoji.
			List<Emoticon> emoticons = new ArrayList<Emoticon>();
			Emoticon emoticon = new Emoticon();
			emoticon.setGuid(emoji.getGuid());
			emoticon.setEmoCode(emoji.getEmoCode());
			emoticon.setEmoText(emoji.getEmoText());
			emoticons.add(emoticon);
			ApiManager.reportEmojiUsage(popupTask.context, "send", emoticons);
			popupTask.dismissPopup();
		}
	}
}
