/*
 * BQMM is a lazily created singleton that joins an emoji keyboard, edit view and send button to
 * server APIs and a local emoji store. initConfig sets the API credentials, initialises the DAO
 * and cache, requests two package lists and starts a repeating timer; load must follow setKeyboard
 * and setSendButton, because it calls methods on both, and it registers a local broadcast receiver
 * that destory removes. The fetch*ByCodeList methods resolve each code locally into a list of maps
 * keyed "the_emoji" and "the_position". When any code is missing they ask the server for those
 * codes, and a response handler fills the maps, saves new emojis, and then either calls back or
 * passes the codes still left to EmojiDownloader.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.baseframe.utils.SystemInfo;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.DefaultMessageParser;
import com.ixdetec.bqmmsdk.sdk.cache.EmojiCacheManager;
import com.ixdetec.bqmmsdk.task.BQMMPopupViewTask;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmsdk.utils.EmojiDownloader;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.PackageConverter;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.services.open.EmojiApi;
import com.ixdetec.sop.api.services.open.PackageApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供表情管理、表情键盘等功能
 */
public class BQMM {
	/**
	 * Built when the instance is created and bound to it; it is first scheduled in initConfig.
	 */
	private TimerTask updateTask = new BQMMTimerTask(this);
	BQMMKeyboard keyboard;

	BQMMEditView editView;

	private BQMMSendButton sendButton;

	/**
	 * 发送消息监听
	 */
	IBqmmSendMessageListener sendMsgListener;

	/**
	 * Stays null until setMessageParser or load sets it; getMessageParser covers the null case.
	 */
	private IMessageParser messageParser;

	/**
	 * Created in initConfig, which schedules updateTask on it.
	 */
	private Timer updateTimer;

	/**
	 * The period between timer runs: 120000 ms is two minutes. The first run has a delay of 0, so
	 * it starts at once.
	 */
	private int updateIntervalMs = 120000;

	Context appContext;

	private static BQMM instance;

	/**
	 * 表情包通知广播的过滤器
	 */
	private IntentFilter intentFilter;

	/**
	 * 广播
	 */
	private LocalBroadcastManager broadcastManager;

	/**
	 * 接收表情包通知广播
	 */
	private PackageChangeReceiver packageReceiver;

	/**
	 * Synchronized so that two threads calling it at the same time cannot each create an instance.
	 */
	public static synchronized BQMM getInstance() {
		if (instance == null) {
			instance = new BQMM();
		}
		return instance;
	}

	/**
	 * 初始化配置
	 * @param application 全局context
	 * @param appId
	 * @param appSecret
	 */
	public void initConfig(Context application, String appId, String appSecret) {
		// Passes an empty string as the user, which becomes the API user token.
		initConfig(application, appId, appSecret, "");
	}

	/**
	 * Returns null until initConfig has run.
	 */
	public Context getApplicationContext() {
		return appContext;
	}

	/**
	 * 初始化配置
	 * @param application 全局context
	 * @param appId
	 * @param appSecret
	 * @param user        用户id
	 */
	@SuppressLint("NewApi")
	public void initConfig(Context application, String appId, String appSecret,
			String user) {
		// Kept for later calls: uploadEvents, parseMsg, the receiver registration and the fetch
		// handlers all use it, so those need initConfig to have run first.
		appContext = application;
		ApiManager.initialize(appId, appSecret);
		ApiManager
				.setAppVersion(SystemInfo
						.getAppVersion(application));
		ApiManager
				.setPlatform(SystemInfo.getPlatform());
		ApiManager.setUserToken(user);
		ApiManager.setDeviceId("sdk");
		ApiManager.setAppSecret(appSecret);
		// The WebView exists only to read the default user agent string, which is then stored
		// through setUserId. The view is destroyed straight after the read.
		WebView webView = new WebView(application);
		webView.layout(0, 0, 0, 0);
		WebSettings settings = webView.getSettings();
		String userAgent = settings.getUserAgentString();
		webView.destroy();
		ApiManager.setUserId(userAgent);
		PreferenceUtils
				.getPreferences(application, "package_downstate");
		EmojiDao.init(application);
		EmojiCacheManager.initCache(application);
		// Each request names a callback object built with this instance, and the results are
		// handled there.
		syncEmoticonPackages();
		syncEmojiPackages();
		// 定时执行后台任务
		updateTimer = new Timer();
		// A TimerTask can be scheduled only once, so calling initConfig a second time on the same
		// instance makes Timer.schedule throw IllegalStateException.
		updateTimer.schedule(updateTask, 0, updateIntervalMs);
	}

