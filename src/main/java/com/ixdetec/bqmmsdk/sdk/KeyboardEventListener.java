/*
 * Routes emoji keyboard events into BQMM: a big emoji click is either sent at once or inserted
 * into BQMM's edit view, depending on SdkConfig.sdkMode, while delete and small emoji clicks
 * always act on that edit view.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

class KeyboardEventListener implements KeyboardListener {
	final BQMM bqmm;

	KeyboardEventListener(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		// In bqmm_im mode nothing happens unless a send listener is set, and usage is reported
		// only after the face is sent; a mode other than bqmm_im or bqmm_cm ignores the click.
		if (SdkConfig.sdkMode.equals("bqmm_im")) {
			if (this.bqmm.sendMsgListener != null) {
				this.bqmm.sendMsgListener.onSendFace(emoji);
				List<Emoticon> sendlist = new ArrayList<Emoticon>();
				Emoticon emo = new Emoticon();
				emo.setGuid(emoji.getGuid());
				emo.setEmoCode(emoji.getEmoCode());
				emo.setEmoText(emoji.getEmoText());
				emo.setPackage_id(emoji.getPackageId());
				sendlist.add(emo);
				ApiManager.reportEmojiUsage(this.bqmm.appContext, "send", sendlist);
			}
		} else if (SdkConfig.sdkMode.equals("bqmm_cm")) {
			this.bqmm.editView.addFace(emoji);
		}
	}

	@Override
	public void onDeleteClick() {
		this.bqmm.sendDeleteKey(this.bqmm.editView);
	}

	@Override
	public void onSmallEmojiClick(Emoji face) {
		this.bqmm.editView.addEmoji(face);
	}
}
