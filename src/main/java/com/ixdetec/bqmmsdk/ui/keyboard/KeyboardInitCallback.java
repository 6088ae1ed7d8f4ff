/*
 * Handles the category reply that starts the keyboard. On code 0 with data, it stores the category
 * and requests detail for its first package. Any other code, and any error, clears initRequested
 * and posts the keyboard_init_fail refresh.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.exceptions.ApiException;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

class KeyboardInitCallback implements ResultCallback<PackageCategory> {
    final BQMMKeyboard owner;

    KeyboardInitCallback(BQMMKeyboard owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult<PackageCategory> result) {
        // Only code 0 counts as success. The category is stored on the owner before the null
        // check, so KeyboardDownloadListener keeps ignoring events while it is null.
        if (result.getCode().intValue() == 0) {
            owner.packageCategory = result.getData();
            if (owner.packageCategory == null) {
                // No category data fails the start like an error, so it can be retried.
                onError(new ApiException("no keyboard category"));
                return;
            }
            List<EmoticonPackage> packages = owner.packageCategory.getEmoticonPackages();
            // Only the first package is requested, so the list must hold at least one entry.
            owner.requestPackageDetail(packages.get(0).getGuid());
        } else {
            KJLoger.debug("errorcode="
                    + result.getCode() + "when getCategoryDetailsByCode");
            owner.initRequested = false;
            owner.refreshByNotify("keyboard_init_fail", "", null);
        }
    }

    @Override
    public void onError(Throwable error) {
        owner.initRequested = false;
        owner.refreshByNotify("keyboard_init_fail", "", null);
    }
}
