/*
 * Opens the detail screen for one emoticon package when its row is tapped, then records an
 * analytics event. PackageExpandableAdapter.getChildView supplies the adapter and the group and
 * child positions. The package is looked up from the adapter's list when the tap happens.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PackageDetailClickListener implements OnClickListener {
	final int groupPosition;
	final int childPosition;
	final PackageExpandableAdapter adapter;
	
	PackageDetailClickListener(PackageExpandableAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(adapter.context,EmojiPackageDetail.class);
		Bundle bundle = new Bundle();
		// The detail screen must read the same key, spelled exactly as here.
		bundle.putSerializable("EmoticionPackages", adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition));
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		
		BQMMEventParam param = new BQMMEventParam();
		param.setCategoryId(adapter.packageCategories.get(groupPosition).getGuid());
		param.setPackageId(adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition).getGuid());
		// The index is one-based, matching the download click event.
		param.setIndex(childPosition+1);
		param.setPromotion(adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition).getPromotion());
		// Sends the same category id, package id, index and promotion fields as the download
		// event, but under the item-click event name.
		Analytics.countEventWithParam(adapter.context, AnalyticsEvent.clickPackageItemOnShopPage.toString(), param);
		
	}
}
