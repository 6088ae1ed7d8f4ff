/*
 * Converts between the EmoticonPackage model from the sop API and the SDK's own EmojiPackage bean
 * by copying the shared fields one by one. Each direction also has fields of its own: the download
 * state goes only into EmoticonPackage, while the chat icon path, download flag and
 * default-package flag go only into EmojiPackage.
 */
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

public class PackageConverter {
	/**
	 * A fresh object is returned and the input is not changed. isDefaultPackage, ishaddown and
	 * pathofchatIcon are not carried over.
	 */
	public static EmoticonPackage toEmoticonPackage(EmojiPackage emojiPackage, String downstate) {
		EmoticonPackage emoticonPackage = new EmoticonPackage();
		emoticonPackage.setAuthor(emojiPackage.getAuthor());
		emoticonPackage.setBanner(emojiPackage.getBanner());
		emoticonPackage.setChatIcon(emojiPackage.getChatIcon());
		emoticonPackage.setCopyright(emojiPackage.getCopyright());
		emoticonPackage.setCover(emojiPackage.getCover());
		emoticonPackage.setCreatetime(emojiPackage.getCreatetime());
		emoticonPackage.setDisplayOrder(emojiPackage.getDisplayOrder());
		emoticonPackage.setGuid(emojiPackage.getGuid());
		emoticonPackage.setIntro(emojiPackage.getIntro());
		emoticonPackage.setName(emojiPackage.getName());
		emoticonPackage.setType(emojiPackage.getType());
		emoticonPackage.setUpdatetime(emojiPackage.getUpdatetime());
		// A null or empty downstate leaves the new object's downstate at whatever EmoticonPackage
		// starts with.
		if(downstate != null && !downstate.equals(""))
			emoticonPackage.setDownstate(downstate);
		emoticonPackage.setPromotion(emojiPackage.getPromotion());
		emoticonPackage.setIs_emoji(emojiPackage.is_emoji());
		emoticonPackage.setRecommend_pic(emojiPackage.getRecommend_pic());
		emoticonPackage.setPreload(emojiPackage.getPreload());
		return emoticonPackage;
	}
	
	/**
	 * isDefault and ishadDown come from the caller rather than from the source package, and any
	 * downstate on the source is dropped.
	 */
	public static EmojiPackage toEmojiPackage(Context context, EmoticonPackage emoticonPackage, String isDefault, boolean ishadDown) {
		EmojiPackage emojiPackage = new EmojiPackage();
		emojiPackage.setAuthor(emoticonPackage.getAuthor());
		emojiPackage.setBanner(emoticonPackage.getBanner());
		emojiPackage.setChatIcon(emoticonPackage.getChatIcon());
		// The local chat icon path is derived from the package guid via EmojiPathUtils, not copied
		// from the source object.
		emojiPackage.setPathofchatIcon(EmojiPathUtils.getEmojiPath(context, emoticonPackage.getGuid(), "", 0));
		emojiPackage.setCopyright(emoticonPackage.getCopyright());
		emojiPackage.setCover(emoticonPackage.getCover());
		emojiPackage.setCreatetime(emoticonPackage.getCreatetime());
		emojiPackage.setDisplayOrder(emoticonPackage.getDisplayOrder());
		emojiPackage.setGuid(emoticonPackage.getGuid());
		emojiPackage.setIntro(emoticonPackage.getIntro());
		emojiPackage.setName(emoticonPackage.getName());
		emojiPackage.setType(emoticonPackage.getType());
		emojiPackage.setUpdatetime(emoticonPackage.getUpdatetime());
		emojiPackage.setIshaddown(ishadDown);
		emojiPackage.setIsDefaultPackage(isDefault);
		emojiPackage.setPromotion(emoticonPackage.getPromotion());
		emojiPackage.setIs_emoji(emoticonPackage.getIs_emoji());
		emojiPackage.setRecommend_pic(emoticonPackage.getRecommend_pic());
		emojiPackage.setPreload(emoticonPackage.getPreload());
		return emojiPackage;
	}
}
