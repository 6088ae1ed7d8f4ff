/*
 * Receives the emoticon list of a preloaded package. On code 0 it stores the emoticons on the
 * page, reports them through pageCallback when both the callback and the package are set, and
 * shows the first page of them. Errors and other codes are only logged.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class PreloadPackageCallback implements ResultCallback<EmoticonPackage> {
    final EmoticonPageFragment owner;

    PreloadPackageCallback(EmoticonPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult<EmoticonPackage> result) {
        if (result.getCode().intValue() == 0) {
            owner.emoticons = result.getData().getEmoticions();
            // An empty or missing list stops here, but owner.emoticons is still set to it. That
            // also makes PreloadClickListener return without queueing a download.
            if (owner.emoticons == null || owner.emoticons.size() <= 0) {
                return;
            }
            if (owner.pageCallback != null
                    && owner.emojiPackage != null) {
                owner.pageCallback.onInitPreloadData(
                        owner.emojiPackage.getGuid(), owner.emoticons);
            }
            List currentEmojis = owner.firstPage(owner.emoticons);

            owner.showEmoticons(currentEmojis);
        } else {
            KJLoger.debug("errorcode=" + result.getCode()
                    + " when getPackageEmoticion");
        }
    }

    @Override
    public void onError(Throwable error) {
        KJLoger.debug("onError when getPackageEmoticion");
    }
}
