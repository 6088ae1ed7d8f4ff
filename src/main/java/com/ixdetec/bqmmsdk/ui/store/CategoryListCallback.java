/*
 * Handles the category-list API result for EmojiPackageList, switching between the failed layout
 * and the loaded list. A result code of 0 with data replaces the categories, hides the
 * placeholder, refreshes the list and records a successful load. Null data, a nonzero code, or a
 * thrown error all show the failed layout, record a failure and clear categoriesLoaded.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

class CategoryListCallback implements ResultCallback<PackageCategory>{

	final EmojiPackageList packageList;

	CategoryListCallback(EmojiPackageList packageList){
		this.packageList=packageList;
	}
	
	@Override
	public void onSuccess(ApiResult<PackageCategory> result) {
		if(result.getCode()==0){
			packageList.failedLayout.setVisibility(View.GONE);
			// The list is cleared before adding, so repeated loads replace the old entries instead
			// of appending. With null data it stays empty.
			packageList.categories.clear();
			if(result.getData()!=null){
				packageList.categories.addAll((List<PackageCategory>) result.getData());
				packageList.emptyLayout.dismiss();
				packageList.categoriesLoaded = true;
				packageList.refresh();
				packageList.recordLoadResult(true);
				// categoriesLoaded is always true at this point, so this only checks that the
				// banner has already loaded. If it has not, this callback does not start the
				// shop-page timer or clear firstVisit.
				if (packageList.categoriesLoaded && packageList.bannerLoaded) {
					Analytics.startPage(packageList.context,AnalyticsEvent.visitTimeOnShopPage.toString());	
			    	packageList.firstVisit=false;
				}					
			}else{
				packageList.failedLayout.setVisibility(View.VISIBLE);
				packageList.emptyLayout.setVisibility(View.GONE);
				packageList.recordLoadResult(false);
				packageList.categoriesLoaded = false;
			}
		}else{
			packageList.failedLayout.setVisibility(View.VISIBLE);
			packageList.emptyLayout.setVisibility(View.GONE);
			packageList.recordLoadResult(false);
			packageList.categoriesLoaded = false;
			// The failing code is written only to the debug log.
			KJLoger.debug("errorcode ="+result.getCode()+" when getCategoryList");
		}	
	}

	@Override
	public void onError(Throwable e) {
		packageList.emptyLayout.setVisibility(View.GONE);
		packageList.failedLayout.setVisibility(View.VISIBLE);
		KJLoger.debug("onError when getCategoryList");
		packageList.recordLoadResult(false);
		packageList.categoriesLoaded = false;
	}

}
