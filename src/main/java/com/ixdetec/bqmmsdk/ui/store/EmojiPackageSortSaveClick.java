/*
 * Finish control on the sort screen. When a drag changed the order, it stores the adapter's
 * package guids in display order as a JSON array under the order preference key. It then sends a
 * SORT download event through the EmojiObservable singleton. In either case it closes the screen.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;

import org.json.JSONArray;

class EmojiPackageSortSaveClick implements View.OnClickListener {
    final EmojiPackageSort sort;

    EmojiPackageSortSaveClick(EmojiPackageSort sort) {
        this.sort = sort;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        sort.progressDialog.show();
        if (sort.orderChanged) {
            JSONArray jsonArray = new JSONArray();
            // Reads sortAdapter directly, so initWidget must have built it before a changed order
            // can be saved.
            for (EmojiPackage item : sort.sortAdapter.getPackages()) {
                jsonArray.put(item.getGuid());
            }
            PreferenceUtils.putString(sort.context, "key_order_file", "key_order", jsonArray.toString());
            DownloadEvent e = new DownloadEvent();
            e.status = DownloadStatus.SORT;
            EmojiObservable.getInstance().notifyChanged(e);
        }
        sort.progressDialog.dismiss();
        sort.onBackPressed();
    }
}
