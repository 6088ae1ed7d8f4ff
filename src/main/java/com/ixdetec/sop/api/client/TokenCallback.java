/*
 * Finishes the token refresh that fetchAccessToken starts. A SUCCESS reply is parsed as an
 * AccessToken, stored in the shared cache and passed to the waiting TokenListener, which then
 * signs and sends the real request. Blank replies, other codes, parse errors and transport errors
 * all go to the listener's onError, so the caller's ResultCallback sees them.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.exceptions.ApiException;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.ResultCode;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.utils.UrlUtils;

import org.json.JSONException;

class TokenCallback implements ResponseCallback {
    
    final AbstractApiClient client;
    final TokenListener callback;
    
    TokenCallback(AbstractApiClient client, TokenListener callback) {
        this.client = client;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String response) {
        if (UrlUtils.isBlank(response)) {
            callback.onError(new ApiException("Grant AccessToken failed."));
            return;
        }
        
        try {
            ApiResult result = JsonUtils.parse(response, AccessToken.class);
            if (result.getCode() == ResultCode.SUCCESS) {
                AccessToken at = (AccessToken) result.getData();
                // expires_in arrives in seconds and TokenCache expects milliseconds, so 7200
                // becomes 7,200,000.
                client.tokenCache.storeToken(at.getAccessToken(), at.getExpiresIn() * 1000);
                callback.onToken(at.getAccessToken());
            } else {
                // A refused grant (e.g. a wrong secret) caches nothing and reaches onError.
                callback.onError(new ApiException("Grant AccessToken failed: " + result.getMessage()));
            }
        } catch (JSONException e) {
            callback.onError(e);
        }
    }
    
    @Override
    public void onError(Throwable t) {
        callback.onError(t);
    }
}
