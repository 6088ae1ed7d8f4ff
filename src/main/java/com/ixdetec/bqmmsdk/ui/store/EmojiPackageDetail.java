/*
 * Shows one store emoticon package and lets the user download it. setRootView builds the view
 * tree, whose root tag maps names to view ids. initData reads the package from the launching
 * intent. initWidget uses the id maps to find the views, wires the listeners and calls
 * bindPackageInfo. bindPackageInfo fills in the banner, text and download button, then requests
 * the package's emoticons asynchronously. setupGrid, showEmojiPopup and startDownload all index or
 * copy the shared emoticons list. The download observer is registered only between onResume and
 * onPause.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.DetailViewFactory;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.OnPressChangeListener;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.client.service.PackageService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Store page for one package: shows its banner, text and emoticon grid, and offers a download
 * button. Long-pressing a grid cell shows a preview popup through onPressChanged.
 */
public class EmojiPackageDetail extends KJActivity implements OnPressChangeListener{

	/**
	 * Set from the intent extra in initData; its download state is compared as the strings "0",
	 * "1" and "2" here and in showEmojiPopup.
	 */
	EmoticonPackage emoticonPackage;
	FailedLoadLayout failedLoadLayout;
	private View rootView;
    private LinearLayout backButton;
    private TextView titleText;
    private ImageView bannerImage;
    private TextView packageNameText;
    private TextView introText;
    private TextView copyrightText;
    private TextView declarationText;
    DownloadButton downloadButton;
    EmojiGridView emojiGrid;
    /**
     * Shared list: the grid adapter is built over it, popup positions index into it, and
     * startDownload attaches it to the download event and sizes the event from its length.
     */
    List<Emoticon> emoticons = new ArrayList<Emoticon>();
    
    /**
     * Holds the most recent preview; onPressChanged dismisses it before a new one replaces it.
     */
    private PopupWindow popupWindow;
    /**
     * Added to DownloadManager in onResume and removed in onPause, so download updates reach this
     * page only while it is in the foreground.
     */
    private DownloadObserver packageListener = new PackageDetailDownloadListener(this);

    /**
     * Chooses 5 or 4 grid columns in setupGrid and is passed to the adapter; refreshed from the
     * package on each prepareEmojiData call.
     */
    private boolean isEmojiPackage = false;
    
	@Override
	public void setRootView() {
		rootView = DetailViewFactory.createPackageDetailView(this);
		setContentView(rootView);
	}


