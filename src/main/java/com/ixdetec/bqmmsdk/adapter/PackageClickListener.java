/*
 * Opens the package detail activity for one package when its row is tapped, then counts the tap as
 * an analytics event. The adapter's context is used both to start the intent and to record the
 * count.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.utils.PackageConverter;

/**
 * A row of the downloaded-package list opens its package's detail, as downloaded.
 */
class PackageClickListener implements OnClickListener {
    final EmojiPackageAdapter adapter;
    final EmojiPackage pack;

    PackageClickListener(EmojiPackageAdapter adapter, EmojiPackage pack) {
	this.adapter = adapter;
	this.pack = pack;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(adapter.context, EmojiPackageDetail.class);
	// The extra key "EmoticionPackages" must match, letter for letter, the key the receiving side
	// reads.
	intent.putExtra("EmoticionPackages", PackageConverter.toEmoticonPackage(pack, "1"));
	adapter.context.startActivity(intent);
	Analytics.countEvent(adapter.context, AnalyticsEvent.clickPackageItemOnEmojisPage.toString());
    }
}
