/*
 * Finds the default emojis that match a piece of text and shows up to three of them in a popup
 * just above an anchor view, closing it after 4 seconds. The caller gets the shared task from
 * create, sets the anchor, text and listener, then runs it. run queries EmojiDao and posts
 * PopupShowTask to the UI thread. That task calls showPopup and starts a Timer, whose
 * PopupDismissTask posts PopupDismissRunnable back to the UI thread to call dismissPopup. The
 * helper classes read and write popupWindow, dismissTimer, anchorView and context directly, and
 * context must be an Activity.
 */
package com.ixdetec.bqmmsdk.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.PopupEmojiAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.EmojiSelectListener;
import com.ixdetec.bqmmsdk.widget.EmojiListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class BQMMPopupViewTask implements Runnable {

	View anchorView;
	Context context;
	PopupWindow popupWindow;

	private String emojiText;
	private EmojiSelectListener emojiSelectListener;

	/**
	 * Everything is stored under one fixed key, so the map holds at most one task.
	 */
	private static HashMap<String, BQMMPopupViewTask> instances = new HashMap<String, BQMMPopupViewTask>();
	private static String lastContextClassName = "";

	public static BQMMPopupViewTask create(Context context) {
		return getOrCreate(context);
	}

	/**
	 * The stored task is reused only when the context has the same class name as the last one. A
	 * new Activity instance of the same class therefore gets the old task, still holding the
	 * earlier context.
	 */
	private static synchronized BQMMPopupViewTask getOrCreate(Context context) {
		BQMMPopupViewTask popTask = instances.get("BQMMPopViewTaskContext");
		if (lastContextClassName.equals(context.getClass().getName())) {
			if (popTask == null) {
				popTask = new BQMMPopupViewTask(context);
				lastContextClassName = context.getClass().getName();
				instances.put("BQMMPopViewTaskContext", popTask);
			}
		} else {
			popTask = new BQMMPopupViewTask(context);
			lastContextClassName = context.getClass().getName();
			instances.put("BQMMPopViewTaskContext", popTask);
		}

		return popTask;
	}

	private BQMMPopupViewTask(Context context) {
		this.context = context;
	}

	public void setPopupViewAnchor(View view) {
		anchorView = view;
	}

	public void setEmojiEmoText(String emoText) {
		this.emojiText = emoText;
	}

	public void setOnPopupViewEmojiSelectListener(EmojiSelectListener listener) {
		this.emojiSelectListener = listener;
	}

	List<PopupWindow> popupWindows = new ArrayList<PopupWindow>();
	Timer dismissTimer;

	/**
	 * The database query runs on the calling thread, and only the popup work moves to the UI
	 * thread.
	 */
	public void run() {
		// 获取表情包的EmojiDao
		EmojiDao emojiDao = new EmojiDao(context);
		// 获取默认表情包的emoji
		List<Emoji> emojiList = emojiDao.getDefaultEmojisByText(emojiText);

		((Activity) context).runOnUiThread(new PopupShowTask(this, emojiList));
	}

	/**
	 * Without a listener set by the caller, a PopupEmojiListener is created once and kept.
	 */
	final EmojiSelectListener getEmojiSelectListener() {
		if (emojiSelectListener == null) {
			emojiSelectListener = new PopupEmojiListener(this);
		}
		return emojiSelectListener;
	}

	/**
	 * Cancelling the timer first stops a dismissal that is still pending from firing later, after
	 * a newer popup has been shown.
	 */
	final void dismissPopup() {
		if (popupWindow != null) {
			if (dismissTimer != null) {
				dismissTimer.cancel();
			}
			popupWindow.dismiss();
		}
	}

	@SuppressLint("NewApi")
	final PopupWindow showPopup(View anchor, EmojiSelectListener listener, List<Emoji> emojiList) {
		Context context = anchor.getContext();

		// keep at most three emojis
		if (emojiList.size() > 3) {
			// Removing index 3 over and over shifts the later items down until only three remain.
			for (int i = 3; i < emojiList.size();) {
				emojiList.remove(i);
			}
		}

		LinearLayout llPopup = new LinearLayout(context);
		llPopup.setBackgroundDrawable(DrawableFactory.loadNinePatchDrawable("bqmm_pop_1.9.png", context));
		llPopup.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(this.context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(this.context, 15));

		EmojiListView emojiListView = new EmojiListView(context);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emojiListView.setLayoutParams(layoutParams);
		llPopup.addView(emojiListView);

		PopupEmojiAdapter adapter = new PopupEmojiAdapter(context, emojiList);

		adapter.setEmojiSelectListener(listener);

		emojiListView.setAdapter(adapter);

		// Closes any earlier popup and its timer before the new one replaces it.
		dismissPopup();

		// The width is 100dp per emoji, for example 300dp for three, and the height is 100dp.
		PopupWindow popView = new PopupWindow(llPopup, DensityUtils.dip2px(context, emojiList.size() * 100), DensityUtils.dip2px(context, 100));

		int margin = 0;
		// A popup that is not focusable does not take input focus away from the current view.
		popView.setFocusable(false);
		popView.setOutsideTouchable(true);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		// show just above the anchor
		popView.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + margin, location[1] - popView.getHeight());
		return popView;
	}
}
