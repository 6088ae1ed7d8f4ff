/*
 * The UI-thread step of showing the popup: an empty result closes any popup that is open, and a
 * non-empty one shows a popup and schedules its dismissal.
 */
package com.ixdetec.bqmmsdk.task;

import java.util.List;
import java.util.Timer;

class PopupShowTask implements Runnable{
	final BQMMPopupViewTask popupTask;
	final List emojiList;
	PopupShowTask(BQMMPopupViewTask task,List list){
		popupTask=task;
		emojiList=list;
	}
	public void run() {
		if (emojiList.size() <= 0) {
			popupTask.dismissPopup();
		} else {
			popupTask.popupWindow = popupTask.showPopup(popupTask.anchorView, popupTask.getEmojiSelectListener(), emojiList);

			PopupDismissTask popupDismissTask = new PopupDismissTask(this);

			// Any earlier timer has already been cancelled by the dismissPopup call inside
			// showPopup, so this new Timer replaces it.
			popupTask.dismissTimer = new Timer();
			popupTask.dismissTimer.schedule(popupDismissTask, 4000);
		}

	}
}
