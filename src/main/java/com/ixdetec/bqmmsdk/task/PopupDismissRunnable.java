/*
 * Runs on the UI thread and closes the popup of the task reached through the timer task's show
 * task.
 */
package com.ixdetec.bqmmsdk.task;

class PopupDismissRunnable implements Runnable{
	final  PopupDismissTask  timerTask;
	PopupDismissRunnable(PopupDismissTask task){
		timerTask=task;
	}
	public void run() {
		
		timerTask.showTask.popupTask.dismissPopup();
	}
}
