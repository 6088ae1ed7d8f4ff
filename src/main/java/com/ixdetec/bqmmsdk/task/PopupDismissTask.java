/*
 * Fires on the Timer's own thread and passes the dismissal to the Activity's UI thread, because
 * the popup must be closed there.
 */
package com.ixdetec.bqmmsdk.task;

import android.app.Activity;

import java.util.TimerTask;

class PopupDismissTask extends TimerTask{
		final PopupShowTask showTask;
		PopupDismissTask(PopupShowTask task){
			showTask=task;
		}
		@Override
		public void run() {
			((Activity)showTask.popupTask.context).runOnUiThread(new PopupDismissRunnable(this));
			
		}
		
	}
