/*
 * Shows recommended emoticon packages that are not installed yet, one per ViewPager page, each
 * with a download button and an indicator in a radio row. Loading runs in stages. loadData either
 * uses a preset list or requests the recommend category; RecommendCategoryCallback stores it and
 * starts InstalledPackagesLoader on a new thread; RecommendHandler then hands the installed ids to
 * filterUndownloadedPackages, which builds recommendPackages and the pages. While the fragment is
 * resumed, DownloadProgressListener routes download events through indexOfPackage and
 * updateDownloadState.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.adapter.GridPagerAdapter;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.sop.api.services.open.PackageApi;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐表情详情页
 */
@SuppressLint("ValidFragment")
public class RecommendPackageFragment extends BaseFragment {

    private ViewPager viewPager;
    private LinearLayout radioGroupLayout;
    /**
     * Set from getActivity in createView. Every method that reads it, including the background id
     * lookup, needs createView to have run first.
     */
    Context context;
    /**
     * One inflated page per shown package, appended by showRecommendPackages in list order.
     * Download listeners look up a page by its package's index in recommendPackages.
     */
    List<View> pageViews = new ArrayList<View>();
    /**
     * Page indicators with one slot per shown package. The first one starts checked.
     */
    RadioButton[] radioButtons;
    /**
     * Full list from the server, including packages the user already has.
     */
    List<EmoticonPackage> packages = new ArrayList<EmoticonPackage>();
    /**
     * Packages still to download, each with a state code: 0 when offered, 2 while downloading, 1
     * once DownloadProgressListener sees the download finish.
     */
    List<EmoticonPackage> recommendPackages = new ArrayList<EmoticonPackage>();
    /**
     * Optional receiver of the data-loaded and all-downloaded signals. Every call site checks it
     * for null.
     */
    PackageDownloadListener packageListener;
    private int initialPage;

    /**
     * Created with the fragment, so it delivers messages to the thread that constructed it.
     * InstalledPackagesLoader and the offline path in loadData post to it.
     */
    Handler       handler = new RecommendHandler(this);

    /**
     * Registered only between onResume and onPause, so downloads that progress while the fragment
     * is paused do not update the pages.
     */
    private DownloadObserver downloadListener = new DownloadProgressListener(
            this);


    /**
     * initialPage is later compared with SdkConfig.currentTab to decide whether to open a page
     * other than the first.
     */
    @SuppressLint("ValidFragment")
    public RecommendPackageFragment(int currentPage) {
        this.initialPage = currentPage;
    }

