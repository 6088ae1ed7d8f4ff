/*
 * Handles the reply to a signed upload. An expired token clears the cache and resends the same
 * body with the unsigned query pairs, after a fresh token is fetched. Every other code reaches
 * onSuccess, so the caller must check the result's code.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.ResultCode;

import java.util.Map;

import org.json.JSONException;

class SignedUploadResponseHandler implements ResponseCallback {
    
    final SignedUploadListener parent;
    final Map params;
    
    SignedUploadResponseHandler(SignedUploadListener parent, Map params) {
        this.parent = parent;
        this.params = params;
    }
    
    @Override
    public void onResponse(String response) {
        try {
            ApiResult result = JsonUtils.parse(response, parent.client.modelClass);
            
            // A null result also resends the upload.
            if (result == null) {
                parent.client.uploadRaw(parent.context, parent.path, parent.body, params, parent.callback);
            } else if (result.getCode().intValue() == ResultCode.TOKEN_EXPIRED.intValue()) {
                
                parent.client.tokenCache.clearToken();
                parent.client.uploadRaw(parent.context, parent.path, parent.body, params, parent.callback);
                
            } else {
                parent.callback.onSuccess(result);
            }
        } catch (JSONException e) {
            parent.callback.onError(e);
        }
    }
    
    @Override
    public void onError(Throwable t) {
        parent.callback.onError(t);
    }
}
