/*
 * Tests downloads started from the keyboard, and the store button's new-emoji badge. Download
 * buttons on the recommend and preload pages are clicked, then the test waits for the keyboard to
 * gain the package's tab, found by name. The badge test clicks the store button and checks the
 * store activity that starts and the stored clickShopTab event. It then restarts the process to
 * see the badge stay hidden.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.example.ChatActivity;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import org.junit.Test;

import java.util.concurrent.Callable;

public class KeyboardDownloadTest extends HostTestBase {

    /**
     * Installs finish in the background, so this polls until a tab with that name exists.
     */
    private static void awaitTab(final ChatActivity activity, final String tab) throws Exception {
        await(tab + " tab", new Callable<Boolean>() {
            public Boolean call() {
                return tabIndex(activity, tab) >= 0;
            }
        });
    }

    /** J13: Download on a recommended package shows progress, then the keyboard gains its tab. */
    @Test
    public void recommendTabDownloadAddsTab() throws Exception {
        ChatActivity activity = launchHost();
        View page = showTab(activity, tabIndex(activity, "recommend"));
        DownloadButton button = (DownloadButton) find(page, DownloadButton.class).get(0);
        button.performClick();
        // The private state field reads 1 right after the click, before the download has finished.
        assertEquals(1, read(button, "state"));
        awaitTab(activity, "pkg-big");
        // The install is reported to the server with the package's guid.
        assertTrue(server.received("package/query").toString().contains("pkg-big"));
    }

    /** J14: Download on the preload package installs it as a tab. */
    @Test
    public void preloadTabDownloadInstallsPackage() throws Exception {
        final ChatActivity activity = launchHost();
        final int preload = tabIndex(activity, "preload");
        // The preload page gets its emoticons later, so the test waits for a download button to
        // appear on it.
        await("preload page with its emoticons", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !find(showTab(activity, preload), DownloadButton.class).isEmpty();
            }
        });
        EmoticonPageFragment page = (EmoticonPageFragment) keyboardPager(activity).getAdapter()
                .instantiateItem(keyboardPager(activity), preload);
        // Given the first five emoticons, firstPage returns all five.
        assertEquals(5, page.firstPage(page.emoticons.subList(0, 5)).size());
        find(showTab(activity, preload), DownloadButton.class).get(0).performClick();
        awaitTab(activity, "pkg-preload");
        // Once installed, the preload tab is gone and the package has its own tab.
        assertEquals(-1, tabIndex(activity, "preload"));
    }

    /**
     * J15: the store button shows the new-emoji badge until the store is opened, and the next
     * start keeps it hidden; the click's event says the badge was showing.
     */
    @Test
    public void newEmojiBadgeClearsWhenStoreOpens() throws Exception {
        ChatActivity activity = launchHost();
        BQMMKeyboard keyboard = BQMM.getInstance().getKeyboard();
        assertEquals(View.VISIBLE, keyboard.newEmojiImage.getVisibility());
        keyboard.storeButton.performClick();
        assertEquals(View.GONE, keyboard.newEmojiImage.getVisibility());
        assertEquals(EmojiPackageList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String shopTabParam = null;
        // The last clickShopTab event found is kept; its param must carry isNew "1" because the
        // badge was visible at click time.
        for (BQMMEvent event : new EmojiDao(app).getAllEvents()) {
            if (event.getEvent_title().equals("clickShopTab")) {
                shopTabParam = event.getEvent_param();
            }
        }
        assertTrue(shopTabParam, shopTabParam.contains("\"isNew\":\"1\""));

        // The badge state must survive a fresh process start.
        restartProcess();
        launchHost();
        final BQMMKeyboard next = BQMM.getInstance().getKeyboard();
        // Waits for newEmojiTip to load, so a hidden badge is the real result and not a state that
        // hasn't loaded yet.
        await("new-emoji tip", new Callable<Boolean>() {
            public Boolean call() {
                return next.newEmojiTip != null;
            }
        });
        assertEquals(View.GONE, next.newEmojiImage.getVisibility());
    }
}