	@Override
	public void initData() {
		this.emoticonPackage = (EmoticonPackage) this.getIntent().getSerializableExtra("EmoticionPackages");		
		super.initData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeObserver in onPause so each resume adds the listener once.
		DownloadManager.getInstance().addObserver(packageListener);
		Analytics.startPage(activity, AnalyticsEvent.visitTimeOnPackageDetailPage.toString());
	}


	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeObserver(packageListener);
		Analytics.endPage(activity, AnalyticsEvent.visitTimeOnPackageDetailPage.toString());
	}


	@Override
	public void initWidget() {
		super.initWidget();
		
		// DetailViewFactory stores a name-to-id map in the root view's tag, and the title view holds
		// its own map in its tag. A missing key unboxes null and throws.
		Map<String,Integer> ids = (Map<String,Integer>) rootView.getTag();
		Map<String,Integer> titleViewIDs = (Map<String,Integer>) (this.findViewById(ids.get("emojiDetailTitleView")).getTag());
		
		this.backButton = (LinearLayout) rootView.findViewById(titleViewIDs.get("titleViewButtonBack"));
		backButton.setClickable(true);
		this.titleText = (TextView) rootView.findViewById(titleViewIDs.get("titleViewTextViewText"));
        this.emojiGrid = (EmojiGridView) rootView.findViewById(ids.get("emojiDetailGridview"));
        this.bannerImage = (ImageView) rootView.findViewById(ids.get("emojiDetailImageViewTitle"));
        this.packageNameText = (TextView) rootView.findViewById(ids.get("emojiDetailPackageTitle"));
        this.introText = (TextView) rootView.findViewById(ids.get("emojiDetailTextViewIntroduction"));
        this.copyrightText = (TextView) rootView.findViewById(ids.get("emojiDetailTextViewCopyright"));        
        this.declarationText = (TextView) rootView.findViewById(ids.get("emojiDetailTextViewDeclaration"));  
        this.copyrightText.setText("copyright © " + this.emoticonPackage.getCopyright());
        this.downloadButton = (DownloadButton) rootView.findViewById(ids.get("emojiDetailButtonDownload"));
        
        failedLoadLayout = (FailedLoadLayout) rootView.findViewById(ids.get("emojiDetailFailedlLoadLayout"));
        
        
		this.backButton.setOnClickListener(new PackageDetailBackClickListener(this));
		this.titleText.setText("表情mm");
        
        failedLoadLayout.retryButton.setOnClickListener(new PackageDetailRetryClickListener(this));
        downloadButton.setClickable(true);
		downloadButton.setOnClickListener(new PackageDetailDownloadClickListener(this));
		this.declarationText.setOnClickListener(new PackageDetailDeclarationClickListener(this));
        
		bindPackageInfo();
	}

	/**
	 * bind packageInfo ,then request data
	 * to get emojis
	 */
	final void bindPackageInfo() {
		// Offline: show a toast and the failed-load layout, then return before the banner, text,
		// button state or emoticon request are touched.
		if(!NetworkUtils.isNetworkAvailable(this)){
    		FileUtils.showToast(this, "请检查您的网络连接");
    		failedLoadLayout.setVisibility(View.VISIBLE);
    		return;
    	}else{
			Glide.with(activity).load(emoticonPackage.getBanner())
					.placeholder(ResourceUtils.getResourceId(activity,"drawable", "bqmm_pic_bg"))
					.into(bannerImage);	
			packageNameText.setText(emoticonPackage.getName());
			introText.setText(emoticonPackage.getIntro());
			// "0" shows an enabled "下载" button. Each color is looked up by resource name, and a
			// built-in value is used when the lookup yields 0, for example text 0xff36CAB6 and a
			// transparent background.
			if(emoticonPackage.getDownstate().equals("0")){
				downloadButton.setState(0);
				downloadButton.setEnabled(true);		
				int textColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_text_color_download");
				if(textColorResId==0)
				{
					downloadButton.setTextColor(0xff36CAB6);
				}
				else
				{
					downloadButton.setTextColor(activity.getResources().getColor(textColorResId));
				}
				int strokeColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_border_color_download");
				if(strokeColorResId==0)
				{
					downloadButton.setStockColor(0xffBCBCBC);
				}
				else
				{
					downloadButton.setStockColor(activity.getResources().getColor(strokeColorResId));
				}
				int bkColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_background_color_download");
				if(bkColorResId==0)
				{
					downloadButton.setBackgroundColor(Color.TRANSPARENT);
				}
				else
				{
					downloadButton.setBackgroundColor(activity.getResources().getColor(bkColorResId));
				}							
				downloadButton.setCurrentText("下载");
			}else if(emoticonPackage.getDownstate().equals("1")){
				downloadButton.setState(0);
				downloadButton.setEnabled(false);		
				int textColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_text_color_downloaded");
				if(textColorResId==0)
				{
					downloadButton.setTextColor(0xffBCBCBC);
				}
				else
				{
					downloadButton.setTextColor(activity.getResources().getColor(textColorResId));
				}
				int strokeColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_border_color_downloaded");
				if(strokeColorResId==0)
				{
					downloadButton.setStockColor(0xffBCBCBC);
				}
				else
				{
					downloadButton.setStockColor(activity.getResources().getColor(strokeColorResId));
				}
				int bkColorResId = ResourceUtils.getResourceId(activity,"color", "bqmm_download_button_background_color_downloaded");
				if(bkColorResId==0)
				{
					downloadButton.setBackgroundColor(Color.TRANSPARENT);
				}
				else
				{
					downloadButton.setBackgroundColor(activity.getResources().getColor(bkColorResId));
				}	
				downloadButton.setCurrentText("已下载");
			}else if(emoticonPackage.getDownstate().equals("2")){
				downloadButton.setState(1);
				downloadButton.setEnabled(false);	
				downloadButton.setCurrentText("下载中");
			}		
			// Reached only on the online path, so no emoticon request is made while offline.
			prepareEmojiData();
    	}
	}


	/**
	 * mark emoji-type packages, then request emojis
	 */

	private void prepareEmojiData() {
		if(emoticonPackage.getIs_emoji()){
			this.isEmojiPackage = true;
		}else{
			this.isEmojiPackage = false;
		}		
		requestEmojis(emoticonPackage.getGuid());
	}
	
	/**
	 * request emojis
	 * 
	 */
	private void requestEmojis(String packageGuid){
        PackageService api = (PackageService) ApiManager.getClient().getService(PackageService.class.getName());
        // The call returns without waiting. The response goes to a PackageDetailLoadCallback built
        // on this activity, and nothing in this class fills emoticons or calls setupGrid itself.
        api.getPackageEmoticons(packageGuid, ApiManager.getAppVersion(), ApiManager.getPlatform(), ApiManager.getUserToken(), new PackageDetailLoadCallback(this));
	}
	
	/**
	 * into gridview
	 */
	final void setupGrid() {
		EmojiGridAdapter gridAdapter;
		// Emoji-type packages get 5 columns and others get 4. showEmojiPopup reads this column
		// count back to align the preview.
		if(this.isEmojiPackage){
			gridAdapter = new EmojiGridAdapter(emoticons, this,isEmojiPackage);
			emojiGrid.setAdapter(gridAdapter);
			emojiGrid.setNumColumns(5);
		}else{
			gridAdapter = new EmojiGridAdapter(emoticons, this,isEmojiPackage);
			emojiGrid.setAdapter(gridAdapter);
			emojiGrid.setNumColumns(4);
		}
		
		emojiGrid.setVisibility(View.VISIBLE);
		// Makes this activity the press listener, so grid presses drive onPressChanged and the
		// preview popup.
		emojiGrid.setOnPressChangeListener(this);
		emojiGrid.setSelector(DrawableFactory.createSelectedBackground(this));
		emojiGrid.setOnItemLongClickListener(new PackageDetailItemLongClickListener(this));
	}

	/**
	 * show emoji image when long pressed.
	 * @param checkedView
	 * @param position
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	void showEmojiPopup(View checkedView,int position) {

		LinearLayout popLayout = new LinearLayout(this);
		popLayout.setGravity(Gravity.CENTER);
		popLayout.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable(
				"bqmm_pop_1.9.png",this));
		popLayout.setPadding(DensityUtils.dip2px(activity, 5),
				DensityUtils.dip2px(activity, 5),
				DensityUtils.dip2px(activity,5),
				DensityUtils.dip2px(activity, 15));

		// A main image ending in ".png" is shown as a static ImageView scaled to 90dp. Any other
		// ending is played in a GifMovieView.
		if(emoticons.get(position).getMainImage().endsWith(".png")){
			ImageView emojiImage = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			emojiImage.setLayoutParams(layoutParams);
			// For a downloaded package, the first locally stored Emoji with this emoticon's guid
			// is preferred. If none is found, the remote main image is used instead. This branch
			// loads the stored thumbnail path.
			if(emoticonPackage.getDownstate().equals("1")){
				EmojiDao emojiDao = new EmojiDao(activity);
				List<Emoji> stored = emojiDao.getEmojisByGuid(emoticons.get(position).getGuid());
				if(stored != null && stored.size() > 0){
					Glide.with(activity).load(stored.get(0).getPathofThumb()).override(DensityUtils.dip2px(activity, 90.0f),DensityUtils.dip2px(activity, 90.0f)).into(emojiImage);
				}else{
					Glide.with(activity).load(emoticons.get(position).getMainImage()).override(DensityUtils.dip2px(activity, 90.0f),DensityUtils.dip2px(activity, 90.0f)).into(emojiImage);
				}
			}else{
				Glide.with(activity).load(emoticons.get(position).getMainImage()).override(DensityUtils.dip2px(activity, 90.0f),DensityUtils.dip2px(activity, 90.0f)).into(emojiImage);
			}
			popLayout.addView(emojiImage);	
		}else{
			GifMovieView emojiImageGif = new GifMovieView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			emojiImageGif.setLayoutParams(layoutParams);
			// Same local-first rule as the static case, but this branch plays the stored full
			// image path.
			if(emoticonPackage.getDownstate().equals("1")){
				EmojiDao emojiDao = new EmojiDao(activity);
				List<Emoji> stored = emojiDao.getEmojisByGuid(emoticons.get(position).getGuid());
				if(stored != null && stored.size() > 0){
					emojiImageGif.setMovieResourceByUri(stored.get(0).getPathofImage());
				}else{
					// The remote main image string goes through StringUtils.decodestr before it is
					// handed to the GIF view.
					emojiImageGif.setResource(StringUtils.decodestr(emoticons.get(position).getMainImage()));
				}
			}else{
				emojiImageGif.setResource(StringUtils.decodestr(emoticons.get(position).getMainImage()));
			}
			popLayout.addView(emojiImageGif);	
		}
		// The preview is a 120dp square, so showAtLocation's offsets below depend on this width
		// and height.
		popupWindow = new PopupWindow(popLayout, DensityUtils.dip2px(activity, 120.0f), DensityUtils.dip2px(activity, 120.0f));
		// The popup does not take focus, so the grid underneath keeps receiving the press that
		// drives onPressChanged.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		checkedView.getLocationOnScreen(location);
		// The first column is aligned to the cell's left edge and the last to its right edge. Other
		// columns are centered: for an 80dp cell, the 120dp popup shifts left by (120-80)/2 =
		// 20dp. In every case the popup sits one popup height above the cell.
		if((position)%emojiGrid.getNumColumns() == 0){
			popupWindow.showAtLocation(checkedView, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());
		}else if((position)%emojiGrid.getNumColumns() == emojiGrid.getNumColumns() - 1){
			popupWindow.showAtLocation(checkedView, Gravity.NO_GRAVITY, location[0]-(popupWindow.getWidth() - checkedView.getWidth()), location[1]-popupWindow.getHeight());
		}else{
			popupWindow.showAtLocation(checkedView, Gravity.NO_GRAVITY, location[0]-(popupWindow.getWidth() - checkedView.getWidth())/2, location[1]-popupWindow.getHeight());
		}
		
		// Every preview shown is counted with the package guid and the pressed emoticon's guid.
		BQMMEventParam eventParam = new BQMMEventParam();
		eventParam.setPackageId(emoticonPackage.getGuid());
		eventParam.setEmojiId(emoticons.get(position).getGuid());
		Analytics.countEventWithParam(activity, AnalyticsEvent.longPressEmojiOnPackageDetailPage.toString(), eventParam);
	}
	
	/**
	 * popupWindow is null until the first preview has been shown, so the check lets a release
	 * before any long press do nothing.
	 */
	private void dismissPopup(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * start downloading the package.
	 */
	final void startDownload() {
		// Queues the whole package for download and broadcasts the new event through
		// EmojiObservable.
		DownloadEvent downloadEvent = new DownloadEvent();
		downloadEvent.setEmoticonPackage(this.emoticonPackage);
		downloadEvent.setDescription(this.emoticonPackage.getName());
		// The current emoticons are attached to the package carried by the event, so the download
		// covers whatever the list holds at click time.
		downloadEvent.getEmoticonPackage().setEmoticions(emoticons);
		downloadEvent.setProgress(0.0f);
		// Two units per emoticon plus one: for 10 emoticons the total size is 21, starting at
		// progress 0.
		downloadEvent.setTotalSize(emoticons.size()*2+1);
		downloadEvent.status = DownloadStatus.DOWNLOADING;
		downloadEvent.setIsDefaultPackage("1");	
		DownloadManager.getInstance().addDownload(downloadEvent);
		EmojiObservable.getInstance().notifyChanged(downloadEvent);
	}


	@Override
	public void onPressChanged(int position) {	
		// -1: no item is pressed, so only hide the preview
		if(position == -1){
			dismissPopup();
		}else{
			// The position is used directly as the child index to find the pressed cell's view.
			// The previous preview is dismissed first, so at most one popup from this page is
			// open.
			View checkedView = emojiGrid.getChildAt(position); 
			dismissPopup();
			showEmojiPopup(checkedView, position);
		}
	}		

}
