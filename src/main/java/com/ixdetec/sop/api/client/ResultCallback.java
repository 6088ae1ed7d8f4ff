/*
 * Final outcome of a typed API call: either a parsed ApiResult<T> or the Throwable that ended the
 * request.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.ApiResult;

public interface ResultCallback<T> {
    
    /**
     * Success
     */
    public void onSuccess(ApiResult<T> result);
    
    /**
     * Failed
     */
    public void onError(Throwable t);
    
}