    /**
     * Leaves initialPage at 0, so the pager jumps only if SdkConfig.currentTab is 0.
     */
    public RecommendPackageFragment() {
        super();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        // Views are built in code. The returned view's tag maps id names to the generated ids used
        // to find the pager and the indicator row.
        context = getActivity();
        View view = ViewFactory.createFragmentView(context);
        Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
        viewPager = (ViewPager) view.findViewById(ids
                .get("fragmentChildViewPager"));
        radioGroupLayout = (LinearLayout) view.findViewById(ids
                .get("fragmentRadioGroup"));
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A non-empty preset list is shown directly, so its packages skip the installed-package
        // filter and keep their own state codes.
        if (recommendPackages.size() > 0) {
            showRecommendPackages(recommendPackages);
        } else {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline, message 74504 fires after 100 ms and the handler calls
                // onPackageAllDownload, so packageListener still gets an answer.
                handler.sendEmptyMessageDelayed(74504,
                        100);
            } else
                requestRecommendPackages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadManager.getInstance().addObserver(downloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    private void requestRecommendPackages() {
        PackageApi service = (PackageApi) ApiManager.getClient()
                .getService(PackageApi.class.getName());
        // App key, secret and user id come from ApiManager. The reply goes to
        // RecommendCategoryCallback.
        service.getCategoryDetailOfRecommend(ApiManager.getAppKey(),
                ApiManager.getAppSecret(), ApiManager.getUserId(),
                new RecommendCategoryCallback(this));
    }

    final void loadInstalledPackages() {
        // Installed ids are read from the database on a new thread, off the caller's thread. The
        // result comes back through handler.
        Thread getPackagesThread = new Thread(new InstalledPackagesLoader(
                this));
        getPackagesThread.start();
    }

    final List<String> getInstalledPackageIds() {
        // Runs on the loader thread. Each stored emoji package adds its guid, and an empty store
        // gives an empty list.
        EmojiDao dao = new EmojiDao(context);
        List<EmojiPackage> packageExist = dao.getAllEmojiPackages();
        List<String> packageIds = new ArrayList<String>();
        for (int i = 0; i < packageExist.size(); i++) {
            packageIds.add(packageExist.get(i).getGuid());
        }
        return packageIds;
    }


    final void filterUndownloadedPackages(List<String> packageIdsExist) {
        // With no server packages it returns without building pages or signalling the listener.
        if (packages.size() <= 0) {
            return;
        }
        // A new list replaces the old one, so every package is filtered again and gets a fresh
        // state code.
        recommendPackages = new ArrayList<EmoticonPackage>();
        for (int i = 0; i < packages.size(); i++) {
            if (!packageIdsExist.contains(packages.get(i).getGuid())) {
                recommendPackages.add(packages.get(i));
                // Each offered package starts at code 0. It is raised to 2 when the
                // package_downstate preferences hold downloading for its guid, so a download
                // recorded there as running shows as in progress.
                recommendPackages.get(recommendPackages.size()-1).setDownstate("0");
                String downState = PreferenceUtils.getString(context,
                        "package_downstate", packages.get(i).getGuid());
                if (downState != null && downState.equals("downloading"))
                    recommendPackages.get(recommendPackages.size()-1).setDownstate("2");
            }
        }
        // Pages are built even for an empty list, which installs an adapter with no pages.
        showRecommendPackages(recommendPackages);
        // The all-downloaded flag in preferences is set true only together with the listener call,
        // and set false whenever a package is left.
        if (recommendPackages.size() <= 0) {
            if (packageListener != null) {
                packageListener.onPackageAllDownload();
                PreferenceUtils.putBoolean(context, "recommend_package",
                        "recommend_package_isalldown", true);
            }
        } else {
            PreferenceUtils.putBoolean(context, "recommend_package",
                    "recommend_package_isalldown", false);
        }
    }

    /**
     * Builds one page and one indicator per package and wires each button to a
     * RecommendDownloadClickListener for its index. It then installs the pager adapter and page
     * listener, and may jump to a start page.
     */
    @SuppressLint("NewApi")
    private void showRecommendPackages(final List<EmoticonPackage> recommendPackages) {
        int i;
        final int packagesLength = recommendPackages.size();
        radioButtons = new RadioButton[packagesLength];

        for (i = 0; i < packagesLength; i++) {
            final int index = i;
            View recommendChildView = ViewFactory
                    .createRecommendView(context);
            final EmoticonPackage recommendObj = recommendPackages.get(i);
            Map<String, Integer> ids = (Map<String, Integer>) recommendChildView
                    .getTag();
            ImageView recommendImageView = (ImageView) recommendChildView
                    .findViewById(ids.get("recommendImageView"));
            TextView recommendTextView = (TextView) recommendChildView
                    .findViewById(ids.get("recommendTextViewName"));
            final DownloadButton recommendButtonDownload = (DownloadButton) recommendChildView
                    .findViewById(ids.get("recommendButtonDownLoad"));

            // isDestroyed exists only from API 17, so older versions skip this check. On a
            // destroyed activity the method returns before using Glide, leaving the pages built so
            // far in pageViews with no adapter set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }

            // The picture loads asynchronously, with a placeholder drawable from DrawableFactory
            // shown until it arrives.
            Glide.with(context)
                    .load(recommendObj.getRecommend_pic())
                    .placeholder(DrawableFactory.loadBitmapDrawable("bqmm_failload.png", context))
                    .into(recommendImageView);
            recommendTextView.setText(recommendObj.getName());
            // Code 0 gets an enabled button with reset progress and download colors. Code 2 gets a
            // disabled in-progress button. Any other code, such as 1, keeps the button as the view
            // factory created it.
            switch (recommendObj.getDownstate()) {
                case "0": // 未下载
                    recommendButtonDownload.setEnabled(true);
                    recommendButtonDownload.setState(0);
                    recommendButtonDownload.resetProgress();
                    recommendButtonDownload.setCurrentText("下载");
                    // Each color uses the app's resource when the lookup gives a nonzero id, and a
                    // built-in value otherwise.
                    int textColorIdDownload = ResourceUtils.getResourceId(context, "color",
                            "bqmm_download_button_text_color_download");
                    if (textColorIdDownload == 0)
                        recommendButtonDownload.setTextColor(0xFF36CAB6);
                    else
                        recommendButtonDownload.setTextColor(context.getResources()
                                .getColor(textColorIdDownload));
                    int borderColorIdDownload = ResourceUtils
                            .getResourceId(context, "color",
                                    "bqmm_download_button_border_color_download");
                    if (borderColorIdDownload == 0)
                        recommendButtonDownload.setStockColor(0xFFBCBCBC);
                    else
                        recommendButtonDownload.setStockColor(context.getResources()
                                .getColor(borderColorIdDownload));

                    int backgroundColorIdDownload = ResourceUtils.getResourceId(context, "color",
                            "bqmm_download_button_background_color_download");
                    if (backgroundColorIdDownload == 0)
                        recommendButtonDownload.setBackgroundColor(Color.TRANSPARENT);
                    else
                        recommendButtonDownload.setBackgroundColor(context.getResources()
                                .getColor(backgroundColorIdDownload));
                    break;
                case "2": // 正在下载中
                    recommendButtonDownload.setState(1);
                    recommendButtonDownload.setEnabled(false);
                    // A progress of -1 means none is known yet, so only the label is shown.
                    // Otherwise the stored fraction becomes a percentage; for example, 0.6 shows
                    // 60.
                    if (recommendObj.getDownloadpro() == -1)
                        recommendButtonDownload.setCurrentText("下载中");
                    else {
                        recommendButtonDownload
                                .setState(1);
                        recommendButtonDownload.setProgressText("下载中",
                                Math.round(recommendObj.getDownloadpro() * 100));
                    }
                    break;
            }
            // Pages are appended in list order, so the page for package i sits at index i when the
            // build starts from an empty pageViews.
            pageViews.add(recommendChildView);
            recommendButtonDownload
                    .setOnClickListener(new RecommendDownloadClickListener(this,recommendObj,index));

            RadioButton tipRadioButton = new RadioButton(context);
            tipRadioButton.setBackgroundDrawable(DrawableFactory
                    .createPageIndicatorBackground(context));

            // Indicators are 8 by 8 with a 10 pixel left gap. These are raw pixel values, not
            // density-scaled.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8,
                    8);
            layoutParams.leftMargin = 10;
            radioGroupLayout.addView(tipRadioButton, layoutParams);

            if (i == 0) {
                tipRadioButton.setChecked(true);
            }
            radioButtons[i] = tipRadioButton;
        }
        // The adapter receives an array copied from pageViews at this moment.
        GridPagerAdapter packagePagerAdapter = new GridPagerAdapter(
                pageViews.toArray(new View[0]));// 设置适配器
        viewPager.setAdapter(packagePagerAdapter);
        viewPager.setOnPageChangeListener(new PackagePageChangeListener(this));

        // The pager jumps only when the fragment was created with SdkConfig.currentTab, to page
        // SdkConfig.currentTabPage clamped to the last page; e.g. with 3 packages and page 5 it
        // opens page 2.
        if (initialPage == SdkConfig.currentTab) {

            int realInitialPage = SdkConfig.currentTabPage;
            if (realInitialPage >= packagesLength) {
                realInitialPage = packagesLength - 1;
            }
            viewPager.setCurrentItem(realInitialPage);
        }
    }


    /**
     * Linear search that returns the first position whose guid equals packageId, or -1 when none
     * does, including for an empty list. DownloadProgressListener drops events that give -1.
     */
    int indexOfPackage(String packageId) {
        for (int i = 0; i < recommendPackages.size(); i++) {
            if (recommendPackages.get(i).getGuid().equals(packageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the download button on page index for one event. While downloading it shows the
     * rounded percentage. On done it shows the downloaded label and colors and disables the
     * button; on fail it restores the enabled download look. The caller updates the package's
     * state code first.
     */
    final void updateDownloadState(int index, DownloadEvent downloadEvent,
                             boolean isDownloading, float progress) {
        // The window spans the pages next to the current one. For example, current page 3 with 2
        // child views gives start 2, next 3 and end 3, while page 0 with 2 children gives start 0
        // and end 1.
        int currentView = viewPager.getCurrentItem();

        int startView = currentView >= 1 ? currentView - 1 : 0;

        int pageChildCount = viewPager.getChildCount();
        int nextView = pageChildCount > currentView ? currentView + 1
                : currentView;
        int endView = currentView <= nextView ? nextView
                : currentView;
        if (!(currentView >= startView && currentView <= endView)) {
            return;
        }
        // The lookup uses the index from recommendPackages, so pageViews must hold a page at that
        // position.
        View recommendChildView = pageViews.get(index);
        // 0x17000003 is the id of the download button inside a recommend page
        View view = recommendChildView.findViewById(0x17000003);
        if (!(view instanceof DownloadButton)) {
            return;
        }
        DownloadButton button = (DownloadButton) view;
        if (isDownloading) {
            button.setState(1);
            button.setProgressText("下载中",
                    Math.round(progress * 100));
        } else {
            if (downloadEvent.status.equals(DownloadStatus.DONE)) {

                // The percentage is cleared before the final labels are set. The button ends
                // disabled in state 0, so it cannot start the download again.
                button.setProgressText("下载完成", 0);
                button.setCurrentText("已下载");
                int textColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_text_color_downloaded");
                if (textColorId == 0)
                    button.setTextColor(0xFFBCBCBC);
                else
                    button.setTextColor(context
                            .getResources().getColor(textColorId));

                int borderColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_border_color_downloaded");
                if (borderColorId == 0)
                    button.setStockColor(0xFFBCBCBC);
                else
                    button.setStockColor(context
                            .getResources().getColor(borderColorId));

                int backgroundColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_background_color_downloaded");
                if (backgroundColorId == 0)
                    button.setBackgroundColor(Color.WHITE);
                else
                    button.setBackgroundColor(context
                            .getResources().getColor(backgroundColorId));

                button.setEnabled(false);
                button.setState(0);

            } else if (downloadEvent.status.equals(DownloadStatus.FAIL)) {
                // Failure resets the button to state 0, enabled, with the same download colors as
                // a fresh page.
                button.setState(0);
                button.setEnabled(true);
                button.setCurrentText("下载");
                int textColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_text_color_download");
                if (textColorId == 0)
                    button.setTextColor(0xFF36CAB6);
                else
                    button.setTextColor(context
                            .getResources().getColor(textColorId));
                int borderColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_border_color_download");
                if (borderColorId == 0)
                    button.setStockColor(0xFFBCBCBC);
                else
                    button.setStockColor(context
                            .getResources().getColor(borderColorId));

                int backgroundColorId = ResourceUtils.getResourceId(context, "color",
                        "bqmm_download_button_background_color_download");
                if (backgroundColorId == 0)
                    button.setBackgroundColor(Color.TRANSPARENT);
                else
                    button.setBackgroundColor(context
                            .getResources().getColor(backgroundColorId));
            }
        }

    }

    /**
     * May be null; every use checks for that.
     */
    public void setPackageListener(PackageDownloadListener packageListener) {
        this.packageListener = packageListener;
    }

    /**
     * Must be called before loadData for the server request to be skipped.
     */
    public void setRecommendPackages(List<EmoticonPackage> recommendPackages) {
        this.recommendPackages = recommendPackages;
    }

    /**
     * Jumps without smooth scrolling to the last shown package. With no packages it passes -1 to
     * the pager.
     */
    public void scrollToLast() {
        if (viewPager != null)
            viewPager.setCurrentItem(recommendPackages.size() - 1, false);
    }

    /**
     * Does nothing until createView has set viewPager.
     */
    public void scrollToFirst() {
        if (viewPager != null)
            viewPager.setCurrentItem(0, false);
    }

}
