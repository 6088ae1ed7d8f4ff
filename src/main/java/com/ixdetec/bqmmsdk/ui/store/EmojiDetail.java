/*
 * Shows the detail screen for one emoji, found by an emoji code taken from the launching intent.
 * initWidget looks the code up in the local EmojiDao and either fills the screen from the stored
 * emoji and package, or asks the remote services asynchronously. Remote replies and clicks go to
 * helper callback and listener classes, each built with this activity. Those helpers can reach the
 * package-private fields emoji, emojiPackage, emoticonPackage and emoticons, and the
 * package-private methods updateViews, showMainImage, logPreviewEvent, startDownload and
 * requestDownload. initWidget depends on dao and emojiCode, so initData must run before it.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DetailViewFactory;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.sop.api.services.open.EmojiApi;
import com.ixdetec.sop.api.client.service.PackageService;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NewApi is suppressed for the whole class; the one newer call, isDestroyed in updateViews, is
 * guarded by a runtime SDK check.
 */
@SuppressLint("NewApi") public class EmojiDetail extends KJActivity {
    private View rootView;
    private LinearLayout backButton;
    private ImageView newEmojiPrompt;
    private ImageView packageImageView;
    private ImageView pngImageView;
    private GifMovieView gifMovieView;
    private TextView nameTextView, infoTextView;
    private RelativeLayout bottomLayout;
    /**
     * Package stored locally for the emoji. While it is null, updateViews hides the package views
     * and shows only the emoji image.
     */
    EmojiPackage emojiPackage;
    /**
     * Its size sets the download total in startDownload; while the list is still empty, that total
     * is 1.
     */
    List<Emoticon> emoticons = new ArrayList<Emoticon>();
    DownloadButton downloadButton;
    RelativeLayout packageInfoLayout;
    RelativeLayout errorLayout;
    /**
     * Remote package model. startDownload needs it, and the not-downloaded branch of updateViews
     * uses its guid as a preference key, so it must be set before either runs.
     */
    EmoticonPackage emoticonPackage;
    /**
     * Filled in initWidget from the database. showMainImage and the no-package branch of
     * updateViews dereference it, so it must be non-null before they run.
     */
    Emoji emoji;
    /**
     * Serves as the key for both the local database lookup and the remote lookup by code. It stays
     * null if the intent carries neither extra.
     */
    private String emojiCode;
    EmojiDao dao;

    /**
     * The view is built in code, not inflated. Its tag holds a map from view names to ids, which
     * initWidget reads to find every child view.
     */
    @Override public void setRootView() {
        rootView = DetailViewFactory.createEmojiDetailView(this);
        setContentView(rootView);
    }

    /**
     * A serialized Emoji extra takes priority; the plain code extra is used only when that extra
     * is absent.
     */
    @Override public void initData() {

        dao = new EmojiDao(context);

        // This local shadows the emoji field; the field is only assigned in initWidget from the
        // database lookup.
        Emoji emoji = (Emoji) getIntent().getSerializableExtra("Emoji_Detail");

        if (emoji != null) {
            emojiCode = emoji.getEmoCode();
        } else {
            emojiCode = getIntent().getStringExtra("Emoji_Detail_Code");
        }

        super.initData();
    }

    @Override protected void onResume() {
        super.onResume();
        // The observer is attached only while the screen is resumed and detached in onPause, so
        // download progress never reaches a paused screen. The page timer is paired the same way.
        DownloadManager.getInstance().addObserver(stateListener);
        Analytics.startPage(context, AnalyticsEvent.visitTimeOnEmojiPreviewPage.toString());
    }

