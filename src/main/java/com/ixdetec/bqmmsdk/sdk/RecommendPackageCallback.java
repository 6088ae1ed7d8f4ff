package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the first recommended package, converted with "1", marked as downloaded when a stored
 * package shares its guid. An empty list, a nonzero code or an error sets SdkConfig.emojiPackages
 * to null.
 */
class RecommendPackageCallback implements ResultCallback<PackageCategory> {
	final BQMM bqmm;

	RecommendPackageCallback(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void onSuccess(ApiResult<PackageCategory> result) {
		if (result.getCode() == 0) {
			List<EmoticonPackage> emolist = result.getData().getEmoticonPackages();
			if (emolist.size() > 0) {
				List<EmojiPackage> tempPackagelist = new ArrayList<EmojiPackage>();
				EmojiPackage EmojiPackage = this.bqmm.convertPackage(emolist.get(0), "1");
				if (new EmojiDao(this.bqmm.appContext).getEmojiPackagesByGuid(emolist.get(0).getGuid()).size() > 0) {
					EmojiPackage.setIshaddown(true);
				} else {
					EmojiPackage.setIshaddown(false);
				}
				tempPackagelist.add(EmojiPackage);
				SdkConfig.emojiPackages = tempPackagelist;
			} else {
				SdkConfig.emojiPackages = null;
			}
		} else {
			KJLoger.debug("errorcode =" + result.getCode() + " when getCategoryDetailofRecommend");
			SdkConfig.emojiPackages = null;
		}
	}

	@Override
	public void onError(Throwable arg0) {
		KJLoger.debug("onError when getCategoryDetailofRecommend");
		SdkConfig.emojiPackages = null;
	}
}
