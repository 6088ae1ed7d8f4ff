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

	public static volatile int fetchCount;
	
	public static volatile int retryCount;

	/**
	 * Where package zips are downloaded from (guid + ".zip").
	 */
	public static volatile String packageHost = "http://emoji-packages.example/";
	
	public final static String logTag = FileUtils.getTag(FileDownloader.class);
}
