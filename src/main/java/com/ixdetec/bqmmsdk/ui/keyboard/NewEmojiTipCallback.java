/*
 * Handles the new-emoji tip response for BQMMKeyboard. On code 0 the tip is stored on the
 * keyboard. If it reports new emojis, the marker is shown when the tip's timestamp differs from
 * the one saved under newEmojiCountTimestamp, and hidden when they match. ShopTabClickListener
 * saves that timestamp, so the marker comes back only after the timestamp changes.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

class NewEmojiTipCallback implements ResultCallback<NewEmojiTip> {
    final BQMMKeyboard keyboard;

    NewEmojiTipCallback(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }


    @Override
    public void onSuccess(ApiResult<NewEmojiTip> apiResult) {
        if (apiResult.getCode() == 0) {
            keyboard.newEmojiTip = apiResult.getData();
            // A zero count or a null timestamp leaves the marker as it is.
            if (keyboard.newEmojiTip.getNewEmojiCount() != 0) {
                if (keyboard.newEmojiTip.getNewEmojiCountTimestamp() != null && !keyboard.newEmojiTip.getNewEmojiCountTimestamp().equals(keyboard.getNewEmojiPrompt("newEmojiCountTimestamp"))) {
                    keyboard.newEmojiImage.setVisibility(View.VISIBLE);
                } else if (keyboard.newEmojiTip.getNewEmojiCountTimestamp() != null && keyboard.newEmojiTip.getNewEmojiCountTimestamp().equals(keyboard.getNewEmojiPrompt("newEmojiCountTimestamp"))) {
                    keyboard.newEmojiImage.setVisibility(View.GONE);
                }

            }
        } else {
            KJLoger.debug("errorcode =" + apiResult.getCode() + " when getErrorCode");
        }
    }

    /**
     * Request failures are ignored, and the marker keeps its current state.
     */
    @Override
    public void onError(Throwable error) {

    }
}
