/*
 * Receives the access token, whether cached or newly refreshed, or the error that prevented
 * getting one.
 */
package com.ixdetec.sop.api.client;

public interface TokenListener {
    
    void onToken(String token);
    
    void onError(Throwable t);
    
}
