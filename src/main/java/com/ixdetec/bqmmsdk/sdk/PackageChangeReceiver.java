/*
 * Forwards broadcasts with action notification_package to BQMM's keyboard, passing the change
 * action, the package guid and the serialized package taken from the intent extras.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class PackageChangeReceiver extends BroadcastReceiver {
	final BQMM bqmm;

	PackageChangeReceiver(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("notification_package")) {
			String str_action = intent.getStringExtra("packagechange_action");
			String str_guid = intent.getStringExtra("packagechange_content");
			EmojiPackage epackage = (EmojiPackage) (intent.getSerializableExtra("packagechange_package"));
			// The package extra may still be null here; only a missing action or guid stops the
			// refresh.
			if (str_action != null && str_guid != null) {
				this.bqmm.keyboard.refreshByNotify(str_action, str_guid, epackage);
			}
		}
	}
}