    @Override protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeObserver(stateListener);
        Analytics.endPage(context, AnalyticsEvent.visitTimeOnEmojiPreviewPage.toString());
    }

    /**
     * Created once with the activity, so onResume and onPause add and remove the same instance.
     */
    private DownloadObserver stateListener = new EmojiDetailDownloadListener(this);

    /**
     * The call returns at once; the package info, or a failure, arrives later at
     * EmojiDetailPackageCallback.
     */
    void loadPackageInfo(String packageId) {
        PackageService packageService =
                (PackageService) ApiManager.getClient().getService(PackageService.class.getName());
        packageService.getPackageInfo(packageId, ApiManager.getAppVersion(), ApiManager.getPlatform(),
            ApiManager.getUserToken(), new EmojiDetailPackageCallback(this));
    }

    /**
     * pkgExist selects the event. True logs a preview success carrying the emoji id; false logs a
     * package-preview failure carrying the emoji code. The package id is set in both cases.
     */
    final void logPreviewEvent(String packageId, String emojiCode, String emojiId,
        boolean pkgExist) {
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(packageId);
        if (pkgExist) {
            param.setEmojiId(emojiId);
            Analytics.countEventWithParam(context,
                AnalyticsEvent.loadEmojiPreviewPageSuccess.toString(), param);
        } else {
            param.setEmojiCode(emojiCode);
            Analytics.countEventWithParam(context,
                AnalyticsEvent.loadPackageEmojiPreviewPageFail.toString(), param);
        }
    }

    @Override public void initWidget() {
        super.initWidget();
        // Each map key must be present: a missing name yields a null Integer, and unboxing it for
        // findViewById throws NullPointerException. The title view carries its own nested id map
        // on its tag.
        Map<String, Integer> panelIdMap =
                (Map<String, Integer>) rootView.getTag();
        Map<String, Integer> titleViewIdMap =
                (Map<String, Integer>) findViewById(
                    panelIdMap.get("singleEmojiDetailRootTitleView")).getTag();
        backButton = (LinearLayout) rootView.findViewById(titleViewIdMap
            .get("titleViewButtonBack"));
        backButton.setClickable(true);
        packageImageView = (ImageView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailPackageImageView"));
        nameTextView = (TextView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailTextViewName"));
        infoTextView = (TextView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailTextViewInfo"));
        gifMovieView = (GifMovieView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailGifMovieView"));
        pngImageView = (ImageView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailImageViewPNG"));
        newEmojiPrompt = (ImageView) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailNewEmojiPrompt"));

        downloadButton = (DownloadButton) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailButtonDownload"));

        bottomLayout = (RelativeLayout) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailButtomLayout"));
        packageInfoLayout = (RelativeLayout) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailButtomPackageInfo"));
        errorLayout = (RelativeLayout) rootView.findViewById(panelIdMap
            .get("singleEmojiDetailButtomErrorLayout"));

        backButton.setOnClickListener(new EmojiDetailBackClick(this));

        // Only the first match is used; an empty result counts as the emoji not being stored.
        List<Emoji> stored = dao.getEmojisByCode(emojiCode);
        emoji = stored.isEmpty() ? null : stored.get(0);
        // exist in local, get local data
        if (emoji != null) {
            // A null or empty package id means the stored emoji has no known package, so the emoji
            // is fetched again by its code.
            if (emoji.getPackageId() == null || emoji.getPackageId().equals("")) {

                loadEmojiByCode(emojiCode);
                // Offline, loadEmojiByCode shows the error layout, which updateViews below would
                // hide again.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }

            } else {
                List<EmojiPackage> packages =
                        dao.getEmojiPackagesByGuid(emoji.getPackageId());

                // The package id is known, but the package is not stored locally. Online, its info
                // is requested. Offline, the method returns before updateViews, which would
                // otherwise hide the error layout shown here.
                if (packages.size() <= 0) {
                    // load package
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadPackageInfo(emoji.getPackageId());
                    } else { // no network, just show image
                        showMainImage();
                        packageInfoLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    // A locally stored package means it is already downloaded, hence true.
                    emojiPackage = packages.get(0);
                    updateViews(true);
                    logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), true);
                }
            }

        } else {
            loadEmojiByCode(emojiCode);
        }

        // Reached on the loading paths too, where emojiPackage may still be null and updateViews
        // shows the emoji image alone; an emoji not stored locally is shown by its callback.
        bottomLayout.setOnClickListener(new EmojiDetailPreviewClick(this));
        if (emoji != null) {
            updateViews(true);
        }
    }

    /**
     * Online, the request is asynchronous and EmojiDetailEmoticonCallback handles the reply.
     * Offline, whatever image the stored emoji provides is shown together with the error layout.
     */
    private void loadEmojiByCode(String emojiCode) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            EmojiApi emoticonService =
                    (EmojiApi) ApiManager.getClient().getService(EmojiApi.class.getName());

            emoticonService.getEmoticonByCode(emojiCode, ApiManager.getAppVersion(), ApiManager.getPlatform(),
                ApiManager.getUserToken(), new EmojiDetailEmoticonCallback(this));
        } else {// net work is not available
            showMainImage();
            packageInfoLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always switches to the package-info layout and hides the error layout, so calling it after
     * an error display removes that error. downloaded picks between the two button states.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) void updateViews(boolean downloaded) {
        packageInfoLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        if (emojiPackage != null) {
            packageImageView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            infoTextView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            // Not downloaded. A stored "downloading" state under the package guid in
            // "package_downstate" locks the button in state 1. Any other value, or none, enables
            // the button and attaches the download click listener.
            if (!downloaded) {

                String preDownloadState = PreferenceUtils.getString(this,
                    "package_downstate", emoticonPackage.getGuid());

                if (preDownloadState != null
                    && preDownloadState.equals("downloading")) {
                    downloadButton.setEnabled(false);
                    downloadButton.setState(1);
                    downloadButton.setCurrentText("\u4e0b\u8f7d\u4e2d");
                } else {
                    downloadButton.setCurrentText("\u4e0b\u8f7d");

                    // Colors are looked up by resource name. An id of 0 counts as undefined and
                    // falls back to a hard-coded ARGB value, so a host app can override the button
                    // colors by defining these names.
                    int textColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_text_color_download");
                    if (textColorId == 0) {
                        downloadButton.setTextColor(0xFF36CAB6);
                    } else {
                        downloadButton.setTextColor(context.getResources().getColor(
                            textColorId));
                    }

                    int borderColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_border_color_download");
                    if (borderColorId == 0) {
                        downloadButton.setStockColor(0xFFBCBCBC);
                    } else {
                        downloadButton.setStockColor(context.getResources().getColor(
                            borderColorId));
                    }

                    int backgroundColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_background_color_download");
                    if (backgroundColorId == 0) {
                        downloadButton.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        downloadButton.setBackgroundColor(context.getResources().getColor(
                            backgroundColorId));
                    }

                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    downloadButton.setOnClickListener(new EmojiPreviewDownloadClickListener(this));
                }

            } else {
                // Downloaded: the button is disabled in state 0 and styled with the "downloaded"
                // set of color names, falling back the same way when an id is 0.
                downloadButton.setEnabled(false);
                downloadButton.setState(0);
                downloadButton.setCurrentText("\u5df2\u4e0b\u8f7d");

                int textColorId = ResourceUtils.getResourceId(context, "color",
                    "bqmm_download_button_text_color_downloaded");
                if (textColorId == 0) {
                    downloadButton.setTextColor(0xFFBCBCBC);
                } else {
                    downloadButton.setTextColor(context.getResources().getColor(
                        textColorId));
                }

                int borderColorId = ResourceUtils.getResourceId(context, "color",
                    "bqmm_download_button_border_color_downloaded");
                if (borderColorId == 0) {
                    downloadButton.setStockColor(0xFFBCBCBC);
                } else {
                    downloadButton.setStockColor(context.getResources().getColor(
                        borderColorId));
                }

                int backgroundColorId = ResourceUtils.getResourceId(context, "color",
                    "bqmm_download_button_background_color_downloaded");
                if (backgroundColorId == 0) {
                    downloadButton.setBackgroundColor(0xffffffff);
                } else {
                    downloadButton.setBackgroundColor(context.getResources().getColor(
                        backgroundColorId));
                }
            }

            // nothing more to show once the activity is destroyed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context.isDestroyed()) {
                return;
            }
            // Below API 17 the destruction check is skipped and loading goes ahead. The TargetApi
            // annotation on this method covers the isDestroyed call for lint.
            Glide.with(context).load(emojiPackage.getCover())
                .placeholder(
                    ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg"))
                .into(packageImageView);

            nameTextView.setText(emojiPackage.getName());
            infoTextView.setText(emojiPackage.getIntro());
            // Only 1 and 0 change the badge; any other promotion value leaves its visibility as it
            // was.
            if (emojiPackage.getPromotion() == 1) {
                newEmojiPrompt.setVisibility(View.VISIBLE);
            } else if (emojiPackage.getPromotion() == 0) {
                newEmojiPrompt.setVisibility(View.GONE);
            }

            // With the package info filled in, the emoji itself is drawn, preferring the local
            // file.
            showMainImage();

        } else {
            // INVISIBLE keeps the button's space in the layout, while the other package views are
            // removed with GONE.
            packageImageView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            infoTextView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.INVISIBLE);


            // The format is chosen by the main image's suffix. A PNG is loaded from the main image
            // string as is, while a GIF goes through StringUtils.decodestr first. Any other suffix
            // leaves both image views untouched.
            if (emoji.getMainImage().endsWith(".png")) {
                pngImageView.setVisibility(View.VISIBLE);
                gifMovieView.setVisibility(View.GONE);
                Glide.with(context).load(emoji.getMainImage()).into(pngImageView);
            } else if (emoji.getMainImage().endsWith(".gif")) {
                pngImageView.setVisibility(View.GONE);
                gifMovieView.setVisibility(View.VISIBLE);
                gifMovieView.setResource(StringUtils.decodestr(emoji.getMainImage()));
            }

        }
    }

    /**
     * Prefers the local file at getPathofImage and falls back to the main image string passed
     * through StringUtils.decodestr. For a PNG whose local file is missing, Glide loads the
     * decoded main image. A GIF additionally needs a non-empty local path: with a path of "",
     * neither branch runs and the image views keep their previous state.
     */
    final void showMainImage() {

        File emojiMainImage = new File(emoji.getPathofImage());

        if (emoji.getMainImage().endsWith(".png")) {
            pngImageView.setVisibility(View.VISIBLE);
            gifMovieView.setVisibility(View.GONE);
            if (emojiMainImage.exists())
                Glide.with(context).load(emojiMainImage).into(pngImageView);
            else
                Glide.with(context).load(StringUtils.decodestr(emoji.getMainImage())).into(pngImageView);
        } else if (emoji.getMainImage().endsWith(".gif")
            && !emoji.getPathofImage().equals("")) {
            pngImageView.setVisibility(View.GONE);
            gifMovieView.setVisibility(View.VISIBLE);
            if (emojiMainImage.exists())
                gifMovieView.setMovieResourceByUri(emoji.getPathofImage());
            else
                gifMovieView.setResource(StringUtils.decodestr(emoji.getMainImage()));

        }
    }

    /**
     * Registers a new download at progress 0 with DOWNLOADING status, then notifies
     * EmojiObservable listeners with the same event. The total is two units per emoticon plus one;
     * for example, 3 emoticons give 3 * 2 + 1 = 7.
     */
    final void startDownload() {

        DownloadEvent event = new DownloadEvent();
        event.setEmoticonPackage(emoticonPackage);
        event.setDescription(emoticonPackage.getName());
        event.setProgress(0.0F);
        event.setTotalSize(emoticons.size() * 2 + 1);
        event.status = DownloadStatus.DOWNLOADING;
        event.setIsDefaultPackage("1");
        DownloadManager.getInstance().addDownload(event);
        EmojiObservable.getInstance().notifyChanged(event);
    }

    /**
     * The call is asynchronous; the download info is delivered to EmojiDetailDownloadCallback,
     * which is built with this activity.
     */
    final void requestDownload(String packageId) {
        PackageService packageService =
                (PackageService) ApiManager.getClient().getService(PackageService.class.getName());
        packageService.getDownloadInfo(packageId, ApiManager.getAppVersion(), ApiManager.getPlatform(),
            ApiManager.getUserToken(),
            new EmojiDetailDownloadCallback(this));
    }

}
