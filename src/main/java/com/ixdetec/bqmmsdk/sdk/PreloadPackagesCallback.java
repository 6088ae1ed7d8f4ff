/*
 * Handles the server's answer for the recommend category and publishes the outcome only through
 * the static SdkConfig.emojiPackages, which code elsewhere reads. Every path writes that field, so
 * a list from an earlier call cannot outlive a later failure. BQMM supplies both the package
 * conversion and the application context used to open the local store.
 */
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
 * Keeps only the first package of the preload category, converted with "1", marked as downloaded
 * when a stored package shares its guid. An empty list, a nonzero code or an error sets
 * SdkConfig.emojiPackages to null.
 */
class PreloadPackagesCallback implements ResultCallback<PackageCategory> {
	/**
	 * BQMM instance providing convertPackage and appContext.
	 */
	final BQMM bqmm;

	PreloadPackagesCallback(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void onSuccess(ApiResult<PackageCategory> result) {
		if (result.getCode() == 0) {
			List<EmoticonPackage> emolist = result.getData().getEmoticonPackages();
			if (emolist.size() > 0) {
				List<EmojiPackage> tempPackagelist = new ArrayList<EmojiPackage>();
				EmojiPackage emojiPackage = this.bqmm.convertPackage(emolist.get(0), "1");
				// The local store is searched by the server package's guid, and any number of
				// matches above zero counts as downloaded.
				if (new EmojiDao(this.bqmm.appContext).getEmojiPackagesByGuid(emolist.get(0).getGuid()).size() > 0) {
					emojiPackage.setIshaddown(true);
				} else {
					emojiPackage.setIshaddown(false);
				}
				tempPackagelist.add(emojiPackage);
				// The static is replaced, not appended to, so this callback only ever publishes a
				// one-element list or null.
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
	public void onError(Throwable e) {
		KJLoger.debug("onError when getCategoryDetailofRecommend");
		SdkConfig.emojiPackages = null;
	}
}
