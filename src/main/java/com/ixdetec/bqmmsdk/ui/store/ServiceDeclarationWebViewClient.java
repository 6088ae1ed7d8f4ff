/*
 * Web view client for the terms screen. When a page finishes, it dismisses the loading layout, and
 * it does not call the parent's handling of that callback.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.webkit.WebView;

class ServiceDeclarationWebViewClient extends TermsWebViewClient {
	final ServiceDeclaration declaration;

	ServiceDeclarationWebViewClient(ServiceDeclaration declaration) {
		super(declaration);
		this.declaration = declaration;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		declaration.emptyLayout.dismiss();
	}
}
