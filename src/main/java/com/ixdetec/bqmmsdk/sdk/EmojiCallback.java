/*
 * Logs the result of an emoji usage report, tagging both the success message and the error message
 * with the action it was created for.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;

final class EmojiCallback implements ResultCallback<String> {
    final String action;

    EmojiCallback(String action) {
        this.action = action;
    }

    @Override
    public void onSuccess(ApiResult<String> result) {
        KJLoger.debug("BQMMSDK EmojiCallback:" + action + " success;detailed: " + result.getDetail());
    }

    @Override
    public void onError(Throwable e) {
        KJLoger.debug("BQMMSDK EmojiCallback:" + action + " error  " + e.getMessage());
    }
}
