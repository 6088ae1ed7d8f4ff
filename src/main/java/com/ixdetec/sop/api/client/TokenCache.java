/*
 * Holds one access token and its expiry for every client of a BaseApi.
 */
package com.ixdetec.sop.api.client;

/**
 * Token cache.
 */
public final class TokenCache {
    @SuppressWarnings("unused")
    final BaseApi owner;
    private String token;
    private long expiresAt;
    
    public TokenCache(BaseApi owner) {
        this.owner = owner;
    }
    
    public void storeToken(String token, int expireIn) {
        this.token = token;
        // expireIn is in milliseconds; 7,200,000 gives a token treated as valid for 7,140,000 ms.
        // Before the first store, expiresAt is 0, so getToken returns null.
        this.expiresAt = System.currentTimeMillis() + expireIn - 1000 * 60; // One minute reserved.
    }
    
    public String getToken() {
        if (expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return token;
    }
    
    /**
     * expiresAt is left as it is, so getToken returns null until the next store.
     */
    public void clearToken() {
        this.token = null;
    }
}