	/**
	 * Changes only the user token, which later requests read through ApiManager.getUserToken.
	 */
	public void setAppUserID(String mAppUserID) {
		ApiManager.setUserToken(mAppUserID);
	}

	/**
	 * Writes the same shared field as setBQMMSDKMode: true gives "bqmm_im" and false gives
	 * "bqmm_cm". Every reader of SdkConfig.sdkMode sees the change, because the field is static
	 * and volatile.
	 */
	public void setBQMMEditType(boolean mEditType){
		if(mEditType){
			SdkConfig.sdkMode="bqmm_im";
		}
		else{
			SdkConfig.sdkMode = "bqmm_cm";
		}
	}

	/**
	 * 设置sdk表情输入模式
	 * @param value  对外的一个属性
	 */
	public void setBQMMSDKMode(boolean value) {
		// Does the same as setBQMMEditType.
		if(value){
			SdkConfig.sdkMode="bqmm_im";
		}
		else{
			SdkConfig.sdkMode = "bqmm_cm";
		}
	}

	/**
	 * 只供sdk内部使用: uploads the stored analytics events.
	 */
	final void uploadEvents() {
		// A fresh DAO is made on each call. When the store returns null or no events, nothing is
		// sent; otherwise the DAO and the same list are passed on to the upload callback.
		EmojiDao dao = new EmojiDao(appContext);
		List list = dao.getAllEvents();
		if (list != null && list.size() > 0)
			ApiManager.reportEvents(appContext, list,
					new EventUploadCallback(this, dao, list));
	}

	/**
	 * 表情键盘相关的配置
	 */
	public void load() {
		// A NullPointerException is thrown here or on the next line if setKeyboard or
		// setSendButton has not been called first.
		setupKeyboard(keyboard);
		setupSendButton(sendButton);
		registerPackageReceiver();

		// 如果没有设置过自己的解析器,此处自动添加默认解析器
		if (messageParser == null) {
			// Stored here, so from now on getMessageParser returns this same object.
			messageParser = new DefaultMessageParser();
		}
	}

	/**
	 * The listener holds this instance, so keyboard events reach back into BQMM.
	 */
	private void setupKeyboard(BQMMKeyboard keyboard) {
		keyboard.initKeyboard();
		keyboard.setKeyBoardListener(new KeyboardEventListener(this));
	}

	/**
	 * 触发删除一个字符
	 * 
	 * @param editText 要删除文字的输入框
	 */
	void sendDeleteKey(EditText editText) {
		if (editText == null)
			return;
		// Builds a soft-keyboard DEL key press with zero times, repeat count, meta state, device
		// id and scan code. Only the ACTION_DOWN event is dispatched; no matching up event
		// follows. A null EditText is ignored.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		editText.dispatchKeyEvent(event);
	}

	/**
	 * 配置发送按钮事件
	 */
	private void setupSendButton(BQMMSendButton sendButton) {
		// The click handler holds this instance, so sending goes through sendMixedMessage.
		sendButton.setOnClickListener(new SendButtonClickListener(this));
	}

