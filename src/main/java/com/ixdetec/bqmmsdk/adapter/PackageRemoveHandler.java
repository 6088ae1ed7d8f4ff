/*
 * Finishes a package deletion on the handler's thread once DeleteRunnable reports the row index.
 * It announces the removal, drops the row, persists the remaining order and closes the progress
 * dialog.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.json.JSONArray;

class PackageRemoveHandler extends Handler {
    final EmojiPackageAdapter adapter;

    PackageRemoveHandler(EmojiPackageAdapter adapter) {
        super();

        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 0x12367:
            // The broadcast goes first because it reads the entry at arg1 before remove shifts the
            // later rows down.
            adapter.broadcastPackageRemoved(1, adapter.packages.get(msg.arg1).getGuid(), adapter.packages.get(msg.arg1));
            adapter.packages.remove(msg.arg1);
            adapter.notifyDataSetChanged();

            // Example: with packages a, b, c and arg1 equal to 1, b is broadcast, a and c remain,
            // and the order is stored as the JSON array ["a","c"].
            JSONArray array = new JSONArray();
            for (EmojiPackage emo : adapter.packages) {
                array.put(emo.getGuid());
            }
            PreferenceUtils.putString(adapter.context, "key_order_file", "key_order", array.toString());

            adapter.progressDialog.dismiss();
            break;
        }
    }
}
