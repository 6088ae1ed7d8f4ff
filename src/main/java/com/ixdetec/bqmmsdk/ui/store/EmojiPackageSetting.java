/*
 * Shows the user's installed sticker packages in a list inside a scroll view, titled "My
 * emoticons", with a back button and a sort button. The list comes from loadPackages, which reads
 * the local database, drops one non-default package, reverses the list and applies the order saved
 * in preferences. loadPackages runs in initData before the widgets exist, and again in onResume so
 * that returning from another screen rebinds a fresh adapter. A local broadcast receiver listens
 * for package notifications for the same screen.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiPackageAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.SettingViewBuilder;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.widget.PackageListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiPackageSetting extends KJActivity {
	private View rootView;

	private LinearLayout backButton;
	private TextView sortButton;
	private TextView titleText;
	private ScrollView scrollView;
	private Button recordButton;

	private Button collectionButton;
	PackageListView packageList;

	List<EmojiPackage> packages;

	EmojiPackageAdapter adapter;

	private EmojiDao packageRepository;

	private IntentFilter filter;
	private LocalBroadcastManager broadcastManager;
	private EmojiPackageSettingReceiver receiver;

	@Override
	public void setRootView() {
		rootView = SettingViewBuilder.createSettingView(this);
		this.setContentView(rootView);
	}

	@Override
	public void initData() {
		packages = loadPackages();
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		Map<String, Integer> ids = (Map<String, Integer>) rootView.getTag();
		Map<String, Integer> titleIds = (Map<String, Integer>) this
				.findViewById(ids.get("settingTitleView"))
				.getTag();
		backButton = (LinearLayout) rootView.findViewById(titleIds
				.get("titleViewButtonBack"));
		backButton.setClickable(true);
		sortButton = (TextView) rootView.findViewById(titleIds
				.get("titleViewTextViewSort"));
		sortButton.setVisibility(View.VISIBLE);
		sortButton.setText("排序");
		titleText = (TextView) rootView.findViewById(titleIds
				.get("titleViewTextViewText"));
		collectionButton = (Button) rootView.findViewById(ids
				.get("settingButtonCollection"));
		recordButton = (Button) rootView.findViewById(ids
				.get("settingButtonRecord"));
		packageList = (PackageListView) rootView.findViewById(ids
				.get("settingInnerListView"));
		scrollView = (ScrollView) rootView.findViewById(ids
				.get("settingScrollview"));
		backButton.setOnClickListener(new EmojiPackageSettingBackClick(this));
		titleText.setText("我的表情");
		packageList.setParentScrollView(scrollView);
		packageList.setCacheColorHint(Color.TRANSPARENT);
		packageList.setBackgroundDrawable(null);
		packageList.setBackgroundColor(Color.TRANSPARENT);
		packageList.setMaxHeight(20000);
		// The list is bound and made visible only when at least one package loaded; loadPackages
		// returns null for an empty database.
		if (packages != null && packages.size() > 0) {
			adapter = new EmojiPackageAdapter(packages, this);
			packageList.setAdapter(adapter);
			packageList.setVisibility(View.VISIBLE);
		}
		sortButton.setOnClickListener(new EmojiPackageSettingSortClick(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		packages = loadPackages();
		// A null result leaves the previously bound adapter in place.
		if (packages != null) {
			adapter = new EmojiPackageAdapter(packages, this);
			packageList.setAdapter(adapter);
		}
	}

	/**
	 * Returns null when the database holds no packages; otherwise a reordered list.
	 */
	final List<EmojiPackage> loadPackages() {
		packageRepository = new EmojiDao(this.context);
		List<EmojiPackage> packages = packageRepository.getAllEmojiPackages();
		if (packages == null || packages.size() < 1) return null;
		for (EmojiPackage pack : packages) {
			// Only the first package whose default flag is "0" is removed; the break also stops
			// the loop before the changed list is iterated again.
			if (pack.getIsDefaultPackage().equals("0")) {
			    packages.remove(pack);
				break;
			}
		}
		Collections.reverse(packages);
		// The saved order is a JSON array of GUIDs under key_order in the key_order_file
		// preferences; if it is missing or cannot be parsed, the reversed list is returned
		// unchanged.
		String orderStore = PreferenceUtils.getString(this.context,
				"key_order_file", "key_order");
		if (orderStore == null) {
			return packages;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(orderStore);
		} catch (JSONException e) {
			return packages;
		}

		List<String> order = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				order.add(jsonArray.getString(i));
			} catch (JSONException e) {
				return packages;
			}
		}

		// Packages named in the saved order are moved into newPackages in that order, and the rest
		// stay behind. For example, [A, B, C] with order ["C", "A"] gives newPackages [C, A] and
		// leftovers [B]. Saved GUIDs with no matching package are skipped.
		List<EmojiPackage> newPackages = new ArrayList<EmojiPackage>();

		for (int i = 0; i < order.size(); i++) {
			for (int j = 0; j < packages.size(); j++) {
				if (order.get(i).equals(packages.get(j).getGuid())) {
					newPackages.add(packages.get(j));
					packages.remove(j);
					break;
				}
			}

		}
		if (packages == null && packages.size() <=0) {
			return newPackages;
		}else{
			// Packages without a saved position come first, followed by the ordered ones, so [B]
			// plus [C, A] yields [B, C, A].
			packages.addAll(newPackages);
		}
		
		return packages;
	}

	@Override
	public void registerReceiver() {
		// register notification receiver
		filter = new IntentFilter();
		// Like the store list, this screen reacts only to local broadcasts with this action;
		// unregistering is skipped when registration never happened.
		filter.addAction("notification_package");
		receiver = new EmojiPackageSettingReceiver(this);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(receiver, filter);

	}

	@Override
	public void unregisterReceiver() {
		if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
	}
}
