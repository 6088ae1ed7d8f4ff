package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;

/**
 * Logs the outcome of a package query; the reported action appears only in the success message.
 */
final class PackageCallback implements ResultCallback<String> {
    final String action;

    PackageCallback(String action) {
        this.action = action;
    }

    @Override
    public void onSuccess(ApiResult<String> result) {
        KJLoger.debug("BQMMSDK packageCallback:"+action+" success");
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is not logged.
        KJLoger.debug("BQMMSDK packageCallback:"+ "Show error");
    }
}
