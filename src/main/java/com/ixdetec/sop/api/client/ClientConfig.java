/*
 * Setters through which BaseApi.register injects the host, API version, credentials and shared
 * token cache into a client.
 */
package com.ixdetec.sop.api.client;

public interface ClientConfig {
    
    public void setHost(String host);
    
    public void setApiVersion(String apiVersion);
    
    public void setAppId(String appId);
    
    public void setAppSecret(String appSecret);
    
    void setTokenCache(TokenCache cache);
}
