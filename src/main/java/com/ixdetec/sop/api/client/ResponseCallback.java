/*
 * A pair of callbacks, one for the reply text and one for the failure.
 */
package com.ixdetec.sop.api.client;

/**
 * Hears the raw reply of a request, or its failure, on the main thread.
 */
interface ResponseCallback {

    void onResponse(String response);

    void onError(Throwable t);
}
