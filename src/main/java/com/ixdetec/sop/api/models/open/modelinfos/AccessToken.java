/*
 * A plain bean; expiresIn is a duration, not a clock time, so 7200 would mean two hours from
 * issue.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

/**
 * An access token and its lifetime in seconds (JSON access_token, expires_in).
 */
public class AccessToken {
    private String accessToken;
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
