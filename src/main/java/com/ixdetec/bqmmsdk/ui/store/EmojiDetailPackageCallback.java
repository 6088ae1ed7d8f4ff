/*
 * Receives the result of the package-details request for the preview screen. A zero result code
 * with data stores the server package, copies its display fields into a local EmojiPackage,
 * refreshes the views and logs a successful preview. A non-zero code or a request error hides the
 * package info, shows the error layout and logs a failed preview.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class EmojiDetailPackageCallback implements ResultCallback<EmoticonPackage> {
    final EmojiDetail detail;

    EmojiDetailPackageCallback(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess(ApiResult<EmoticonPackage> apiResult) {
        // A zero code with null data matches neither branch, so nothing is shown or logged.
        if (apiResult.getCode() == 0) {
            if (apiResult.getData() != null) {
                detail.emoticonPackage = apiResult.getData();

                // Both fields are set because other handlers read them. The download listener
                // matches events against emoticonPackage, and the preview click falls back to
                // emojiPackage when emoticonPackage is null.
                detail.emojiPackage = new EmojiPackage();
                detail.emojiPackage.setAuthor(apiResult.getData().getAuthor());
                detail.emojiPackage.setBanner(apiResult.getData().getBanner());
                detail.emojiPackage.setChatIcon(apiResult.getData().getChatIcon());
                detail.emojiPackage.setCopyright(apiResult.getData().getCopyright());
                detail.emojiPackage.setCover(apiResult.getData().getCover());
                detail.emojiPackage.setName(apiResult.getData().getName());
                detail.emojiPackage.setIntro(apiResult.getData().getIntro());
                detail.emojiPackage.setGuid(apiResult.getData().getGuid());
                detail.emojiPackage.setPromotion(apiResult.getData().getPromotion());

                detail.updateViews(false);
                detail.logPreviewEvent(detail.emoji.getPackageId(), detail.emoji.getEmoCode(), detail.emoji.getGuid(), true);
            }
        } else {
            KJLoger.debug("errorcode=" + apiResult.getCode() + "when getPackageEmoticion");
            // Unlike onError, this path also shows the main image before swapping in the error
            // layout.
            detail.showMainImage();
            detail.packageInfoLayout.setVisibility(View.GONE);
            detail.errorLayout.setVisibility(View.VISIBLE);
            detail.logPreviewEvent(detail.emoji.getPackageId(), detail.emoji.getEmoCode(), detail.emoji.getGuid(), false);
        }
    }

    @Override
    public void onError(Throwable t) {
        detail.packageInfoLayout.setVisibility(View.GONE);
        detail.errorLayout.setVisibility(View.VISIBLE);
        detail.logPreviewEvent(detail.emoji.getPackageId(), detail.emoji.getEmoCode(), detail.emoji.getGuid(), false);
    }
}
