/*
 * Starts downloading one emoticon package when the download button in its row is tapped.
 * PackageExpandableAdapter.getChildView creates this listener with the row's positions. The
 * listener reads the adapter's context and package list when the tap happens, so those positions
 * must still match the list. It queues a DownloadEvent with DownloadManager, marks the package as
 * in progress, switches the button to its downloading look, and records an analytics event.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DownloadClickListener implements OnClickListener {
	final int groupPosition;
	final int childPosition;
	final PackageExpandableAdapter adapter;
	final ViewGroup parent;
	
	DownloadClickListener(PackageExpandableAdapter adapter, int groupPosition, int childPosition, ViewGroup parent) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// Without a network, the tap only shows a toast asking the user to check the connection,
		// and nothing is queued or changed.
		if(!NetworkUtils.isNetworkAvailable(adapter.context)){
			FileUtils.showToast(adapter.context, "请检查您的网络连接");
			return;
		}
		
		DownloadEvent event = new DownloadEvent();
		event.status = DownloadStatus.DOWNLOADING;
		event.setEmoticonPackage(adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition));
		DownloadManager.getInstance().addDownload(event);
		// State "2" makes later rebinds in PackageExpandableAdapter draw this row as downloading,
		// with the button disabled.
		adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition).setDownstate("2");
		
		// The row carries the id that getChildViewId gave it during binding, so the same group and
		// child positions find it again here.
		View childView = parent.findViewById(adapter.getChildViewId(groupPosition, childPosition));
		// id of the download button inside the list item layout
		View view = childView.findViewById(570425348);
		if (view instanceof DownloadButton){
			DownloadButton button = (DownloadButton) view;
			// A zero id means no such color resource was found, so the fixed white value is used
			// instead.
			int textCoverColorId = ResourceUtils.getResourceId(adapter.context, "color", "bqmm_download_button_text_color_downloading");
            if(textCoverColorId == 0){
            	button.setTextCoverColor(0xffffffff);
            } else {
            	button.setTextCoverColor(adapter.context.getResources().getColor(textCoverColorId));
            }
            button.setState(1);
        	button.setEnabled(false);
        	button.setProgressText("下载中",-1.0f);
		}
		
		BQMMEventParam param = new BQMMEventParam();
		param.setCategoryId(adapter.packageCategories.get(groupPosition).getGuid());
		param.setPackageId(adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition).getGuid());
		// The analytics index is one-based, so the first package in a category is reported as 1.
		param.setIndex(childPosition+1);
		param.setPromotion(adapter.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition).getPromotion());
		Analytics.countEventWithParam(adapter.context, AnalyticsEvent.downloadPackageOnShopPage.toString(), param);
		
	}
}
