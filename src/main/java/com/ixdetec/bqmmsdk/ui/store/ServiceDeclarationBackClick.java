/*
 * Back control on the terms screen; it only calls the activity's own back handling and records no
 * analytics event.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

class ServiceDeclarationBackClick implements View.OnClickListener {
	final ServiceDeclaration declaration;

	ServiceDeclarationBackClick(ServiceDeclaration declaration) {
		this.declaration = declaration;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		declaration.onBackPressed();
	}
}
