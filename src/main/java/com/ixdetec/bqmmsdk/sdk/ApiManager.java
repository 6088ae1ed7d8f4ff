/*
 * Keeps the SDK's connection settings and caller identity in static fields and sends emoticon
 * requests through one shared ApiClient. initialize must run before any request method, because
 * those methods fetch the ApiService from the client it builds. Each request passes the current
 * platform, app version and user token, so the setters for these should be called before the first
 * request. Package queries and usage reports finish in callbacks that only log the outcome. Event
 * reports hand their result to a callback the caller supplies.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;

import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.client.core.ApiClient;
import com.ixdetec.sop.api.client.core.ApiService;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

public class ApiManager {

    private static String userToken;
    private static String platform;
    private static String appVersion;
    private static String appKey;
    private static String appSecret;
    private static String deviceId;
    private static String userId;
    /**
     * Null until initialize runs, so getClient() returns null before that and the request methods
     * would throw NullPointerException.
     */
    private static ApiClient client;

    private static String baseUrl = "https://api.emoticons.example/api";

    /**
     * Points the SDK at another emoticon server; call it before initConfig.
     */
    public static void setBaseUrl(String baseUrl) {
        // The URL is read only when initialize builds the client, so a change made after that does
        // not affect the existing client.
        ApiManager.baseUrl = baseUrl;
    }

    public static ApiClient getClient() {
        return client;
    }

    public static void initialize(String appId, String appSecret) {
        // The id and secret go to the client and are also kept in the static fields, where
        // getAppKey and getAppSecret can read them back.
        client = new ApiClient(baseUrl, appId, appSecret);
        setAppKey(appId);
        setAppSecret(appSecret);
    }

    public static void setUserToken(String userToken) {
        ApiManager.userToken = userToken;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setAppVersion(String appVersion) {
        ApiManager.appVersion = appVersion;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setPlatform(String platform) {
        // Stores the value with a fixed prefix: setPlatform("5") makes getPlatform() return
        // "Android5", and a null argument is stored as "Androidnull".
        ApiManager.platform = "Android" + platform;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void queryPackage(String packageId, String action) {
        ((ApiService) getClient().getService(ApiService.class.getName()))
                .queryPackage(packageId, action, getPlatform(), getAppVersion(), getUserToken(), new PackageCallback(action));
    }

    public static void reportEmojiUsage(Context context, String action, List<Emoticon> emojis) {
        ApiService apiService =
                (ApiService) getClient().getService(ApiService.class.getName());
        EmoticionUsageRequest request = new EmoticionUsageRequest();
        List<EmoticionUsage> usages = new ArrayList<>();
        // Builds one usage entry per emoticon, all with the same action. An empty list still sends
        // a request with no usages, and a null list throws before anything is sent.
        for (int i = 0; i < emojis.size(); i++) {
            EmoticionUsage usage = new EmoticionUsage();
            usage.setEmojiId(emojis.get(i).getGuid());
            usage.setAction(action);
            usage.setEmojiText(emojis.get(i).getEmoText());
            usage.setPackage_id(emojis.get(i).getPackage_id());
            usages.add(usage);
        }
        request.setUsages(usages);
        // Sent without waiting for a reply; the outcome reaches EmojiCallback, which only logs it.
        apiService.reportEmojiUsage(context,request,getPlatform(),getAppVersion(),getUserToken(),new EmojiCallback(
                action));
    }

    /*
     * 数据上报
     * */
    public static void reportEvents(Context context, List<BQMMEvent> events, ResultCallback<String> callback) {

        ApiService apiService = (ApiService) getClient().getService(ApiService.class.getName());
        EventRequest request = new EventRequest();
        request.setSdk_mode(SdkConfig.sdkMode == "bqmm_im" ? "im" : "remark");
        // The event list is passed on as given, and the success or failure goes to the caller's
        // callback.
        request.setEvents(events);
        apiService.reportEvents(context, request, getPlatform(), getAppVersion(), getUserToken(), callback);
    }

    public static void setUserId(String userId) {
        ApiManager.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        ApiManager.appKey = appKey;
    }

    public static void setAppSecret(String appSecret) {
        ApiManager.appSecret = appSecret;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getDeviceId(){
        return deviceId;
    }

    public static void setDeviceId(String deviceId){
        ApiManager.deviceId = deviceId;
    }
}
