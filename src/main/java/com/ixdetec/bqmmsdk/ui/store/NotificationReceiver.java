/*
 * Refreshes the package list when a "notification_package" broadcast carries status "1" and a
 * fromlist extra of 0. Other actions and values are ignored.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationReceiver extends BroadcastReceiver {

	final EmojiPackageList packageList;

	NotificationReceiver(EmojiPackageList packageList){
		this.packageList=packageList;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("notification_package")){
			String status = intent.getStringExtra("notification_package");
			// A missing extra reads as 0, so broadcasts without it also trigger a refresh.
			int from = intent.getIntExtra("notification_package_fromlist", 0);
			if(status.equals("1")&&from==0){
				packageList.refresh();
			}
		}
	}

}
