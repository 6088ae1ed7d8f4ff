/*
 * Shows the sticker store: a banner carousel as list header above an expandable list of package
 * categories, where each row has a download button. initWidget builds the views from the generated
 * layouts and calls loadAll, which sends the banner and category requests; their callbacks fill
 * packages and categories, and applyDownloadStates marks each package as not downloaded,
 * downloading or installed before binding the adapter. While the activity is in front, a download
 * observer pushes progress into updateDownloadButton. A local broadcast receiver, a handler and a
 * scheduled refresher all share this activity's fields, and the scheduler exists only between
 * onRestart and onStop.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.ViewLayouts;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.client.service.IndexService;
import com.ixdetec.sop.api.services.open.PackageApi;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EmojiPackageList extends KJActivity implements
		ExpandableListView.OnChildClickListener {
	private View rootView;
	private Map<String, Integer> rootIds;
	private Map<String, Integer> titleIds;
	private LinearLayout backButton;
	private ImageView addButton;
	private TextView titleText;
	private ExpandableListView listView;
	FailedLoadLayout failedLayout;
	EmptyLayout emptyLayout;

	int clickedIndex;
	boolean firstVisit = true;
	boolean bannerLoaded;
	boolean categoriesLoaded;

	List<PackageCategory> categories = new ArrayList<PackageCategory>();
	PackageExpandableAdapter adapter;

	private View headerView;
	private RadioGroup pointGroup;
	TextView bannerText;
	ImageView bannerErrorView;

	private IntentFilter filter;
	private LocalBroadcastManager broadcastManager;
	private NotificationReceiver receiver;

	private DownloadObserver downloadListener = new PackageListDownloadListener(
			this);

	private int pageIndex = 0;

	@SuppressLint("HandlerLeak")
	Handler bannerHandler = new PackageListHandler(this);
	ScheduledExecutorService scheduler;
	ViewPager bannerPager;
	RadioButton[] pointButtons;

	String[] intros;
	List<EmoticonPackage> packages;

	AdBannerInfo adBanner;

	int position;
	boolean firstLoad = true;

	/**
	 * 更新下载按钮的UI
	 *
	 * @param groupPosition
	 *            表情组
	 * @param childPosition
	 *            表情
	 * @param downloadEvent
	 *            下载结果
	 * @param downloading
	 *            是否正在下载中
	 * @param progress
	 *            当前下载进度,范围0-1
	 */
	final void updateDownloadButton(int groupPosition, int childPosition,
			DownloadEvent downloadEvent, boolean downloading, float progress) {
		int firstVisibleItem = this.listView.getFirstVisiblePosition();
		int lastVisibleItem = this.listView.getLastVisiblePosition();
		int downloadBtnId = 570425348;
		// A result of -1 means an earlier group reported -1 children, so no row can be located.
		if (flatPosition(groupPosition, childPosition) == -1)
			return;
		if (flatPosition(groupPosition, childPosition) <= lastVisibleItem
				&& flatPosition(groupPosition, childPosition) >= firstVisibleItem) {
			View v = listView
					.findViewById(flatPosition(groupPosition, childPosition));
			View downloadButton = v.findViewById(downloadBtnId);
			if (downloadButton != null) {
				if (downloadButton instanceof DownloadButton) {
					DownloadButton button = (DownloadButton) downloadButton;
					if (downloading) {
						button.setState(1);
						// The progress text is shown only when the package's download progress
						// field is not -1; the button is disabled either way.
						if (categories
								.get(groupPosition)
								.getEmoticonPackages()
								.get(childPosition).getDownloadpro() != -1) {
							button.setProgressText("下载中",
									Math.round(progress * 100));
						}
						button.setEnabled(false);
					} else {
						if (downloadEvent.status.equals(DownloadStatus.DONE)) {
							button.setEnabled(false);
							button.setProgressText("下载完成", 0);
							button.setCurrentText("已下载");

							int textColorId = ResourceUtils.getResourceId(context,
									"color",
									"bqmm_download_button_text_color_downloaded");
							if (textColorId == 0) {
								button.setTextColor(0xFFBCBCBC);
							} else {
								button.setTextColor(context.getResources()
										.getColor(textColorId));
							}

							int borderColorId = ResourceUtils
									.getResourceId(
											context,
											"color",
											"bqmm_download_button_border_color_downloaded");
							if (borderColorId == 0) {
								button.setStockColor(0xFFBCBCBC);
							} else {
								button.setStockColor(context.getResources()
										.getColor(borderColorId));
							}

							int backgroundColorId = ResourceUtils
									.getResourceId(
											context,
											"color",
											"bqmm_download_button_background_color_downloaded");
							if (backgroundColorId == 0) {
								button.setBackgroundColor(Color.WHITE);
							} else {
								button.setBackgroundColor(context.getResources()
										.getColor(backgroundColorId));
							}

							button.setState(0);
						} else if (downloadEvent.status
								.equals(DownloadStatus.FAIL)) {
							button.setState(0);
							button.setEnabled(true);
							button.setCurrentText("下载");

							int textColorId = ResourceUtils.getResourceId(context,
									"color",
									"bqmm_download_button_text_color_download");
							if (textColorId == 0) {
								button.setTextColor(0xFF36CAB6);
							} else {
								button.setTextColor(context.getResources()
										.getColor(textColorId));
							}

							int borderColorId = ResourceUtils
									.getResourceId(
											context,
											"color",
											"bqmm_download_button_border_color_download");
							if (borderColorId == 0) {
								button.setStockColor(0xFFBCBCBC);
							} else {
								button.setStockColor(context.getResources()
										.getColor(borderColorId));
							}

							int backgroundColorId = ResourceUtils
									.getResourceId(
											context,
											"color",
											"bqmm_download_button_background_color_download");
							if (backgroundColorId == 0) {
								button.setBackgroundColor(Color.TRANSPARENT);
							} else {
								button.setBackgroundColor(context.getResources()
										.getColor(backgroundColorId));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the group and child indexes joined by "@", for example "1@3" for the fourth package
	 * of the second category, or null when no package has that GUID. The first match wins.
	 */
	String findPackagePosition(String pId) {
		for (int i = 0; i < this.categories.size(); i++) {
			for (int j = 0; j < this.categories.get(i).getEmoticonPackages()
					.size(); j++) {
				if (this.categories.get(i).getEmoticonPackages().get(j)
						.getGuid().equals(pId)) {
					return i + "@" + j;
				}
			}
		}
		return null;
	}

	/**
	 * Counts from 2, then adds one for each earlier group plus its child count, then the child
	 * index. For example, with group 0 holding 4 children, group 1 child 3 gives 2 + 1 + 4 + 3 =
	 * 10. Any earlier group with -1 children makes the result -1.
	 */
	private int flatPosition(int groupPosition, int childPosition) {
		int flatPosition = 2;
		for (int i = 0; i < groupPosition; i++) {
			flatPosition++;
			if (this.adapter.getChildrenCount(i) == -1) {
				return -1;
			}
			flatPosition += this.adapter.getChildrenCount(i);
		}
		flatPosition += childPosition;
		return flatPosition;
	}

	@Override
	public void setRootView() {
		rootView = ViewLayouts.createStoreListView(this);
		this.setContentView(rootView);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The code-built layouts store a map from view name to generated id in their tag, and
		// every lookup below goes through these maps.
		rootIds = (Map<String, Integer>) rootView.getTag();
		titleIds = (Map<String, Integer>) findViewById(
				rootIds.get("storeListViewTitleView")).getTag();
		backButton = (LinearLayout) rootView.findViewById(titleIds
				.get("titleViewButtonBack"));
		backButton.setClickable(true);
		addButton = (ImageView) rootView.findViewById(titleIds
				.get("titleViewImageViewAdd"));
		addButton.setClickable(true);
		titleText = (TextView) rootView.findViewById(titleIds
				.get("titleViewTextViewText"));
		listView = (ExpandableListView) rootView.findViewById(rootIds
				.get("storeListExpandableListView"));
		failedLayout = (FailedLoadLayout) rootView.findViewById(rootIds
				.get("storeListFailedlLoadLayout"));
		emptyLayout = (EmptyLayout) rootView.findViewById(rootIds
				.get("storeListEmptyLayout"));

		backButton.setOnClickListener(new PackageListBackClickListener(this));
		addButton.setOnClickListener(new PackageListSettingClickListener(this));
		addButton.setVisibility(View.VISIBLE);
		titleText.setText("表情mm商店");
		failedLayout.retryButton
				.setOnClickListener(new PackageListRetryClickListener(this));

		listView.setDivider(new ColorDrawable(android.R.color.transparent));
		listView.setSelector(new ColorDrawable(android.R.color.transparent));

		this.headerView = ViewLayouts.createBannerView(this);
		Map<String, Integer> bannerIds = (Map<String, Integer>) this.headerView
				.getTag();
		// The banner header is added before any adapter is set on the list; applyDownloadStates
		// sets the adapter later.
		listView.addHeaderView(this.headerView);
		bannerErrorView = (ImageView) this.headerView.findViewById(bannerIds
				.get("bannerImageViewError"));
		bannerPager = (ViewPager) this.headerView.findViewById(bannerIds
				.get("bannerViewPager"));
		pointGroup = (RadioGroup) this.headerView.findViewById(bannerIds
				.get("bannerRadioGroupPoints"));
		bannerText = (TextView) this.headerView.findViewById(bannerIds
				.get("bannerTextViewText"));
		listView.setOnChildClickListener(this);
		// Loading starts only after every view and listener above exists, because the callbacks
		// write into these views.
		loadData();
	}

	@Override
	public void registerReceiver() {
		// register notification receiver
		filter = new IntentFilter();
		// Only local broadcasts with this action reach NotificationReceiver; unregisterReceiver
		// skips the call if registration never happened.
		filter.addAction("notification_package");
		receiver = new NotificationReceiver(this);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(receiver, filter);

	}

	@Override
	public void unregisterReceiver() {
		if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
	}

	@SuppressLint("NewApi")
	void bindBanners(List<EmoticonPackage> packages) {
		// Bails out when the activity is already destroyed on API 17 and above, where isDestroyed
		// exists, so a late callback cannot load images into a dead activity.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && context.isDestroyed()) {
			return;
		}

		this.packages = packages;

		intros = new String[packages.size()];
		ArrayList<ImageView> bannerImages = new ArrayList<ImageView>();
		String[] banners = new String[packages.size()];
		for (int i = 0; i < packages.size(); i++) {
			banners[i] = packages.get(i).getBanner();
			intros[i] = packages.get(i).getIntro();
		}

		// Expects at least one package, since the first intro is shown immediately.
		bannerText.setText(intros[0]);
		pointButtons = new RadioButton[packages.size()];
		for (int i = 0; i < packages.size(); i++) {
			ImageView imageView = new ImageView(this);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);

			int placeholderId = ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg");
			Glide.with(this.context).load(banners[i]).placeholder(placeholderId).into(imageView);

			bannerImages.add(imageView);

			RadioButton rb = new RadioButton(context);
			rb.setBackgroundDrawable(DrawableFactory
					.createPageIndicatorBackground(context));

			// Each page indicator is an 8 by 8 pixel radio button with a 10 pixel left margin, and
			// the first one starts checked to match page 0.
			RadioGroup.LayoutParams pointParams = new RadioGroup.LayoutParams(8, 8);
			pointParams.leftMargin = 10;
			pointGroup.addView(rb, pointParams);

			if (i == 0) {
				rb.setChecked(true);
			}
			pointButtons[i] = rb;
		}
		bannerPager.setAdapter(new BannerPagerAdapter(this, bannerImages));

		bannerPager.setCurrentItem(0);

		addBannerClickListeners(bannerImages);

		bannerPager.setOnPageChangeListener(new BannerPageListener(this,
				bannerImages));
		// Message 0 after 4000 ms starts the carousel's automatic paging through bannerHandler.
		bannerHandler.sendEmptyMessageDelayed(0, 4000);
	}

	private void addBannerClickListeners(ArrayList<ImageView> bannerImages) {
		for (int i = 0; i < bannerImages.size(); i++) {
			clickedIndex = i;
			bannerImages.get(i).setOnClickListener(
					new PackageListBannerClickListener(this));
		}
	}

	private void loadData() {
		this.loadAll();
	}

	/**
	 * Both requests are sent back to back without waiting; each result arrives through its own
	 * callback in whatever order the server answers.
	 */
	final void loadAll() {
		this.requestIndex();
		this.requestCategories();
	}

	private void requestIndex() {
		IndexService service = (IndexService) ApiManager.getClient()
				.getService(IndexService.class.getName());

		service.getIndex("index", ApiManager.getAppVersion(),
				ApiManager.getPlatform(), ApiManager.getUserToken(),
				new PackageListAdBannerCallback(this));
	}

	private void requestCategories() {
		PackageApi service = (PackageApi) ApiManager.getClient()
				.getService(PackageApi.class.getName());

		service.getCategories(ApiManager.getAppVersion(),
				ApiManager.getPlatform(), ApiManager.getUserToken(),
				new CategoryListCallback(this));
	}

	void recordLoadResult(boolean success) {
		if (success) {
			Analytics.countEvent(this.context,
					AnalyticsEvent.loadShopPageSuccess.toString());
		} else {
			Analytics.countEvent(this.context,
					AnalyticsEvent.loadShopPageFail.toString());
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	private void startRefreshThread() {
		new Thread(new MessageSendTask(this)).start();
	}

	final void refresh() {
		this.startRefreshThread();
	}

	/**
	 * Sets states in three passes that later passes override: anything other than "2" becomes "0",
	 * a GUID stored as "downloading" in preferences becomes "2", and a GUID present in existent
	 * becomes "1". An installed package therefore shows "1" even if the preference still says
	 * downloading.
	 */
	final void applyDownloadStates(List<String> existent) {
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).getEmoticonPackages().size(); j++) {
				if (categories.get(i).getEmoticonPackages().get(j)
						.getDownstate() == null
						|| !(categories.get(i).getEmoticonPackages().get(j)
								.getDownstate().equals("2"))) {
					categories.get(i).getEmoticonPackages().get(j)
							.setDownstate("0");
				}
				String isdownloading = PreferenceUtils
						.getString(this, "package_downstate",
								categories.get(i).getEmoticonPackages().get(j)
										.getGuid());
				if (isdownloading != null && isdownloading.equals("downloading")) {
					categories.get(i).getEmoticonPackages().get(j)
							.setDownstate("2");
				}
				if (existent
						.contains(categories.get(i).getEmoticonPackages()
								.get(j).getGuid())) {
					categories.get(i).getEmoticonPackages().get(j)
							.setDownstate("1");
				}
			}
		}
		// The first call creates the adapter and expands every group; later calls only notify, so
		// groups keep their expansion.
		if (adapter == null) {
			adapter = new PackageExpandableAdapter(this, categories);
			listView.setAdapter(adapter);
			for (int i = 0; i < categories.size(); i++) {
				listView.expandGroup(i);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	EmojiDao packageRepository;

	/**
	 * Collects the GUIDs of all packages stored in the local database, for use as the existent
	 * list in applyDownloadStates.
	 */
	final List<String> loadDownloadedGuids() {
		packageRepository = new EmojiDao(this.context);
		List<EmojiPackage> packages = packageRepository.getAllEmojiPackages();
		List<String> existent = new ArrayList<String>();
		for (int i = 0; i < packages.size(); i++) {
			existent.add(packages.get(i).getGuid());
		}
		return existent;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (bannerHandler != null) {
			// A new single-thread scheduler runs the refresher every 4 seconds after each restart;
			// onStop shuts it down, so one exists at a time.
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new EmojiPackageListRefresher(this),
					4l, 4l, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is removed in onPause, so download progress reaches updateDownloadButton
		// only while the screen is in front.
		DownloadManager.getInstance().addObserver(this.downloadListener);

		// The page timer starts only on visits after the first, while onPause always ends it.
		if (this.firstVisit) {
		} else {
			Analytics.startPage(this.context,
					AnalyticsEvent.visitTimeOnShopPage.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeObserver(this.downloadListener);
		Analytics.endPage(this.context,
				AnalyticsEvent.visitTimeOnShopPage.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (scheduler != null) {
			scheduler.shutdown();
		}
		super.onStop();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this, EmojiPackageDetail.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the tapped package as a serializable extra under this exact
		// key; returning false leaves the click unconsumed.
		bundle.putSerializable("EmoticionPackages", categories.get(groupPosition).getEmoticonPackages().get(childPosition));
		intent.putExtras(bundle);
		openActivity(this, intent);
		return false;
	}
}
