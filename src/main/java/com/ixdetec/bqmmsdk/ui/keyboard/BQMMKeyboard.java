/*
 * Hosts an emoji keyboard: a ViewPager of package pages with a tab strip, built on the view that
 * ViewFactory creates. The shared `packages` list drives everything. sortPackages builds it from
 * EmojiDao, refreshByNotify and handlePackageChange change it as packages are added, removed or
 * reloaded, and refreshTabs then adds or drops the recommend tab (type "0") and the preload tab
 * (type "1") before passing the list to PackagePagerAdapter. The keyboard also listens to the
 * adapter, caching face and preload data per package guid and handing the whole maps back.
 * initKeyboard registers a download observer that destory removes, and visibility changes feed
 * Analytics page and event counts.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.adapter.PackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.services.open.PackageApi;
import com.ixdetec.sop.api.service.open.KeyboardConfigService;
import com.ixdetec.sop.api.client.service.PackageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BQMMKeyboard extends RelativeLayout implements ReloadListener, FaceDataListener, PreloadDataListener, PackageDownloadListener, TopPageListener {

    Context context;
    private View keyboardView;
    ImageView newEmojiImage;
    private EmoticonTabStrip tabStrip;
    private ViewPager viewPager;
    private PackagePagerAdapter pagerAdapter;
    /**
     * Gets the stored "is_Frist" value itself, since init negates isFirstLaunch, which already
     * negates the stored boolean; when true, initViews builds tabs from local data, otherwise it
     * asks the server for defaults.
     */
    private boolean isFirstTime = true;
    /**
     * Guards refreshTabs so the preload tab is inserted only while this is false;
     * keyboard_init_sort clears it because that rebuild drops the tab.
     */
    private boolean hasPreloadTab = false;
    /**
     * Set when refreshTabs puts a type "0" recommend placeholder at index 0, cleared when it
     * removes one.
     */
    private boolean hasRecommendTab = false;
    List<Emoticon> emoticons = new ArrayList<>();
    private EmojiDao dao;

    /**
     * reloadPackages does nothing while this is true.
     */
    boolean initRequested = false;//是否已经请求过默认表情包
    NewEmojiTip newEmojiTip;
    /**
     * Tab order: an optional recommend placeholder at 0, the default package, then the preload tab
     * if any, then user packages of type "2"; it is passed to the pager adapter on every refresh.
     */
    private List<EmojiPackage> packages;
    private int tabIndex = 0;
    private int currentItem;
    /**
     * Key of the tab shown before a package change: "0" recommend, "1" preload, "3" default
     * without a guid, otherwise a guid; setupPager turns it back into an index.
     */
    private String currentTabKey;
    private List<EmoticonPackage> recommendPackages;
    KeyboardListener keyBoardListener;
    /**
     * Filled by onInitFaceData and handed to the adapter as a whole map after each put.
     */
    private Map<String, List<Emoji>> faceDataMap = new HashMap<>();
    private Map<String, List<Emoticon>> preloadDataMap = new HashMap<>();
    private List<EmojiPackage> availablePackages;
    PackageCategory packageCategory;

    private KeyboardListener adapterListener;

    public BQMMKeyboard(Context context) {
        super(context);
        init(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        keyboardView = ViewFactory.createKeyboardView(context);
        dao = new EmojiDao(context);
        // A true stored flag selects the local-data path in initViews.
        isFirstTime = !isFirstLaunch();
        this.addView(keyboardView);
    }

    private boolean isFirstLaunch() {
        return !PreferenceUtils.getBoolean(context, "is_Frist_file", "is_Frist");
    }

    void setFirstLaunch(boolean isFirst) {
        PreferenceUtils.putBoolean(context, "is_Frist_file", "is_Frist", isFirst);
        isFirstTime = isFirst;
    }

    void saveNewEmojiPrompt(String key, String value) {
        PreferenceUtils.putString(context, "newEmojiPrompt", key, value);
    }

    String getNewEmojiPrompt(String key) {
        return PreferenceUtils.getString(context, "newEmojiPrompt", key, "");
    }

    private void loadDefaultPackages() {
        // initRequested is set only after the request is issued; KeyboardInitCallback receives
        // this keyboard for the reply.
        requestEmoticonPackages();
        initRequested = true;
    }

    private void requestEmoticonPackages() {
        PackageApi api = (PackageApi) ApiManager.getClient().getService(PackageApi.class.getName());
        api.fetchPackages("default", ApiManager.getAppVersion(), ApiManager.getPlatform(),
                ApiManager.getUserToken(),
                new KeyboardInitCallback(this));
    }

    void requestPackageDetail(String packageGuid) {
        PackageService service = (PackageService) ApiManager.getClient().getService(PackageService.class.getName());
        service.getPackageEmoticons(packageGuid, ApiManager.getAppVersion(),
                ApiManager.getPlatform(),
                ApiManager.getUserToken(),
                new PackageEmoticonCallback(this));
    }

    void startEmoticonDownload(List<Emoticon> emoticons) {
        // Needs packageCategory set and holding at least one package.
        EmoticonPackage emoticonPackage = packageCategory.getEmoticonPackages().get(0);
        DownloadEvent event = new DownloadEvent();
        event.setEmoticonPackage(emoticonPackage);
        event.setDescription(emoticonPackage.getName());
        event.getEmoticonPackage().setEmoticions(this.emoticons);
        event.setProgress(0f);
        // "0" is the same marker that findDefaultPackage uses for the default package.
        event.setIsDefaultPackage("0");
        event.status = DownloadStatus.DOWNLOADING;
        event.setTotalSize(1f);
        DownloadManager.getInstance().addUpdate(event);
        EmojiObservable.getInstance().notifyChanged(event);
    }

    public void initKeyboard() {
        // Pair with destory, which removes this same observer from the DownloadManager singleton.
        DownloadManager.getInstance().addObserver(eventListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The child view ids come from a name-to-id Map stored as the tag of the ViewFactory view.
        Map<String, Integer> keyboardTags = (Map<String, Integer>) keyboardView.getTag();
        storeButton = (TextView) keyboardView.findViewById(keyboardTags.get("keyboardButtonStore"));
        viewPager = (ViewPager) keyboardView.findViewById(keyboardTags.get("keyboardParentViewPager"));
        newEmojiImage = (ImageView) keyboardView.findViewById(keyboardTags.get("keyboardImageViewEmojiNew"));
        tabStrip = (EmoticonTabStrip) keyboardView.findViewById(keyboardTags.get("pagerSlidingTabStrip"));
        tabStrip.setTopPageListener(this);
        // The config request runs on both paths; its reply goes to NewEmojiTipCallback.
        requestKeyboardConfig();
        if (isFirstTime) {
            refreshTabs();
        }
        storeButton.setOnClickListener(new ShopTabClickListener(this));

        if (!isFirstTime) {
            // reloadPackages builds the tabs itself through refreshByNotify, so only one of the
            // two branches runs refreshTabs.
            reloadPackages();
        }
    }

    /**
     * reloadPackages disables this button while the default packages are being requested.
     */
    TextView storeButton;

    /**
     * Order matters here. The recommend tab is settled before the preload tab so that
     * getPreloadTabIndex can place the preload tab behind it and the leading default package.
     */
    private void refreshTabs() {
        if (packages == null) {
            // The list is non-empty after sortPackages, which is why index 0 can be read below.
            packages = sortPackages(dao.getAllEmojiPackages());
        }
        // Keeps only server packages whose downstate is "0"; updateDownloadState moves a package
        // to "1" once it is added.
        recommendPackages = filterDownloadedPackages(SdkConfig.emoticonPackages);
        availablePackages = filterHiddenPackages(SdkConfig.emojiPackages);
        if (isNotEmpty(recommendPackages)) {
            // Insert the placeholder only if index 0 is not one already, so repeated refreshes
            // don't stack recommend tabs.
            if (!packages.get(0).getTab_type().equals("0")) {
                EmojiPackage emojiPackage = new EmojiPackage();
                emojiPackage.setTab_type("0");
                packages.add(0, emojiPackage);
                hasRecommendTab = true;
            }
        } else {
            if (packages.get(0).getTab_type().equals("0")) {
                packages.remove(0);
                hasRecommendTab = false;
            }
        }
        if (isNotEmpty(availablePackages)) {
            if (!hasPreloadTab) {
                // Only the first available package becomes the preload tab, and its tab type is
                // set on the entry taken from SdkConfig.
                EmojiPackage preloadPackage = availablePackages.get(0);
                preloadPackage.setTab_type("1");
                // For example, with recommendations the list is [recommend, default, preload,
                // ...], so index 2; without them it is [default, preload, ...], so index 1.
                packages.add(getPreloadTabIndex(), preloadPackage);
                hasPreloadTab = true;
            }
        } else {
            removePreloadTab(packages);
            hasPreloadTab = false;
        }
        setupPager();
    }
    /**
     * Only the first entry counts: once handlePackageChange flags it as downloaded, this returns
     * null and refreshTabs drops the preload tab.
     */
    private List<EmojiPackage> filterHiddenPackages(List<EmojiPackage> availablePackage) {
        if (isNotEmpty(availablePackage) && !availablePackage.get(0).isIshaddown()) {
            return availablePackage;
        } else {
            return null;
        }
    }

    /**
     * Returns a new list, which is empty when every entry is downloaded; isNotEmpty treats that
     * like null.
     */
    private List<EmoticonPackage> filterDownloadedPackages(List<EmoticonPackage> downedPackages) {
        if (isNotEmpty(downedPackages)) {
            List<EmoticonPackage> pending = new ArrayList<>();
            for (int i = 0; i < downedPackages.size(); i++) {
                if (downedPackages.get(i).getDownstate().equals("0")) {
                    pending.add(downedPackages.get(i));
                }
            }
            return pending;
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private void setupPager() {
        // The adapter is made once, with the support FragmentManager, so the context must be a
        // FragmentActivity.
        if (pagerAdapter == null) {
            pagerAdapter = new PackagePagerAdapter(((FragmentActivity) getContext())
                    .getSupportFragmentManager(), 1, this.context);
        }
        // A new KeyboardEmojiListener is set on each refresh, and the listeners below are set
        // again too.
        initAdapterListener();
        pagerAdapter.setEmojiPackages(packages);
        pagerAdapter.setPackageDownloadListener(this);
        pagerAdapter.setFaceDataListener(this);
        pagerAdapter.setPreloadDataListener(this);
        pagerAdapter.setReloadListener(this);
        pagerAdapter.setEmoticonPackages(recommendPackages);
        if (viewPager.getAdapter() != null) {
            // Reselects the tab remembered by refreshByNotify, since inserts and removals shift
            // indices. tabpos is -1 when nothing matches, and SdkConfig.currentTab receives it as
            // is.
            int tabpos = findTabIndex(packages, currentTabKey);
            SdkConfig.currentTab = tabpos;
            pagerAdapter.notifyDataSetChanged();
            if (tabpos != -1) {
                viewPager.setCurrentItem(tabpos);
            }
        } else {
            // The first call only attaches the adapter; one offscreen page is kept on each side of
            // the current one.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
        }
        // Rebinding the strip lets it pick up the changed tab count.
        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(VISIBLE);
    }

    /**
     * Reverses getPackageKey: "0" is always index 0, "1" is the first preload tab, "3" is the
     * first default package, and any other key is compared as a guid.
     */
    private int findTabIndex(List<EmojiPackage> packages, String tabKey) {
        if (tabKey == null) {
            return -1;
        } else if (tabKey.equals("0")) {
            return 0;
        } else if (tabKey.equals("1")) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getTab_type().equals("1")) {
                    return i;
                }
            }
        } else if (tabKey.equals("3")) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getIsDefaultPackage() != null && packages.get(i).getIsDefaultPackage().equals("0")) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getGuid() != null && packages.get(i).getGuid().equals(tabKey)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void removePreloadTab(List<EmojiPackage> packages) {
        // Removes the first type "1" entry and returns at once, so the loop never reads past the
        // shifted index.
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getTab_type() != null && packages.get(i).getTab_type().equals("1")) {
                packages.remove(i);
                return;
            }
        }
    }

    private int getPreloadTabIndex() {
        if (isNotEmpty(recommendPackages)) {
            return 2;
        } else {
            return 1;
        }
    }

    private <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Order: the store button is disabled, the tabs are rebuilt with keyboard_init, and then the
     * server request goes out.
     */
    private void reloadPackages() {
        if (initRequested) {
            return;
        }
        storeButton.setEnabled(false);
        refreshByNotify("keyboard_init", "", null);
        loadDefaultPackages();
    }

    private void requestKeyboardConfig() {
        KeyboardConfigService service = (KeyboardConfigService) ApiManager.getClient().getService(KeyboardConfigService.class.getName());
        service.fetchConfig(ApiManager.getAppVersion(), ApiManager.getPlatform(), ApiManager.getUserToken(), new NewEmojiTipCallback(this));
    }

    //返回存好顺序的表情包列表
    private List<EmojiPackage> sortPackages(List<EmojiPackage> packageList) {
        // Every entry becomes tab type "2". An empty list gets one placeholder default package.
        if (null == packageList || packageList.size() == 0) {
            EmojiPackage oriDefault = new EmojiPackage();
            oriDefault.setIsDefaultPackage("0");
            oriDefault.setIshaddown(false);
            oriDefault.setTab_type("2");
            packageList.add(oriDefault);
            return packageList;
        }
        for (int i = 0; i < packageList.size(); i++) {
            packageList.get(i).setTab_type("2");
        }
        // Otherwise the default package is taken out, or a placeholder is made. The rest is
        // reversed, the saved guid order from "key_order" is applied, and the default is put
        // first.
        if (packageList.size() > 0) {
            // Worked example: DAO gives [A, D(default), B, C]; D is removed, reversal gives [C, B,
            // A], and saved order ["A","C"] moves A then C into orderlist, leaving [B]; the result
            // is [D, B, A, C].
            EmojiPackage defaultEmojiPackage = findDefaultPackage(packageList);
            if (null != defaultEmojiPackage) {
                packageList.remove(defaultEmojiPackage);
            } else {
                defaultEmojiPackage = new EmojiPackage();
                defaultEmojiPackage.setIsDefaultPackage("0");
                defaultEmojiPackage.setIshaddown(false);
                defaultEmojiPackage.setTab_type("2");
            }
            Collections.reverse(packageList);
            String packageOrder = PreferenceUtils.getString(context, "key_order_file",
                    "key_order");
            // With no saved order, or when it fails to parse as a JSON array of strings, the
            // result is the reversed list with the default first.
            if (packageOrder == null || packageOrder.equals("")) {
                packageList.add(0, defaultEmojiPackage);
                return packageList;
            }
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(packageOrder);
            } catch (JSONException e) {
                packageList.add(0, defaultEmojiPackage);
                return packageList;
            }
            List<String> guids = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    guids.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    packageList.add(0, defaultEmojiPackage);
                    return packageList;
                }
            }
            List<EmojiPackage> orderlist = new ArrayList<EmojiPackage>();
            for (int i = 0; i < guids.size(); i++) {
                // Each guid takes its first match and removes it, and saved guids with no package
                // are skipped.
                for (int j = 0; j < packageList.size(); j++) {
                    if (guids.get(i).equals(packageList.get(j)
                            .getGuid())) {
                        orderlist.add(packageList.get(j));
                        packageList.remove(j);
                        break;
                    }
                }
            }
            if (packageList == null && packageList.size() <= 0) {
                orderlist.add(0, defaultEmojiPackage);
                return orderlist;
            }
            // Packages missing from the saved order come before the ordered ones, just after the
            // default.
            packageList.addAll(orderlist);
            packageList.add(0, defaultEmojiPackage);
            return packageList;
        }
        return packageList;
    }


    /**
     * Returns the first entry marked "0", or null when there is none.
     */
    private EmojiPackage findDefaultPackage(List<EmojiPackage> packageList) {
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).getIsDefaultPackage() != null && packageList.get(i)
                    .getIsDefaultPackage().equals("0")) {
                return packageList.get(i);
            }
        }
        return null;
    }

    private void initAdapterListener() {
        // The listener wraps this keyboard and is set on the adapter.
        adapterListener = new KeyboardEmojiListener(this);
        pagerAdapter.setKeyboardListener(adapterListener);
    }

    public void refreshByNotify(String action, String
            packageGuid, EmojiPackage eventPackage) {
        // Init actions do not record the current tab, so currentTabKey keeps whatever it held
        // before.
        if (action.equals("keyboard_init") || action.equals
                ("keyboard_init_fail")) {
            handlePackageChange(action, packageGuid, eventPackage);
        } else if (action.equals("keyboard_init_sort")) {
            handlePackageChange(action, packageGuid, eventPackage);
        } else {
            // For add and remove, the tab shown is recorded as a key before the list changes,
            // since indices shift; setupPager reselects it.
            currentItem = viewPager.getCurrentItem();
            currentTabKey = getPackageKey(packages, currentItem);
            handlePackageChange(action, packageGuid, eventPackage);
        }

        // Every action ends here, so recommend and preload tabs are reconciled after each change.
        refreshTabs();
    }

    /**
     * Example: a type "2" default package with no guid gives "3", and a user package gives its
     * guid.
     */
    private String getPackageKey(List<EmojiPackage> packages, int pos) {
        if (isNotEmpty(packages)) {
            if (packages.get(pos).getTab_type().equals("0")) {
                return "0";
            } else if (packages.get(pos).getTab_type().equals("1")) {
                return "1";
            } else if (packages.get(pos).getIsDefaultPackage().equals("0")) {
                if (packages.get(pos).getGuid() == null) {
                    return "3";
                } else {
                    return packages.get(pos).getGuid();
                }
            } else {
                return packages.get(pos).getGuid();
            }
        } else {
            return "";
        }
    }

    private void handlePackageChange(String action, String
            packageGuid, EmojiPackage eventPackage) {

        // Add: a default package replaces the old one in place; any other is inserted before the
        // current user packages unless its guid is already there.
        if (action.equals("packagechange_action_add")) {
            if (packages == null) {
                packages = sortPackages(dao.getAllEmojiPackages());
            } else {
                if (eventPackage.getIsDefaultPackage().equals("0")) {
                    replaceDefaultPackage(packages, eventPackage);
                } else {
                    int insertIndex = findInsertIndex(packages);
                    eventPackage.setTab_type("2");
                    // The preload tab is ignored here, because it may carry the same guid as the
                    // package just downloaded.
                    boolean dup = containsPackage(eventPackage.getGuid());
                    if (!dup) {
                        packages.add(insertIndex, eventPackage);
                    }
                    // Marking the preload source as downloaded makes filterHiddenPackages hide the
                    // preload tab on the next refreshTabs.
                    if (isNotEmpty(SdkConfig.emojiPackages) && SdkConfig.emojiPackages.get(0)
                            .getGuid().equals(packageGuid)) {
                        SdkConfig.emojiPackages.get(0).setIshaddown(true);
                    }
                    updateDownloadState(packageGuid, "1");
                }
            }
        } else if (action.equals("packagechange_action_remove")) {
            // The index lookup skips a preload entry with the same guid.
            packages.remove(findPackageIndex(packages, packageGuid));
            if (isNotEmpty(SdkConfig.emojiPackages) && SdkConfig.emojiPackages.get(0)
                    .getGuid().equals(packageGuid)) {
                // Clearing the flag brings the preload tab back on the next refreshTabs.
                SdkConfig.emojiPackages.get(0).setIshaddown(false);
            }
            updateDownloadState(packageGuid, "0");
        } else if (action.equals("keyboard_init")) {
            if (packages == null) {
                packages = sortPackages(dao.getAllEmojiPackages());
            } else {
                // keyboard_init clears the default package's download flag, and keyboard_init_fail
                // below sets it.
                findDefaultPackage(packages).setIshaddown(false);
            }
        } else if (action.equals("keyboard_init_fail")) {
            if (packages == null) {
                packages = sortPackages(dao.getAllEmojiPackages());
            } else {
                findDefaultPackage(packages).setIshaddown(true);
            }
        } else if (action.equals("keyboard_init_sort")) {
            // A full rebuild from the DAO drops the preload entry, so the flag resets and
            // refreshTabs adds it again.
            packages = sortPackages(dao.getAllEmojiPackages());
            hasPreloadTab = false;
        }
    }

    /**
     * Keeps the default package's position; if there is no default entry, nothing changes.
     */
    private void replaceDefaultPackage(List<EmojiPackage> packages, EmojiPackage
            defaultEmojiPackage) {
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsDefaultPackage() != null && packages.get(i)
                    .getIsDefaultPackage().equals("0")) {
                packages.remove(i);
                packages.add(i, defaultEmojiPackage);
                packages.get(i).setTab_type("2");
                break;
            }
        }
    }

    /**
     * Entries of type "1" are skipped, so a preload tab with the same guid does not count.
     */
    private boolean containsPackage(String guid) {
        boolean dup = false;
        for (int i = 0; i < packages.size(); i++) {
            if (!packages.get(i).getTab_type().equals("1") && packages.get(i).getGuid() != null
                    && packages.get(i).getGuid().equals(guid)) {
                dup = true;
                break;
            }
        }
        return dup;
    }

    /**
     * filterDownloadedPackages keeps only "0" entries, so "1" takes a package out of the recommend
     * page and "0" puts it back.
     */
    private void updateDownloadState(String packageGuid, String
            state) {
        if (isNotEmpty(SdkConfig.emoticonPackages)) {
            for (int i = 0; i < SdkConfig.emoticonPackages.size(); i++) {
                if (SdkConfig.emoticonPackages.get(i).getGuid().equals(packageGuid)) {
                    SdkConfig.emoticonPackages.get(i).setDownstate(state);
                    break;
                }
            }
        }
    }

    //跳过类型为0、1的tab和默认表情包，找到插入位置
    private int findInsertIndex(List<EmojiPackage> packages) {
        // Example: [recommend, default, preload, X, Y] gives 3, so the new package goes before X;
        // with no user packages it returns the size and appends.
        for (int i = 0; i < packages.size(); i++) {
            String tabKey = packages.get(i).getTab_type();
            if (!tabKey.equals("0") && !tabKey.equals("1") && !packages.get(i).getIsDefaultPackage()
                    .equals("0")) {
                return i;
            }
        }
        return packages.size();
    }

    private int findPackageIndex(List<EmojiPackage> packages, String packageGuid) {
        // Falls back to 0 when no entry other than the preload tab matches.
        int index = 0;
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getGuid() != null && packages.get(i).getGuid().equals
                    (packageGuid)) {
                if (!packages.get(i).getTab_type().equals("1")) {
                    index = i;
                    break;
                } else {
                    continue;
                }
            }
        }
        return index;
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        this.keyBoardListener = listener;
    }

    public KeyboardListener getKeyBoardListener() {
        return this.keyBoardListener;
    }

    public void showKeyboard() {
        // The open event is counted only when the visibility actually changes.
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(View.VISIBLE);
            Analytics.countEvent(context, AnalyticsEvent.openKeyboard.toString());
        }
    }

    public void hideKeyboard() {
        // The close event is counted only when the keyboard was not already gone.
        if (this.getVisibility() != GONE) {
            this.setVisibility(View.GONE);
            Analytics.countEvent(context, AnalyticsEvent.closeKeyboard.toString());
        }
    }

    public boolean isKeyboardVisible() {
        return this.getVisibility() == VISIBLE;
    }


    @Override
    public void onPackageAllDownload() {
    }

    @Override
    public void onInitDataFinish(List<EmoticonPackage> emoticonPackages) {
        // refreshTabs overwrites this from SdkConfig on its next run.
        recommendPackages = emoticonPackages;
    }


    @Override
    public void onInitFaceData(String packageGuid, List<Emoji> emojis) {
        faceDataMap.put(packageGuid, emojis);
        if (pagerAdapter != null) {
            pagerAdapter.setEmojiMap(faceDataMap);
        }
    }

    @Override
    public void onTopPageChanged(int fromTabIndex, int maxTabIndex) {
        if (pagerAdapter != null) {
            if (fromTabIndex > 0 && fromTabIndex < maxTabIndex - 1) {
                scrollPageToLast((Fragment) pagerAdapter.instantiateItem(viewPager, fromTabIndex - 1));
                scrollPageToFirst((Fragment) pagerAdapter.instantiateItem(viewPager, fromTabIndex + 1));
            } else if (fromTabIndex == 0) {
                scrollPageToFirst((Fragment) pagerAdapter.instantiateItem(viewPager, fromTabIndex + 1));
            } else if (fromTabIndex == maxTabIndex - 1) {
                scrollPageToLast((Fragment) pagerAdapter.instantiateItem(viewPager, fromTabIndex - 1));
            }
        }

    }

    private void scrollPageToLast(Fragment fragment) {
        // Other fragment types are left unchanged.
        if (fragment instanceof RecommendPackageFragment) {
            ((RecommendPackageFragment) fragment).scrollToLast();
        } else if (fragment instanceof SmallEmojiPageFragment) {
            ((SmallEmojiPageFragment) fragment).scrollToLastPage();
        } else if (fragment instanceof BigEmojiPageFragment) {
            ((BigEmojiPageFragment) fragment).scrollToLastPage();
        } else if (fragment instanceof EmojiPagerFragment) {
            ((EmojiPagerFragment) fragment).showLastPage();
        }
    }

    private void scrollPageToFirst(Fragment fragment) {
        // Same dispatch as scrollPageToLast, but for first pages.
        if (fragment instanceof RecommendPackageFragment) {
            ((RecommendPackageFragment) fragment).scrollToFirst();
        } else if (fragment instanceof SmallEmojiPageFragment) {
            ((SmallEmojiPageFragment) fragment).scrollToFirstPage();
        } else if (fragment instanceof BigEmojiPageFragment) {
            ((BigEmojiPageFragment) fragment).scrollToFirstPage();
        } else if (fragment instanceof EmojiPagerFragment) {
            ((EmojiPagerFragment) fragment).showFirstPage();
        }
    }


    @Override
    public void onInitPreloadData(String packageGuid, List<Emoticon> emoticons) {
        // Stored by guid, and the whole map is passed to the adapter once one exists.
        preloadDataMap.put(packageGuid, emoticons);
        if (pagerAdapter != null) {
            pagerAdapter.setEmoticonMap(preloadDataMap);

        }
    }

    @Override
    public void onReloadDefaultPackage() {
        reloadPackages();
    }

    /**
     * Created with the instance; initKeyboard and destory add and remove this same object.
     */
    private DownloadObserver eventListener = new KeyboardDownloadListener(this);


    public void destory() {
        DownloadManager.getInstance().removeObserver(eventListener);
    }

    /**
     * Page timing starts only while attached to a window.
     */
    private boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            // Window visibility GONE closes the keyboard visit page in Analytics, just as view
            // visibility does below.
            Analytics.endPage(context, AnalyticsEvent.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            // The visit page is started only when attached, but it is ended on GONE whether
            // attached or not.
            if (attached) {
                Analytics.startPage(context, AnalyticsEvent.visitTimeOnKeyboard.toString());
            }
        } else if (visibility == View.GONE) {
            Analytics.endPage(context, AnalyticsEvent.visitTimeOnKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
