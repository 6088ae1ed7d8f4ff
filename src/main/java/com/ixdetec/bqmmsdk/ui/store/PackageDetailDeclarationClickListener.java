/*
 * Opens the service declaration screen from the package detail screen. It puts the declaration
 * address in a bundle under the "declarationURL" key and launches the screen through the detail's
 * openActivity helper.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PackageDetailDeclarationClickListener implements View.OnClickListener {
    final EmojiPackageDetail packageDetail;

    PackageDetailDeclarationClickListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(packageDetail, ServiceDeclaration.class);
        Bundle b = new Bundle();
        b.putString("declarationURL",
                "");
        intent.putExtras(b);
        packageDetail.openActivity(packageDetail, intent);
    }
}
