/*
 * Bound to the main looper when constructed, so callbacks run on the UI thread whichever pool
 * thread ran the request. It unpacks the payload map that RequestTask builds and chooses
 * onResponse or onError by msg.what.
 */
package com.ixdetec.sop.api.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * Hands a finished request's reply or failure to its callback on the main thread.
 */
class ResponseHandler extends Handler {
    final RequestExecutor executor;

    ResponseHandler(RequestExecutor executor) {
        super(Looper.getMainLooper());
        this.executor = executor;
    }

    @Override
    public void handleMessage(Message msg) {
        // Expects the map that RequestTask puts in msg.obj; any other object throws
        // ClassCastException.
        Map<?, ?> payload = (Map<?, ?>) msg.obj;
        ResponseCallback callback = (ResponseCallback) payload.get(RequestExecutor.KEY_RESPONSE_CALLBACK);
        if (msg.what == RequestExecutor.MSG_SUCCESS) {
            callback.onResponse((String) payload.get(RequestExecutor.KEY_RESPONSE_STRING));
        } else if (msg.what == RequestExecutor.MSG_FAILURE) {
            callback.onError((Throwable) payload.get(RequestExecutor.KEY_RESPONSE_THROWABLE));
        }
    }
}
