/*
 * Rebuilds the settings screen's package list when a package-change broadcast reports an addition:
 * it reloads the packages, wraps them in a new adapter and sets that adapter on the list view.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetec.bqmmsdk.adapter.EmojiPackageAdapter;

class EmojiPackageSettingReceiver extends BroadcastReceiver {
    final EmojiPackageSetting setting;

    EmojiPackageSettingReceiver(EmojiPackageSetting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("notification_package")) {
            String notification = intent.getStringExtra("notification_package");
            String action = intent.getStringExtra("packagechange_action");
            // Only a notification value of "1" together with the add action triggers a reload.
            // equals is called on both extras, so a broadcast with this action must carry both.
            if (notification.equals("1") && action.equals("packagechange_action_add")) {
                setting.packages = setting.loadPackages();
                setting.adapter = new EmojiPackageAdapter(setting.packages, setting.context);
                setting.packageList.setAdapter(setting.adapter);
            }
        }
    }
}
