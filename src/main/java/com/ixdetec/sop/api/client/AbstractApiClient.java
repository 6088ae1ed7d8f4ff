/*
 * Base for the typed service clients. It holds the host, API version and app credentials that
 * BaseApi.register injects, and turns each post, get or upload into a token-first flow. Every
 * request first runs fetchAccessToken, which hands either a cached token or a freshly granted one
 * to a Signed*Listener. That listener signs the parameters and queues the call on the shared
 * RequestExecutor. Its response handler parses the reply into modelClass and, when the token has
 * expired, retries through these same methods.
 */
package com.ixdetec.sop.api.client;

import android.content.Context;

import com.ixdetec.sop.utils.HashUtils;
import com.ixdetec.sop.utils.UrlUtils;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractApiClient<T> implements ClientConfig {
    
    private String host;
    private String apiVersion;
    private String appId;
    private String appSecret;
    /**
     * Shared by every client of the same BaseApi and set by setTokenCache during registration; it
     * must be set before any request, because fetchAccessToken reads it first.
     */
    TokenCache tokenCache;
    
    /**
     * The runtime class of T; the response handlers pass it to JsonUtils.parse to choose the
     * mapping branch.
     */
    protected Class<T> modelClass;
    RequestExecutor executor = RequestExecutor.getInstance();
    
    @SuppressWarnings("unchecked")
    public AbstractApiClient() {
        // Reads T from the generic superclass, so a concrete client must extend this class
        // directly with a concrete type argument: extends AbstractApiClient<Emoticon> yields
        // Emoticon.class. A raw subclass makes the cast to ParameterizedType throw
        // ClassCastException.
        Class<?> clazz = getClass();
        ParameterizedType pt = (ParameterizedType) clazz.getGenericSuperclass();
        modelClass = (Class<T>) pt.getActualTypeArguments()[0];
    }
    
    public String getHost() {
        return host;
    }
    
    public String getApiVersion() {
        return apiVersion;
    }
    
    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    @Override
    public void setHost(String host) {
        this.host = host;
    }
    
    @Override
    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
    
    @Override
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
    
    @Override
    public void setTokenCache(TokenCache tokenCache) {
        this.tokenCache = tokenCache;
    }
    
    /**
     * Hashes the same host/version/path prefix the request URI uses, followed by the query text of
     * map, then uppercases it. Listeners call this after adding access_token and timestamp and
     * before adding signature, so the signature key itself is never part of the signed text.
     */
    protected String sign(String path, Map<String, String> map) {
        return HashUtils.hash(getHost() + "/" + getApiVersion() + path + UrlUtils.buildQuery(map, true))
                .toUpperCase();
    }
    
    /**
     * A cached, unexpired token goes to listener.onToken at once, on the calling thread. Otherwise
     * a refresh request is queued, and TokenCallback stores the new token before calling onToken.
     * Each call made while no token is cached sends its own refresh.
     */
    public void fetchAccessToken(TokenListener listener) {
        String token = tokenCache.getToken();
        if (token == null) {
            try {
                String uri = getHost() + "/" + getApiVersion() + "/token";
                
                Map<String, String> map = new HashMap<String, String>();
                map.put("op", "refresh");
                map.put("appid", appId);
                map.put("secret", appSecret);
                
                executor.execute(uri, map, new TokenCallback(this, listener));
            } catch (Exception e) {
                e.printStackTrace();
                // A failing enqueue, such as a task the executor rejects when its queue is full,
                // reaches the listener instead of the caller.
                listener.onError(e);
            }
        } else {
            listener.onToken(token);
        }
    }
    
    /**
     * The identity a request sends (app_version, platform, uid), with the given key/value pairs.
     */
    protected Map<String, String> params(String appVersion, String platform, String userToken, String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_version", appVersion);
        map.put("platform", platform);
        map.put("uid", userToken);
        // Reads pairs two at a time as key then value. An odd trailing key is dropped: (a, 1, b)
        // adds only a=1. A pair reusing app_version, platform or uid overrides it.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
    
    /**
     * SignedPostListener later adds access_token, timestamp and signature to this same map.
     */
    protected void post(final String path, final Map<String, String> map, final ResultCallback<T> callback) {
        this.fetchAccessToken(new SignedPostListener(this, map, path, callback));
    }
    
    /**
     * signWithQuery decides whether the pairs in map are signed and sent in the URL; when it is
     * false they are kept only for a retry.
     */
    protected void get(final String path, final Map<String, String> map, final boolean signWithQuery, final ResultCallback<T> callback) {
        this.fetchAccessToken(new SignedGetListener(this, map, signWithQuery, path, callback));
    }
    
    protected void uploadObject(final Context context, final String path, final Object obj,
            Map<String, String> query,
            final ResultCallback<T> callback) {
        // A serialization failure reaches the callback's onError.
        try {
            String body = JsonUtils.serialize(obj);
            uploadRaw(context, path, body, query, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
    
    /**
     * body is sent unchanged while query travels, signed, in the URL; query is mutated the same
     * way post mutates its map.
     */
    protected void uploadRaw(final Context context, final String path, final String body,
            Map<String, String> query,
            final ResultCallback<T> callback) {
        this.fetchAccessToken(new SignedUploadListener(this, query, path, body, context, callback));
    }
    
}
