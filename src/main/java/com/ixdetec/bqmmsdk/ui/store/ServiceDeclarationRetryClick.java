/*
 * Retry control on the terms screen: it hides the failed layout, then loads the page again, which
 * shows the loading layout.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

class ServiceDeclarationRetryClick implements View.OnClickListener {
	final ServiceDeclaration declaration;

	ServiceDeclarationRetryClick(ServiceDeclaration declaration) {
		this.declaration = declaration;
	}

	@Override
	public void onClick(View v) {
		declaration.failedLayout.setVisibility(View.GONE);
		declaration.loadTermsPage();
	}
}
