/*
 * Stores the result of a recommended-package request in the shared SdkConfig.emoticonPackages,
 * marking each package as downloaded or not against the packages saved locally; a nonzero code, an
 * empty list or a request error sets that field to null.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

class RecommendPackagesCallback implements ResultCallback<PackageCategory> {
	final BQMM bqmm;

	RecommendPackagesCallback(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void onSuccess(ApiResult<PackageCategory> result) {
		if (result.getCode() == 0) {
			List<EmoticonPackage> emolist = result.getData().getEmoticonPackages();
			if (emolist.size() > 0) {
				List<EmojiPackage> downloadlist = new EmojiDao(this.bqmm.appContext).getAllEmojiPackages();
				// mark which recommended packages are already downloaded
				for (int j = 0; j < emolist.size(); j++) {
					// Each package starts as "0" and becomes "1" once a stored package has the
					// same guid, so three recommended packages where only the second is stored get
					// states "0", "1", "0".
					emolist.get(j).setDownstate("0");
					for (int i = 0; i < downloadlist.size(); i++) {
						if (downloadlist.get(i).getGuid().equals(emolist.get(j).getGuid())) {
							emolist.get(j).setDownstate("1");
							break;
						}
					}
				}
				SdkConfig.emoticonPackages = emolist;
			} else {
				SdkConfig.emoticonPackages = null;
			}
		} else {
			KJLoger.debug("errorcode =" + result.getCode() + " when getCategoryDetailofRecommend");
			SdkConfig.emoticonPackages = null;
		}
	}

	@Override
	public void onError(Throwable e) {
		KJLoger.debug("onError when getCategoryDetailofRecommend");
		SdkConfig.emoticonPackages = null;
	}
}
