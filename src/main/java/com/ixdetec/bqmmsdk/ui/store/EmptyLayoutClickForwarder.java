/*
 * Passes clicks on the empty layout to its registered listener, but only while clickEnabled is set
 * and a listener exists; otherwise the click is dropped.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

class EmptyLayoutClickForwarder implements View.OnClickListener {
    final EmptyLayout emptyLayout;
    EmptyLayoutClickForwarder(EmptyLayout emptyLayout){
        this.emptyLayout=emptyLayout;
    }
    @Override
    public void onClick(View v) {
        if (emptyLayout.clickEnabled) {
            if (emptyLayout.clickListener != null) {
                emptyLayout.clickListener.onClick(v);
            }
        }
    }
}
