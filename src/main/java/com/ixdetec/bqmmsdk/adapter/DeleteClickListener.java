/*
 * Handles a tap on a package row's delete button. It ignores rapid repeat taps, shows the
 * adapter's shared progress dialog and starts the deletion on a new thread through DeleteRunnable.
 * It then records an analytics event that carries the package's guid.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DeleteClickListener implements OnClickListener {
    final EmojiPackageAdapter adapter;
    /**
     * Row index captured when getView bound this button; DeleteRunnable and PackageRemoveHandler
     * both use it to pick the package.
     */
    final int position;
    DeleteClickListener(EmojiPackageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
            if (FileUtils.isFastDoubleClick()) {
                return;
            }
            adapter.progressDialog.show();
            new Thread(new DeleteRunnable(this)).start();

            BQMMEventParam param = new BQMMEventParam();
            param.setPackageId(adapter.packages.get(position).getGuid());
            Analytics.countEventWithParam(adapter.context, AnalyticsEvent.removePackageOnMyEmojisPage.toString(), param);
    }
}
