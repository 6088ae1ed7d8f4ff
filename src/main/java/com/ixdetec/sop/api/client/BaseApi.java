/*
 * Owns one set of credentials and one TokenCache and hands both to each service client that a
 * subclass registers from init. The clients are kept in a map keyed by class name.
 */
package com.ixdetec.sop.api.client;

import java.util.HashMap;
import java.util.Map;

/**
 * API基类
 */
public abstract class BaseApi {
    
    protected String host;
    protected String appId;
    protected String appSecret;
    protected String apiVersion;
    private Map<String, ClientConfig> services = new HashMap<String, ClientConfig>();
    private TokenCache tokenCache = new TokenCache(this);
    
    public BaseApi(String host, String appId, String appSecret) {
        this(host, appId, appSecret, "v1");
    }
    
    public BaseApi(String host, String appId, String appSecret, String apiVersion) {
        this.host = host;
        this.appId = appId;
        this.appSecret = appSecret;
        this.apiVersion = apiVersion;
        // init runs inside this constructor, before the subclass's own field initializers, so it
        // may use only state set here. tokenCache is already built, because BaseApi's initializers
        // run before this body.
        init();
    }
    
    protected abstract void init();
    
    /**
     * Looks up by fully qualified class name; an unknown name gives null.
     */
    public ClientConfig getService(String serviceName) {
        return services.get(serviceName);
    }
    
    protected void register(ClientConfig client) {
        client.setAppId(appId);
        client.setAppSecret(appSecret);
        client.setHost(host);
        client.setApiVersion(apiVersion);
        client.setTokenCache(tokenCache);
        // Registering a second client of the same class replaces the first.
        services.put(client.getClass().getName(), client);
    }
    
}
