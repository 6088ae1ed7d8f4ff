/*
 * Covers the rest of the BQMM calls on a launched host. Switching the edit type changes sdkMode,
 * and the SDK reports its version string. A set user id travels with package reports. After
 * destory, a downloaded package is still stored but no longer becomes a keyboard tab. The test
 * ends by building the EmojiPackageDown activity and checking its text and image.
 */
package com.ixdetec.bqmmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDown;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.example.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class SurfaceTest extends HostTestBase {

    /** J25: mode, user id, version, destory, and the EmojiPackageDown screen. */
    @Test
    public void restOfTheSurface() throws Exception {
        ChatActivity host = launchHost();
        BQMM bqmm = BQMM.getInstance();
        // false gives mode "bqmm_cm" and true gives "bqmm_im".
        bqmm.setBQMMEditType(false);
        assertEquals("bqmm_cm", SdkConfig.sdkMode);
        bqmm.setBQMMEditType(true);
        assertEquals("bqmm_im", SdkConfig.sdkMode);
        assertEquals("1.4.0", bqmm.getVersion());

        bqmm.setAppUserID("user-42");
        install(host, "pkg-big");
        await("report with the user", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server.received("package/query").toString().contains("pkg-big");
            }
        });
        // Earlier reports may exist, so only the latest must carry the new user id.
        int reports = server.received("package/query").size();
        assertEquals("user-42", server.received("package/query").get(reports - 1).getString("uid"));

        // destory must remove exactly one observer from the shared EmojiObservable.
        int observers = EmojiObservable.getInstance().countObservers();
        bqmm.destory();
        assertEquals(observers - 1, EmojiObservable.getInstance().countObservers());
        download("pkg-more");
        await("stored", new Callable<Boolean>() {
            public Boolean call() {
                return new EmojiDao(app).getEmojiPackagesByGuid("pkg-more").size() == 1;
            }
        });
        // settle gives a tab time to appear if one were still coming; the failure message lists
        // the current tabs.
        settle();
        assertTrue(tabs(host), tabIndex(host, "pkg-more") < 0);

        EmojiPackageDown down = Robolectric.buildActivity(EmojiPackageDown.class).setup().get();
        // The screen's layout is the first child of the content frame; its first child is the text
        // and its second the image.
        ViewGroup root = (ViewGroup) ((ViewGroup) down.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("hello,你好", ((TextView) root.getChildAt(0)).getText().toString());
        assertTrue(((ImageView) root.getChildAt(1)).getBackground() != null);
    }
}
