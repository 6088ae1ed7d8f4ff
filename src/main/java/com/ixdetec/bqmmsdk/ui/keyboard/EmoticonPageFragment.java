/*
 * Shows one emoticon package as swipeable pages of 4-column grids holding up to 8 emoticons each,
 * with a row of page-indicator radio buttons, a name label and a download button. loadData reads
 * the package from the arguments. It then shows the first 8 emoticons given through setEmoticons,
 * or asks PackageService for them and passes the result to a PreloadPackageCallback bound to this
 * fragment. queueDownload turns the package and its emoticons into a DownloadEvent and hands it to
 * DownloadManager and EmojiObservable. The download observer is registered only between onResume
 * and onPause.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.adapter.EmoticonAdapter;
import com.ixdetec.bqmmsdk.adapter.GridPagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.bqmmsdk.utils.PackageConverter;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.client.service.PackageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class EmoticonPageFragment extends BaseFragment{
	private ViewPager viewPager;
	private LinearLayout radioGroup;
	private LinearLayout preloadLayout;
	private TextView preloadNameView;
	DownloadButton preloadButton;
	Activity activity;
	/**
	 * One grid per page, index-aligned with radioButtons; both arrays are sized to pageCount in
	 * showEmoticons.
	 */
	private GridView[] pageViews;
	RadioButton[] radioButtons;
	PreloadDataListener pageCallback;
	/**
	 * Each page's slice of the shown list is appended here in page order.
	 */
	private List<List<Emoticon>> emoticonPages = new ArrayList<List<Emoticon>>();
	EmojiPackage emojiPackage;
	private int pageCount;
	List<Emoticon> emoticons;

	private int pageIndex;

	/**
	 * pageIndex is only kept in a field, not in the arguments, so a fragment the system re-creates
	 * through the empty constructor has pageIndex 0.
	 */
	@SuppressLint("ValidFragment")
	public EmoticonPageFragment(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public EmoticonPageFragment() {

	}

	/**
	 * Bound to this fragment; added to DownloadManager in onResume and removed in onPause, so it
	 * hears download events only while the fragment is resumed.
	 */
	private DownloadObserver downloadListener = new PreloadDownloadListener(this);

	@SuppressLint("InflateParams")
    @Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		View view = ViewFactory.createFragmentView(activity);
		// The view built by ViewFactory carries in its tag a map from child names to view ids;
		// every findViewById below looks its id up there, and a missing key unboxes null and
		// throws NullPointerException.
		@SuppressWarnings("unchecked")
		Map<String, Integer> map = (Map<String, Integer>) view.getTag();
		viewPager = (ViewPager) view.findViewById(map.get("fragmentChildViewPager"));
		radioGroup = (LinearLayout) view.findViewById(map.get("fragmentRadioGroup"));
		preloadLayout = (LinearLayout)view.findViewById(map.get("fragmentPreloadLinearLayout"));
		preloadNameView = (TextView)view.findViewById(map.get("fragmentTextViewPreloadName"));
		preloadButton = (DownloadButton)view.findViewById(map.get("fragmentButtonPreloadDownLoad"));
		preloadLayout.setVisibility(View.VISIBLE);
		return view;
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

	@Override
	protected void loadData() {
		super.loadData();
		// Arguments must be set before loadData runs; a null bundle throws here.
		Bundle bundle = getArguments();
		emojiPackage = (EmojiPackage)bundle.getSerializable("face_folder_path");
		if (emojiPackage != null) {
			preloadNameView.setText(emojiPackage.getName());
			// Emoticons supplied through setEmoticons before loading skip the network request;
			// otherwise the list arrives asynchronously through requestEmoticons.
			if (emoticons != null && emoticons.size() > 0) {
				showEmoticons(firstPage(emoticons));
			}else {
				requestEmoticons();
			}
		}else {
			// Returning here leaves the download button in its default state with no click
			// listener.
			KJLoger.debug("emojiPackage is null in FacePageFragment");
			return;
		}
		// The button is reset to state 0 with its initial label and gets a click listener bound to
		// this fragment.
		preloadButton.setState(0);
		preloadButton.setCurrentText("下载");
		preloadButton.setOnClickListener(new PreloadClickListener(this));
	}

	/**
	 * Needs a non-null emojiPackage and emoticons. The total size is two units per emoticon plus
	 * one, so 8 emoticons give 17. The event is queued in DownloadManager before observers are
	 * notified through EmojiObservable.
	 */
	final void queueDownload() {
		DownloadEvent event = new DownloadEvent();
		EmoticonPackage emoticonPackage = toEmoticonPackage(emojiPackage,"1");
		event.setEmoticonPackage(emoticonPackage);
		event.setDescription(emojiPackage.getName());
		event.getEmoticonPackage().setEmoticions(emoticons);
		event.setProgress(0);
		event.setTotalSize(emoticons.size()*2+1);
		event.status = DownloadStatus.DOWNLOADING;
		event.setIsDefaultPackage("1");
		DownloadManager.getInstance().addDownload(event);
		EmojiObservable.getInstance().notifyChanged(event);
	}

	/**
	 * Delegates to PackageConverter; the string is the download state stored on the converted
	 * package.
	 */
	private EmoticonPackage toEmoticonPackage(EmojiPackage emojiPackage,String downloadState) {
		return PackageConverter.toEmoticonPackage(emojiPackage,downloadState);
	}

	/**
	 * Queries the package's emoticons by guid, with app version, platform and user token from
	 * ApiManager; nothing is shown until the callback receives the result.
	 */
	private void requestEmoticons() {
		PackageService client = (PackageService)ApiManager.getClient().getService(
				PackageService.class.getName());
		client.getPackageEmoticons(emojiPackage.getGuid(), ApiManager.getAppVersion(),
				ApiManager.getPlatform(),
				ApiManager.getUserToken(),
				new PreloadPackageCallback(this));
	}

	/**
	 * Returns the first 8 items, or all of them when there are fewer. For example, 20 items give
	 * 8, and 5 items give 5.
	 */
	final List<Emoticon> firstPage(List<Emoticon> data) {
		List<Emoticon> firstPageData = new ArrayList<Emoticon>();
		int totalPageSize = 8;
		int totalDataSize = 0;

		if (data.size()>=8) {
			totalDataSize = totalPageSize;
		}else {
			totalDataSize = data.size();
		}

		// An empty list yields a new empty list; a null list throws at data.size().
		if (data.size()>0) {
			for (int i=0; i<totalDataSize; i++) {
				firstPageData.add(data.get(i));
			}
		}
		return firstPageData;
	}

	/**
	 * Null or empty data returns without setting a pager adapter. pageCount is the rounded-up
	 * quotient: 20 items give 20/8 = 2 plus 1 for the remainder, so 3 pages holding items 0–7,
	 * 8–15 and 16–19.
	 */
	protected void showEmoticons(List<Emoticon> data) {
		if(data != null && data.size()>0) {
			int totalPageSize = 8;
			int totalDataSize = data.size();

			pageCount = totalDataSize / totalPageSize + (totalDataSize % totalPageSize == 0 ? 0 : 1);

			pageViews = new GridView[pageCount];
			radioButtons = new RadioButton[pageCount];
			for (int i=0; i<pageCount; i++) {
				int start = i * totalPageSize;
				// The end index is clamped to the list size for the last page; subList returns a
				// view backed by data, not a copy.
				List<Emoticon> emoticons = data.subList(start, start+totalPageSize > totalDataSize ? totalDataSize : start+totalPageSize);
				EmojiGridView gridView = new EmojiGridView(activity);
				gridView.setAdapter(new EmoticonAdapter(activity,gridView,emoticons));
				// 4 columns over at most 8 items gives up to two rows per page.
				gridView.setNumColumns(4);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(Color.TRANSPARENT);
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setPadding(5, 0, 5, 0);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				gridView.setLayoutParams(layoutParams);
				gridView.setGravity(Gravity.CENTER);
				pageViews[i] = gridView;
				emoticonPages.add(emoticons);
				// radioGroup is a plain LinearLayout, so checking one button does not uncheck the
				// others automatically.
				RadioButton radioButton = new RadioButton(activity);
				radioButton.setBackgroundDrawable(DrawableFactory.createPageIndicatorBackground(activity));

				// Layout sizes and the margin here are raw pixels, not dp.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(8, 8);
				params.leftMargin = 10;

				radioGroup.addView(radioButton, params);

				// The first page's indicator starts checked to match the pager's initial page.
				if (i == 0) {
					radioButton.setChecked(true);
				}

				radioButtons[i] = radioButton;
			}

			// The pager adapter wraps the grid array, and the page change listener gets this
			// fragment so it can reach the indicator buttons.
			GridPagerAdapter pagerAdapter = new GridPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new EmoticonPageChangeListener(this));
		}
	}

	public void setPageCallback(PreloadDataListener pageCallback){
		this.pageCallback = pageCallback;
	}

	/**
	 * Must be called before loadData for the local list to be used instead of a server request.
	 */
	public void setEmoticons(List<Emoticon> emoticons) {
		this.emoticons = emoticons;
	}
}
