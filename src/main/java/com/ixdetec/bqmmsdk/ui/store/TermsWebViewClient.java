/*
 * Only the error callback is overridden, toggling two views held by the ServiceDeclaration.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The terms page's client: a page that fails to load shows the failure layout.
 */
class TermsWebViewClient extends WebViewClient {
    final ServiceDeclaration owner;

    TermsWebViewClient(ServiceDeclaration owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The loading overlay is hidden before the failure layout appears, replacing the spinner
        // with the failure view.
        owner.emptyLayout.dismiss();
        owner.failedLayout.setVisibility(View.VISIBLE);
    }
}
