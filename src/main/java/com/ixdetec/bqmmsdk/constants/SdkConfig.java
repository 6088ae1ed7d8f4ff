package com.ixdetec.bqmmsdk.constants;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.FileDownloader;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

public class SdkConfig {
	/**
	 * Holds "bqmm_im" or "bqmm_cm". Both BQMM mode setters map true to "bqmm_im" and false to
	 * "bqmm_cm".
	 */
	public static volatile String sdkMode = "bqmm_im";

	public static volatile List<EmojiPackage> emojiPackages;
	
	public static volatile List<EmoticonPackage> emoticonPackages;

	/**
	 * The keyboard's selected tab, and the inner page last selected on it; a tab's page reopens
	 * there.
	 */
	public static volatile int currentTab;
	
	public static volatile int currentTabPage;

	/**
	 * Where package zips are downloaded from (guid + ".zip").
	 */
	public static volatile String packageHost = "http://emoji-packages.example/";
	
	public final static String logTag = FileUtils.getTag(FileDownloader.class);
}
