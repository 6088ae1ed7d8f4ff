/*
 * Handles the server reply for a single emoticon on the emoji detail screen. A successful reply
 * with data is copied into a new Emoji, which is stored on the EmojiDetail. The local package
 * store is then queried by that emoji's package id. A local hit fills in the package, refreshes
 * the views and logs a preview event, while a miss hands off to the detail's own package loading.
 * A non-zero code, null data or a transport error hides the package info layout and shows the
 * error layout instead.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

class EmojiDetailEmoticonCallback implements ResultCallback<Emoticon> {
    final EmojiDetail detail;

    EmojiDetailEmoticonCallback(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess(ApiResult<Emoticon> result) {
        if (result.getCode() == 0) {
            Emoticon emoticon = result.getData();
            Emoji emoji = new Emoji();
            if (emoticon != null) {
                emoji.setGuid(emoticon.getGuid());
                emoji.setEmoCode(emoticon.getEmoCode());
                emoji.setEmoText(emoticon.getEmoText());
                emoji.setMainImage(emoticon.getMainImage());
                emoji.setThumbail(emoticon.getThumbail());
                // The package id is copied only when the server sent one, so a null leaves the new
                // Emoji's own default in place.
                if (emoticon.getPackage_id() != null) {
                    emoji.setPackageId(emoticon.getPackage_id());
                }
                emoji.setIsEmoji(emoticon.getIsEmoji());
                emoji.setPathofImage("");
                // Assigned before the lookup because both branches below read the package id and
                // codes back from detail.emoji.
                detail.emoji = emoji;
                List<EmojiPackage> packages = detail.dao
                        .getEmojiPackagesByGuid(emoji
                                .getPackageId());

                // the package is not stored locally yet, so load it first
                if (packages.size() <= 0) {
                    detail.loadPackageInfo(detail.emoji.getPackageId());
                } else {
                    // When several stored packages share the guid, only the first match is used.
                    detail.emojiPackage = packages.get(0);
                    detail.updateViews(true);
                    detail.logPreviewEvent(detail.emoji.getPackageId(), detail.emoji.getEmoCode(), detail.emoji.getGuid(), true);
                }
            } else {
                detail.packageInfoLayout.setVisibility(View.GONE);
                detail.errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            detail.packageInfoLayout.setVisibility(View.GONE);
            detail.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable error) {
        detail.packageInfoLayout.setVisibility(View.GONE);
        detail.errorLayout.setVisibility(View.VISIBLE);
    }
}
