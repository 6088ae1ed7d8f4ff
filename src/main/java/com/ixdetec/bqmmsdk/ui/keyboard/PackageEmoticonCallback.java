/*
 * Handles the emoticon list for the keyboard's first package. On code 0 the list is stored on the
 * keyboard, set on the first package of packageCategory and passed to startEmoticonDownload. A
 * non-zero code or a request error clears initRequested and sends the keyboard_init_fail
 * notification.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class PackageEmoticonCallback implements ResultCallback<EmoticonPackage> {
    final BQMMKeyboard keyboard;

    PackageEmoticonCallback(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onSuccess(ApiResult<EmoticonPackage> apiResult) {
        if (apiResult.getCode() == 0) {
            keyboard.emoticons = apiResult.getData().getEmoticions();
            keyboard.packageCategory.getEmoticonPackages().get(0).setEmoticions(keyboard.emoticons);
            keyboard.startEmoticonDownload(keyboard.emoticons);
        } else {
            KJLoger.debug("errorcode=" + apiResult.getCode() + " when getPackageEmoticion");
            // Both failure paths run the same two steps in this order.
            keyboard.initRequested = false;

            keyboard.refreshByNotify("keyboard_init_fail", "", null);
        }
    }

    @Override
    public void onError(Throwable error) {
        keyboard.initRequested = false;

        keyboard.refreshByNotify("keyboard_init_fail", "", null);
    }
}