	/**
	 * 发送文字和表情的列表
	 * 
	 * @param messages 待发送文字和表情的列表
	 */
	void sendMixedMessage(List<Object> messages) {
		// With no listener set, nothing happens at all: no callback and no usage report.
		if (sendMsgListener != null) {
			// True as soon as one element is an Emoji. For example, ["hi", emoji] gives true and
			// ["hi"] gives false.
			boolean hasEmoji = false;
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i) instanceof Emoji) {
					hasEmoji = true;
					break;
				}
			}
			sendMsgListener.onSendMixedMessage(messages, hasEmoji);
			// Builds one Emoticon for each Emoji, in list order, copying its guid, code, text and
			// package id; plain text items are skipped. The report is sent after the listener
			// call, even when the list is empty.
			List<Emoticon> infos = new ArrayList<Emoticon>();

			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i) instanceof Emoji) {
					Emoji emoji = (Emoji) messages.get(i);
					Emoticon info = new Emoticon();
					info.setGuid(emoji.getGuid());
					info.setEmoCode(emoji.getEmoCode());
					info.setEmoText(emoji.getEmoText());
					info.setPackage_id(emoji.getPackageId());
					infos.add(info);
				}
			}
			ApiManager.reportEmojiUsage(appContext, "send", infos);
		}
	}

	public void destory() {
		// Safe to call before load, because unregisterPackageReceiver checks for nulls.
		unregisterPackageReceiver();
		if (keyboard != null) {
			keyboard.destory();
		}
	}

	/**
	 * 注册表情包通知广播
	 */
	private void registerPackageReceiver() {
		// Every call to load replaces these fields, so unregisterPackageReceiver only reaches the
		// receiver registered most recently.
		intentFilter = new IntentFilter();
		intentFilter.addAction("notification_package");

		packageReceiver=new PackageChangeReceiver(this);
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
		broadcastManager.registerReceiver(packageReceiver, intentFilter);
	}

	private void unregisterPackageReceiver() {
		// Does nothing if load never ran, because both fields are still null then.
		if (broadcastManager != null && packageReceiver != null)
			broadcastManager.unregisterReceiver(packageReceiver);
	}

	/**
	 * <p>使用消息解析器解析消息为文字和表情的列表。</p>
	 * <p>关于默认的解析规则，参见{@link DefaultMessageParser} </p>
	 *
	 * @param codestr 待解析字符串
	 * @return 解析得到的文字和表情的列表，表情以{@link com.ixdetec.bqmmsdk.bean.Emoji}表示；
	 * 字符串为空时返回null
	 */
	@SuppressLint("NewApi")
	public List<Object> parseMsg(String codestr) {
		// codestr must not be null, since isEmpty is called on it directly. An empty string
		// returns null without touching the store.
		if (codestr.isEmpty())
			return null;

		EmojiDao bqmmEmojiDao = new EmojiDao(appContext);
		// Loads every stored emoji on each call and hands them all to the parser along with the
		// text.
		List<Emoji> emojis = bqmmEmojiDao.getAllEmojis();
		return getMessageParser().parse(codestr, emojis);
	}

	/**
	 * 在新线程中执行表情预览任务
	 * 
	 * @param task {@link com.ixdetec.bqmmsdk.task.BQMMPopupViewTask}, 布局相关的事件封装辅助类
	 */
	public void startEmojiPopupView(BQMMPopupViewTask task) {
		// Each call starts a new thread for the task given.
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * 进入表情详情页
	 * 
	 * @param activity 打开表情详情页的Activity
	 * @param emojiCode 表情编码
	 */
	public void startOpenEmojiDetail(Context activity, String emojiCode) {
		// The code is put under the key "Emoji_Detail_Code". No new-task flag is added, so the
		// context passed in should be an Activity.
		Intent intent = new Intent(activity, EmojiDetail.class);
		Bundle bun = new Bundle();
		bun.putString("Emoji_Detail_Code", emojiCode);
		intent.putExtras(bun);
		activity.startActivity(intent);
	}

	/**
	 * 文字中快捷表情预览窗口
	 * @param context
	 * @param emojiText
	 * @param anchor  预览窗口对应的emoji对应的anchor
	 */
	public void startShortcutPopupWindow(Context context, String emojiText,
			View anchor) {
		// Works like startEmojiPopupView, but builds the task itself from the emoji text and the
		// anchor view.
		BQMMPopupViewTask task = BQMMPopupViewTask.create(context);
		task.setEmojiEmoText(emojiText);
		task.setPopupViewAnchor(anchor);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * 根据表情编码列表获取表情,本地没有的表情会从服务端获取
	 * @param context
	 * @param codelist 表情编码列表
	 * @param callback 返回传入的表情编码列表对应的表情列表,本地没有的表情会从服务端获取
	 */
	public void fetchEmojisByCodeList(Context context,
			final List<String> codelist,
			final IFetchEmojisByCodeListCallback callback) {
		// An empty codelist only logs and returns, so the callback is never called.
		EmojiDao bqmmEmojiDao = new EmojiDao(context);
		if (codelist.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}
		boolean missingLocally = false;// 有表情本地没有
		// For each code, a map holds either the first local Emoji with its position set to -1, or
		// the code string with its index in codelist. For example, with codelist ["a","b"] where
		// only "a" is stored locally, the list is [{a-Emoji,-1},{"b",1}].
		List<Map<String, Object>> forshow = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < codelist.size(); i++) {
			List<Emoji> list = bqmmEmojiDao.getEmojisByCode(codelist.get(i));
			Map<String, Object> m = new HashMap<String, Object>();
			if (list.size() > 0) {
				m.put("the_emoji", list.get(0));
				m.put("the_position", -1);
				forshow.add(m);
			} else {
				missingLocally = true;
				m.put("the_emoji", codelist.get(i));
				m.put("the_position", i);
				forshow.add(m);

			}
		}
		// When every code is found locally, the callback runs at once, before the method returns,
		// with the emojis in codelist order.
		if (!missingLocally) {
			List<Emoji> forshowlist = new ArrayList<Emoji>();
			for (int i = 0; i < forshow.size(); i++) {
				forshowlist.add((Emoji) forshow.get(i).get("the_emoji"));
			}
			callback.onSuccess(forshowlist);
			return;
		} else {

			fetchEmojisFromServer(bqmmEmojiDao, forshow, callback);

		}
	}

	/**
	 * 从服务端获取表情
	 * @param dao
	 * @param forshow 表情集合对应的map<"the_emoji":表情实体或编码,"the_position":-1or位置>, 本地有的表情the_position为-1
	 * @param callback 返回本地以及获取到的表情
	 */
	private void fetchEmojisFromServer(
			final EmojiDao dao,
			final List<Map<String, Object>> forshow,
			final IFetchEmojisByCodeListCallback callback) {
		// These are the codes whose position is not -1, in forshow order. For the example above
		// this is ["b"]. This list object is carried through the callback and trimmed in
		// handleEmojiResponse.
		final List<String> code = new ArrayList<String>();
		for (int i = 0; i < forshow.size(); i++) {
			if ((Integer) forshow.get(i).get("the_position") != -1) {
				code.add((String) forshow.get(i).get("the_emoji"));
			}
		}
		// The service is looked up by its class name and cast to EmojiApi.
		EmojiApi emojisFetchApi = (EmojiApi) (ApiManager
				.getClient().getService(EmojiApi.class.getName()));
		emojisFetchApi.fetchEmojisByCodes(
				appContext,
				code,
				ApiManager.getAppVersion(),
				ApiManager.getPlatform(),
				ApiManager.getUserToken(),
				new EmoticonFetchCallback(this, dao, forshow, code, callback));
	}

	/**
	 * 处理服务端返回的表情
	 * @param data 服务端返回的结果
	 * @param dao
	 * @param forshow 表情集合对应的map<"the_emoji":表情实体或编码,"the_position":-1or位置>, 本地有的表情the_position为-1
	 * @param code 本地没有的表情编码
	 * @param callback 返回本地以及获取到的表情
	 */
	protected void handleEmojiResponse(
			com.ixdetec.sop.api.models.ApiResult<Emoticon> data,
			final EmojiDao dao, final List<Map<String, Object>> forshow,
			final List<String> code, final IFetchEmojisByCodeListCallback callback) {
		// A nonzero result code, or code 0 with empty data, gives the callback null.
		if (data.getCode() == 0) {
			List<Emoticon> emoticonlist = (List<Emoticon>) data.getData();
			if (emoticonlist != null && emoticonlist.size() > 0) {
				for (int i = 0; i < emoticonlist.size(); i++) {
					// A guid counts as valid when it is non-null, is not the literal text "null",
					// and is longer than one character. A valid guid becomes a saved Emoji placed
					// into the first map that still holds the matching code string; that map keeps
					// its position, so it is not -1.
					if (emoticonlist.get(i).getGuid() != null
							&& emoticonlist.get(i).getGuid()
									.equals("null") == false
							&& emoticonlist.get(i).getGuid()
									.length() > 1) {
						final Emoji e = new Emoji();
						e.setGuid(emoticonlist.get(i).getGuid());
						e.setEmoCode(emoticonlist.get(i)
								.getEmoCode());
						e.setEmoText(emoticonlist.get(i)
								.getEmoText());
						e.setMainImage(emoticonlist.get(i)
								.getMainImage());
						e.setThumbail(emoticonlist.get(i)
								.getThumbail());
						if (emoticonlist.get(i).getPackage_id() != null)
							e.setPackageId(emoticonlist.get(i)
									.getPackage_id());
						e.setIsEmoji(emoticonlist.get(i)
								.getIsEmoji());
						dao.saveEmoji(e);
						for (int ii = 0; ii < forshow.size(); ii++) {
							if (forshow.get(ii).get(
									"the_emoji") instanceof String
									&& ((String) forshow.get(ii)
											.get("the_emoji"))
											.equals(emoticonlist
													.get(i)
													.getEmoCode())) {
								forshow.get(ii).put(
										"the_emoji", e);
								break;
							}
						}
					} else {
						// With an invalid guid, the i-th emoticon in the response is matched to
						// code.get(i) by index. The map for that code gets an Emoji carrying only
						// the code, and its position becomes -1.
						final Emoji e = new Emoji();
						e.setEmoCode(code.get(i));
						for (int ii = 0; ii < forshow.size(); ii++) {
							if (forshow.get(ii).get(
									"the_emoji") instanceof String
									&& ((String) forshow.get(ii)
											.get("the_emoji"))
											.equals(code.get(i))
									&& (Integer) forshow.get(
											ii).get(
											"the_position") != -1) {
								forshow.get(ii).put(
										"the_emoji", e);
								forshow.get(ii).put(
										"the_position", -1);
								break;
							}
						}
					}

				}
				// Removes a code once some map with position -1 holds an Emoji with that code. For
				// example, with code ["b","c"] and a response [valid "b", guid "null"], the code
				// "c" is removed and code ends as ["b"]. Codes the server did not return stay in
				// the list.
				for (int k = 0; k < code.size(); k++) {
					for (int jj = 0; jj < forshow.size(); jj++) {
						if ((Integer) (forshow.get(jj).get(
								"the_position")) == -1
								&& code.get(k).equals(
										((Emoji) (forshow.get(jj)
												.get("the_emoji")))
												.getEmoCode())) {
							code.remove(k);
							k--;
							break;
						}
					}

				}
				// The remaining codes, the maps and the callback all go to the downloader, with
				// the cache folder emojis_cache under the app files directory. Calling back is
				// then left to the downloader.
				if (code.size() > 0) {
					EmojiDownloader downloader = new EmojiDownloader(
							appContext);

					downloader
							.downloadEmojisMainImage(
									callback,
									dao,
									forshow,
									code,
									FileUtils.resolveCachePath(appContext,
											appContext
													.getFilesDir()
													+ File.separator
													+ "emojis_cache"));
				} else {

					// Only maps with position -1 are listed, in their forshow order. Entries that
					// still hold a position are left out.
					List<Emoji> forshowlist = new ArrayList<Emoji>();
					for (int i = 0; i < forshow.size(); i++) {
						if ((Integer) forshow.get(i).get(
								"the_position") == -1)
							forshowlist.add((Emoji) forshow
									.get(i).get("the_emoji"));
					}
					callback.onSuccess(forshowlist);

				}
			} else {
				callback.onSuccess(null);
				KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");

			}

		} else {
			callback.onSuccess(null);
			KJLoger.debug("errorcode= " + data.getCode()
					+ "when getEmojiDetailByCodeStr");
		}
	}

	/**
	 * 获取大表情,如果本地没有会从服务端获取
	 * 
	 * @param context
	 * @param codelist 要获取的大表情的编码列表
	 * @param callback 返回传入的表情编码列表对应的表情列表,本地没有的表情会从服务端获取
	 */
	public void fetchBigEmojiByCodeList(Context context,
			final List<String> codelist,
			final IFetchEmojisByCodeListCallback callback) {
		// Works like fetchEmojisByCodeList, except that missing codes are requested as big emojis
		// through fetchSizedEmojisFromServer with big set to true.
		EmojiDao bqmmEmojiDao = new EmojiDao(context);
		if (codelist.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}
		boolean missingLocally = false;// 有表情本地没有
		List<Map<String, Object>> forshow = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < codelist.size(); i++) {
			List<Emoji> list = bqmmEmojiDao.getEmojisByCode(codelist.get(i));
			Map<String, Object> m = new HashMap<String, Object>();
			if (list.size() > 0) {
				m.put("the_emoji", list.get(0));
				m.put("the_position", -1);
				forshow.add(m);
			} else {
				missingLocally = true;
				m.put("the_emoji", codelist.get(i));
				m.put("the_position", i);
				forshow.add(m);

			}
		}
		if (!missingLocally) {
			List<Emoji> forshowlist = new ArrayList<Emoji>();
			for (int i = 0; i < forshow.size(); i++) {
				forshowlist.add((Emoji) forshow.get(i).get("the_emoji"));
			}
			callback.onSuccess(forshowlist);
			return;
		} else {

			fetchSizedEmojisFromServer(bqmmEmojiDao, forshow, callback, true);

		}
	}

	/**
	 * 根据表情编码列表查询小表情,如果本地没有会从服务端获取
	 * 
	 * @param context
	 * @param codelist 待查询的表情编码列表
	 * @param callback 返回传入的表情编码列表对应的表情列表
	 */

	public void fetchSmallEmojiByCodeList(Context context,
			final List<String> codelist,
			final IFetchEmojisByCodeListCallback callback) {
		// Works the same way as fetchBigEmojiByCodeList, but passes false, so small emojis are
		// requested.
		EmojiDao bqmmEmojiDao = new EmojiDao(context);
		if (codelist.size() <= 0) {
			KJLoger.debug("codelist is empty");
			return;
		}
		boolean missingLocally = false;// 有表情本地没有
		List<Map<String, Object>> forshow = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < codelist.size(); i++) {
			List<Emoji> list = bqmmEmojiDao.getEmojisByCode(codelist.get(i));
			Map<String, Object> m = new HashMap<String, Object>();
			if (list.size() > 0) {
				m.put("the_emoji", list.get(0));
				m.put("the_position", -1);
				forshow.add(m);
			} else {
				missingLocally = true;
				m.put("the_emoji", codelist.get(i));
				m.put("the_position", i);
				forshow.add(m);

			}
		}
		if (!missingLocally) {
			List<Emoji> forshowlist = new ArrayList<Emoji>();
			for (int i = 0; i < forshow.size(); i++) {
				forshowlist.add((Emoji) forshow.get(i).get("the_emoji"));
			}
			callback.onSuccess(forshowlist);
			return;
		} else {

			fetchSizedEmojisFromServer(bqmmEmojiDao, forshow, callback, false);

		}
	}

	// 初始化时从服务端同步表情包数据
	private void syncEmoticonPackages() {
		// Asks the PackageApi for the emoticon package list; the result goes to
		// RecommendPackagesCallback.
		PackageApi api = (PackageApi) (ApiManager.getClient()
				.getService(PackageApi.class.getName()));
		api.fetchEmoticonPackages(ApiManager.getAppVersion(), ApiManager.getPlatform(),
				ApiManager.getUserToken(), new RecommendPackagesCallback(this));
	}

	// 初始化拉取表情包信息
	private void syncEmojiPackages() {
		// Asks for the emoji package list; the result goes to PreloadPackagesCallback.
		PackageApi api = (PackageApi) (ApiManager
				.getClient().getService(PackageApi.class.getName()));
		api.fetchEmojiPackages(ApiManager.getAppVersion(),
				ApiManager.getPlatform(),
				ApiManager.getUserToken(), new PreloadPackagesCallback(this));
	}

	/**
	 * 转换服务端数据结构，变换为 BQMM 数据结构
	 * 
	 * @param emoticonPackage 从服务端拉取到的数据
	 * @param isDefaultPackage the package's isDefaultPackage flag
	 */
	final EmojiPackage convertPackage(EmoticonPackage emoticonPackage,
			String isDefaultPackage) {
		// Uses the stored application context and passes false as the last argument to the
		// converter.
		return PackageConverter.toEmojiPackage(appContext, emoticonPackage,
				isDefaultPackage, false);

	}

	// 拉取表情 小图或者大图
	private void fetchSizedEmojisFromServer(
			final EmojiDao dao,
			final List<Map<String, Object>> forshow,
			final IFetchEmojisByCodeListCallback callback, final boolean big) {
		// Gathers the codes of the maps whose position is not -1, in forshow order, just as
		// fetchEmojisFromServer does.
		final List<String> code = new ArrayList<String>();
		for (int i = 0; i < forshow.size(); i++) {
			if ((Integer) forshow.get(i).get("the_position") != -1) {
				code.add((String) forshow.get(i).get("the_emoji"));
			}
		}
		EmojiApi emojisFetchApi = (EmojiApi) (ApiManager
				.getClient().getService(EmojiApi.class.getName()));
		// Both kinds carry big through EmoticonFetchWithFlagCallback to handleSizedEmojiResponse.
		if (big)
			emojisFetchApi.fetchBigEmojisByCodes(appContext, code,
					ApiManager.getAppVersion(), ApiManager.getPlatform(),
					ApiManager.getUserToken(),
					new EmoticonFetchWithFlagCallback(this, dao, forshow, code,
							callback, big));
		else
			emojisFetchApi.fetchSmallEmojisByCodes(appContext, code,
					ApiManager.getAppVersion(), ApiManager.getPlatform(),
					ApiManager.getUserToken(),
					new EmoticonFetchWithFlagCallback(this, dao, forshow,
							code, callback, big));
	}

	/**
	 * 处理服务端返回的大表情或小表情
	 * @param data 服务端返回的结果
	 * @param dao
	 * @param forshow 表情集合对应的map<"the_emoji":表情实体或编码,"the_position":-1or位置>, 本地有的表情the_position为-1
	 * @param code 本地没有的表情编码
	 * @param callback 返回本地以及获取到的表情
	 * @param big 大表情或者小表情
	 */
	final void handleSizedEmojiResponse(
			com.ixdetec.sop.api.models.ApiResult<Emoticon> data,
			final EmojiDao dao, final List<Map<String, Object>> forshow,
			final List<String> code, final IFetchEmojisByCodeListCallback callback,
			final boolean big) {
		// Follows the same steps as handleEmojiResponse. A nonzero result code, or code 0 with
		// empty data, gives the callback null, and the emojis found locally are dropped.
		if (data.getCode() == 0) {
			List<Emoticon> emoticonlist = (List<Emoticon>) data.getData();
			if (emoticonlist != null && emoticonlist.size() > 0) {
				for (int i = 0; i < emoticonlist.size(); i++) {
					if (emoticonlist.get(i).getGuid() != null
							&& emoticonlist.get(i).getGuid().equals("null") == false
							&& emoticonlist.get(i).getGuid().length() > 1) {
						final Emoji e = new Emoji();
						e.setGuid(emoticonlist.get(i).getGuid());
						e.setEmoCode(emoticonlist.get(i).getEmoCode());
						e.setEmoText(emoticonlist.get(i).getEmoText());
						e.setMainImage(emoticonlist.get(i).getMainImage());
						e.setThumbail(emoticonlist.get(i).getThumbail());
						if (emoticonlist.get(i).getPackage_id() != null)
							e.setPackageId(emoticonlist.get(i).getPackage_id());
						// The server's own emoji flag is not used here: a big request stores
						// isEmoji as false and a small request stores it as true.
						e.setIsEmoji(!big);
						dao.saveEmoji(e);
						for (int ii = 0; ii < forshow.size(); ii++) {
							if (forshow.get(ii).get("the_emoji") instanceof String
									&& ((String) forshow.get(ii).get(
											"the_emoji")).equals(emoticonlist
											.get(i).getEmoCode())) {
								forshow.get(ii).put("the_emoji", e);
								break;
							}
						}
					} else {
						final Emoji e = new Emoji();
						e.setEmoCode(code.get(i));
						for (int ii = 0; ii < forshow.size(); ii++) {
							if (forshow.get(ii).get("the_emoji") instanceof String
									&& ((String) forshow.get(ii).get(
											"the_emoji")).equals(code.get(i))
									&& (Integer) forshow.get(ii).get(
											"the_position") != -1) {
								forshow.get(ii).put("the_emoji", e);
								forshow.get(ii).put("the_position", -1);
								break;
							}
						}
					}

				}
				for (int k = 0; k < code.size(); k++) {
					for (int jj = 0; jj < forshow.size(); jj++) {
						if ((Integer) (forshow.get(jj).get("the_position")) == -1
								&& code.get(k).equals(
										((Emoji) (forshow.get(jj)
												.get("the_emoji"))).getEmoCode())) {
							code.remove(k);
							k--;
							break;
						}
					}
				}
				if (code.size() > 0) {
					EmojiDownloader downloader = new EmojiDownloader(
							appContext);

					// Unlike handleEmojiResponse, this calls downloadEmojis and passes big, so the
					// downloader knows which size was requested.
					downloader.downloadEmojis(
							callback,
							dao,
							forshow,
							code,
							FileUtils.resolveCachePath(appContext,
									appContext.getFilesDir() + File.separator
											+ "emojis_cache"), big);
				} else {

					List<Emoji> forshowlist = new ArrayList<Emoji>();
					for (int i = 0; i < forshow.size(); i++) {
						if ((Integer) forshow.get(i).get("the_position") == -1)
							forshowlist.add((Emoji) forshow.get(i).get(
									"the_emoji"));
					}
					callback.onSuccess(forshowlist);

				}
			} else {
				callback.onSuccess(null);
				KJLoger.debug("EmojiCode is worng when fetchEmojiByCode()");

			}

		} else {
			callback.onSuccess(null);
			KJLoger.debug("errorcode= " + data.getCode()
					+ "when getEmojiDetailByCodeStr");
		}
	}

	/**
	 * 获取 sdk 版本号
	 * @return 当前版本号
	 */
	public String getVersion() {
		// A fixed string that is returned as is.
		return "1.4.0";
	}

	/**
	 * 获取 key board
	 * @return
	 */
	public BQMMKeyboard getKeyboard() {
		return this.keyboard;
	}

	/**
	 * 设置 key baord
	 * @param keyboard
	 */
	public void setKeyboard(BQMMKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * 获取edit view
	 * @return
	 */
	public BQMMEditView getEditView() {
		return this.editView;
	}

	/**
	 * 设置 BQMMEditView
	 * @param editView
	 */
	public void setEditView(BQMMEditView editView) {
		this.editView = editView;
	}

	/**
	 * 设置发送按钮控件
	 * 
	 * @param sendButton
	 */
	public void setSendButton(BQMMSendButton sendButton) {
		this.sendButton = sendButton;
	}

	/**
	 * 获取发送按钮
	 * @return
	 */
	public BQMMSendButton getSendButton() {
		return this.sendButton;
	}

	/**
	 * 设置消息解析器，可自行定制解析规则，如需使用默认解析规则，可以忽略设置
	 *
	 * @param messageParser {@link IMessageParser},实现了解析函数的解析器
	 */
	public void setMessageParser(IMessageParser messageParser) {
		this.messageParser = messageParser;
	}

	/**
	 * 获取消息解析器
	 */
	public IMessageParser getMessageParser() {
		// When no parser is set, each call returns a new DefaultMessageParser and does not store
		// it.
		return this.messageParser == null ? new DefaultMessageParser() :
				this.messageParser;
	}

	/**
	 * 发送消息监听
	 * @param onBqmmSendMsgListener
	 */
	public void setBqmmSendMsgListener(IBqmmSendMessageListener onBqmmSendMsgListener) {
		// Setting null stops sendMixedMessage from sending anything or reporting usage.
		this.sendMsgListener = onBqmmSendMsgListener;
	}

	/**
	 * 获取发送消息监听
	 * @return
	 */
	public IBqmmSendMessageListener getBqmmSendMsgListener() {
		return this.sendMsgListener;
	}

}
