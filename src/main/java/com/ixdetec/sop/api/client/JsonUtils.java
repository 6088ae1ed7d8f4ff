/*
 * Hand-written org.json mapping between the API's wire format and the model classes. parse reads
 * the common envelope (error_code, message, and data or data_list) and picks a field mapper by
 * matching substrings of the target class name. The private parse helpers build each model field
 * by field, some keys required and some optional. serialize goes the other way for the three
 * request types sent as bodies. The response handlers call parse with their client's modelClass,
 * and AbstractApiClient.uploadObject calls serialize.
 */
package com.ixdetec.sop.api.client;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    
    /**
     * Code and message are copied whenever present; data is set only when the envelope carries
     * data or data_list and the class name matches a branch. A JSONException from malformed text
     * or a missing required key propagates to the caller.
     */
    public static ApiResult parse(String json, Class clazz) throws JSONException {
        
        ApiResult result = new ApiResult();
        if (TextUtils.isEmpty(clazz.getName())) {
            return result;
        }
        JSONObject jsonObject = new JSONObject(json);
        // error_code is read as an int; a non-numeric value throws JSONException.
        if (!jsonObject.isNull("error_code")) {
            result.setCode(jsonObject.getInt("error_code"));
        }
        if (!jsonObject.isNull("message")) {
            result.setMessage(jsonObject.getString("message"));
        }
        // An envelope with neither payload key, such as an error reply, returns here with only
        // code and message.
        if (jsonObject.isNull("data") && jsonObject.isNull("data_list")) {
            return result;
        }
        
        // Branches test substrings of the fully qualified name, so their order matters.
        // EmoticonPackage must be tested before Emoticon, whose name it contains, and
        // java.lang.String is matched before the Emoticon test is reached.
        if (clazz.getName().contains("PackageCategory")) {
            if (!jsonObject.isNull("data")) {
                result.setData(parsePackageCategory(jsonObject.getJSONObject("data")));
            }
            // If both keys are present, data_list is applied last and wins.
            if (!jsonObject.isNull("data_list")) {
                result.setData(parseCategories(jsonObject.getJSONArray("data_list")));
            }
        } else if (clazz.getName().contains("EmoticonPackage")) {
            // Branches that read only data throw JSONException when the reply carries just
            // data_list, because getJSONObject rejects a missing key.
            result.setData(parseEmoticonPackage(jsonObject.getJSONObject("data")));
        } else if (clazz.getName().contains("String")) {
            // Stores the raw data value as text.
            result.setData(jsonObject.getString("data"));
        }
        else if (clazz.getName().contains("Emoticon")) {
            // Like PackageCategory, Emoticon accepts either a single object under data or a list
            // under data_list.
            if (!jsonObject.isNull("data")) {
                result.setData(parseEmoticon(jsonObject.getJSONObject("data")));
            }
            if (!jsonObject.isNull("data_list")) {
                result.setData(parseEmoticons(jsonObject.getJSONArray("data_list")));
            }
        } else if (clazz.getName().contains("AdBannerInfo")) {
            result.setData(parseAdBannerInfo(jsonObject.getJSONObject("data")));
        } else if (clazz.getName().contains("AccessToken")) {
            result.setData(parseAccessToken(jsonObject.getJSONObject("data")));
        } else if (clazz.getName().contains("NewEmojiTip")) {
            result.setData(parseNewEmojiTip(jsonObject.getJSONObject("data")));
        }
        // A class matching no branch leaves data unset.
        return result;
    }
    
    /**
     * Both keys are required, and the timestamp is kept as text, not converted.
     */
    private static NewEmojiTip parseNewEmojiTip(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        } else {
            NewEmojiTip newEmojiTip = new NewEmojiTip();
            newEmojiTip.setNewEmojiCount(jsonObject.getInt("newEmojiCount"));
            newEmojiTip.setNewEmojiCountTimestamp(jsonObject.getString("newEmojiCountTimestamp"));
            return newEmojiTip;
        }
    }
    
    /**
     * Stops at the first element that is not an object or lacks a required key; no partial list is
     * returned.
     */
    private static List<PackageCategory> parseCategories(JSONArray categoriesJsonArray) throws JSONException {
        if (categoriesJsonArray == null) {
            return null;
        }
        List<PackageCategory> _categories = new ArrayList<PackageCategory>();
        for (int i = 0; i < categoriesJsonArray.length(); i++) {
            _categories.add(parsePackageCategory(categoriesJsonArray.getJSONObject(i)));
        }
        return _categories;
    }
    
    /**
     * guid, category_name, emoticion_packages and code are required, since the getters throw on a
     * missing key; isActive is optional.
     */
    private static PackageCategory parsePackageCategory(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        PackageCategory _category = new PackageCategory();
        _category.setGuid(jsonObject.getString("guid"));
        _category.setCategoryName(jsonObject.getString("category_name"));
        _category.setEmoticonPackages(parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        _category.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive") && jsonObject.get("isActive") != null) {
            _category.setIsActive(jsonObject.getBoolean("isActive"));
        }
        return _category;
    }
    
    private static List<EmoticonPackage> parseEmoticonPackages(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<EmoticonPackage> _emoticonPackages = new ArrayList<EmoticonPackage>();
        for (int i = 0; i < jsonArray.length(); i++) {
            _emoticonPackages.add(parseEmoticonPackage(jsonArray.getJSONObject(i)));
        }
        return _emoticonPackages;
    }
    
    /**
     * Every key is optional, so a sparse object yields a package with unset fields rather than an
     * error. A value of the wrong type still throws.
     */
    private static EmoticonPackage parseEmoticonPackage(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        EmoticonPackage _emoticonPackage = new EmoticonPackage();
        if (!jsonObject.isNull("guid")) {
            _emoticonPackage.setGuid(jsonObject.getString("guid"));
        }
        if (!jsonObject.isNull("name")) {
            _emoticonPackage.setName(jsonObject.getString("name"));
        }
        if (!jsonObject.isNull("banner")) {
            _emoticonPackage.setBanner(jsonObject.getString("banner"));
        }
        if (!jsonObject.isNull("intro")) {
            _emoticonPackage.setIntro(jsonObject.getString("intro"));
        }
        if (!jsonObject.isNull("copyright")) {
            _emoticonPackage.setCopyright(jsonObject.getString("copyright"));
        }
        if (!jsonObject.isNull("author")) {
            _emoticonPackage.setAuthor(jsonObject.getString("author"));
        }
        if (!jsonObject.isNull("createtime")) {
            // createtime and updatetime are epoch milliseconds; 0 becomes the start of 1970 UTC.
            _emoticonPackage.setCreatetime(new Date(jsonObject.getLong("createtime")));
        }
        if (!jsonObject.isNull("updatetime")) {
            _emoticonPackage.setUpdatetime(new Date(jsonObject.getLong("updatetime")));
        }
        if (!jsonObject.isNull("display_order")) {
            _emoticonPackage.setDisplayOrder(jsonObject.getInt("display_order"));
        }
        if (!jsonObject.isNull("emoticions")) {
            _emoticonPackage.setEmoticions(parseEmoticons(jsonObject.getJSONArray("emoticions")));
        }
        if (!jsonObject.isNull("tags")) {
            _emoticonPackage.setTags(parseTags(jsonObject.getJSONArray("tags")));
        }
        if (!jsonObject.isNull("type")) {
            _emoticonPackage.setType(jsonObject.getString("type"));
        }
        if (!jsonObject.isNull("chat_icon")) {
            _emoticonPackage.setChatIcon(jsonObject.getString("chat_icon"));
        }
        if (!jsonObject.isNull("cover")) {
            _emoticonPackage.setCover(jsonObject.getString("cover"));
        }
        if (!jsonObject.isNull("downstate")) {
            _emoticonPackage.setDownstate(jsonObject.getString("downstate"));
        }
        if (!jsonObject.isNull("downloadpro")) {
            // Narrowed from double to float.
            _emoticonPackage.setDownloadpro((float) jsonObject.getDouble("downloadpro"));
        }
        if (!jsonObject.isNull("promotion")) {
            _emoticonPackage.setPromotion(jsonObject.getInt("promotion"));
        }
        if (!jsonObject.isNull("is_emoji")) {
            _emoticonPackage.setIs_emoji(jsonObject.getBoolean("is_emoji"));
        }
        if (!jsonObject.isNull("recommend_pic")) {
            _emoticonPackage.setRecommend_pic(jsonObject.getString("recommend_pic"));
        }
        if (!jsonObject.isNull("md5_code")) {
            // The wire key md5_code fills the md5 field.
            _emoticonPackage.setMd5(jsonObject.getString("md5_code"));
        }
        if (!jsonObject.isNull("preload")) {
            _emoticonPackage.setPreload(jsonObject.getString("preload"));
        }
        return _emoticonPackage;
    }
    
    /**
     * Each element must be an object with both guid and label, or the whole list fails.
     */
    private static List<Tags> parseTags(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Tags> _tags = new ArrayList<Tags>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Tags _tag = new Tags();
            _tag.setGuid(jsonObject.getString("guid"));
            _tag.setLabel(jsonObject.getString("label"));
            _tags.add(_tag);
        }
        return _tags;
    }
    
    /**
     * Serves both a package's emoticions key and data_list replies.
     */
    private static List<Emoticon> parseEmoticons(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Emoticon> _emoticions = new ArrayList<Emoticon>();
        for (int i = 0; i < jsonArray.length(); i++) {
            _emoticions.add(parseEmoticon(jsonArray.getJSONObject(i)));
        }
        return _emoticions;
    }
    
    /**
     * guid, emo_text, emo_code and thumbail are required; main_image, tags, package_id and
     * is_emoji are optional.
     */
    private static Emoticon parseEmoticon(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Emoticon _emoticon = new Emoticon();
        _emoticon.setGuid(jsonObject.getString("guid"));
        _emoticon.setEmoText(jsonObject.getString("emo_text"));
        _emoticon.setEmoCode(jsonObject.getString("emo_code"));
        _emoticon.setThumbail(jsonObject.getString("thumbail"));
        if (!jsonObject.isNull("main_image")) {
            _emoticon.setMainImage(jsonObject.getString("main_image"));
        }

        if (!jsonObject.isNull("tags") && jsonObject.get("tags")!=null) {
            _emoticon.setTags(parseTags(jsonObject.getJSONArray("tags")));
        }
        if (!jsonObject.isNull("package_id") && jsonObject.get("package_id")!=null) {
            _emoticon.setPackage_id(jsonObject.getString("package_id"));
        }
        if (!jsonObject.isNull("is_emoji")) {
            _emoticon.setIsEmoji(jsonObject.getBoolean("is_emoji"));
        }
        return _emoticon;
    }
    
    /**
     * guid, banner_name, emoticion_packages and code are required; isActive and the
     * epoch-millisecond times are optional.
     */
    private static AdBannerInfo parseAdBannerInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AdBannerInfo _adBannerInfo = new AdBannerInfo();
        _adBannerInfo.setGuid(jsonObject.getString("guid"));
        _adBannerInfo.setBannerName(jsonObject.getString("banner_name"));
        _adBannerInfo.setEmoticionPackages(parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        _adBannerInfo.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive")) {
            _adBannerInfo.setIsActive(jsonObject.getBoolean("isActive"));
        }
        if (!jsonObject.isNull("createtime")) {
            _adBannerInfo.setCreatetime(new Date(jsonObject.getLong("createtime")));
        }
        if (!jsonObject.isNull("updatetime")) {
            _adBannerInfo.setUpdatetime(new Date(jsonObject.getLong("updatetime")));
        }
        return _adBannerInfo;
    }
    
    /**
     * expires_in is in seconds; TokenCallback multiplies it by 1000 before storing it.
     */
    private static AccessToken parseAccessToken(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AccessToken at = new AccessToken();
        at.setAccessToken(jsonObject.getString("access_token"));
        at.setExpiresIn(jsonObject.getInt("expires_in"));
        return at;
    }
    
    @SuppressLint("NewApi")
    public static String serialize(Object obj) {
        // A null object serializes to an empty string, and any type other than the three handled
        // below serializes to {}.
        if (obj == null) {
            return "";
        }
        JSONObject jObj = new JSONObject();
        try {
            if (obj instanceof EmoticionUsageRequest) {
                EmoticionUsageRequest usageRequest = (EmoticionUsageRequest) obj;
                // package_id is left out when it is null or empty, at both the request level and
                // the usage level.
                if (usageRequest.getPackageId() != null && !usageRequest.getPackageId().equals("")) {
                    jObj.put("package_id", usageRequest.getPackageId());
                }
                if (usageRequest.getUsages() != null && usageRequest.getUsages().size() != 0) {
                    
                    JSONArray usageArray = new JSONArray();
                    for (EmoticionUsage usage : usageRequest.getUsages()) {
                        JSONObject usageObj = new JSONObject();
                        usageObj.put("emoji_id", usage.getEmojiId());
                        usageObj.put("emoji_text", usage.getEmojiText());
                        usageObj.put("action", usage.getAction());
                        if (usage.getPackage_id() != null && !usage.getPackage_id().equals("")) {
                            usageObj.put("package_id", usage.getPackage_id());
                        }
                        usageArray.put(usageObj);
                    }
                    jObj.put("usages", usageArray);
                } else {
                    // With no usages the value is the two-character string [], so the body reads
                    // "usages":"[]" rather than holding an empty array.
                    jObj.put("usages", "[]");
                }
            } else if (obj instanceof BatchQueryRequest) {
                BatchQueryRequest bqr = (BatchQueryRequest) obj;
                if (bqr.getCodes() == null || bqr.getCodes().size() == 0) {
                    // Likewise, codes becomes the string [] when the list is null or empty.
                    jObj.put("codes", "[]");
                } else {
                    JSONArray jArr = new JSONArray();
                    for (String code : bqr.getCodes()) {
                        jArr.put(code);
                    }
                    jObj.put("codes", jArr);
                }
            } else if (obj instanceof EventRequest) {
                EventRequest er = (EventRequest) obj;
                // sdk_mode is written whether or not there are any events.
                jObj.put("sdk_mode", er.getSdk_mode());
                
                if (er.getEvents() != null && er.getEvents().size() != 0) {
                    
                    JSONArray eventArray = new JSONArray();
                    for (BQMMEvent event : er.getEvents()) {
                        JSONObject eventObj = new JSONObject();
                        eventObj.put("event_title", event.getEvent_title());
                        eventObj.put("event_type", event.getEvent_type());
                        eventObj.put("timestamp", event.getTimestamp());
                        // event_param must hold JSON object text; anything else throws, and the
                        // catch below fails the whole serialization.
                        if (!isBlank(event.getEvent_param())) {
                            eventObj.put("event_param", new JSONObject(event.getEvent_param()));
                        }
                        eventArray.put(eventObj);
                    }
                    jObj.put("events", eventArray);
                } else {
                    jObj.put("events", "[]");
                }
            }
        } catch (JSONException e) {
            // No partial body is returned: the caller gets the failure.
            throw new IllegalArgumentException(e);
        }
        return jObj.toString();
    }
    
    /**
     * Only null and the empty string count as blank; whitespace does not.
     */
    private static boolean isBlank(String param) {
        return param == null || param.equals("");
    }
    
}
