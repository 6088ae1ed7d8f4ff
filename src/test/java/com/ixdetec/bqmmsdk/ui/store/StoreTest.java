/*
 * Shared helpers for the store tests, plus the tests of the store package list itself. Screens
 * open in a chain: a click starts an activity, next takes that intent from the starter's shadow,
 * pauses the starter if its controller is in screens, then builds the new screen and records it.
 * openStore adds the host's controller first, so the host is paused when the store opens. row and
 * button walk the categories' packages in the same nested order, which is how a guid is turned
 * into a download-button index.
 */
package com.ixdetec.bqmmsdk.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.example.ChatActivity;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A tall screen, so that the store shows all of its rows. */
@Config(qualifiers = "h1000dp")
public class StoreTest extends HostTestBase {

    /**
     * Maps each built activity to its controller so that next, or a test, can pause it; it is
     * static and is also used from other test classes in this package.
     */
    static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** Opens the screen the activity started last; the screen it covers is paused, as on a device. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started some other screen; the started intent has been taken
        // off the shadow's queue.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (screens.containsKey(from)) {
            screens.get(from).pause();
        }
        // setup runs the new screen through create, start and resume before it is recorded.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    static EmojiPackageList openStore(ChatActivity host) throws Exception {
        screens.put(host, hostController);
        // The store is opened by clicking the keyboard view with this id; the host must already be
        // in screens so that next pauses it.
        BQMM.getInstance().getKeyboard().findViewById(0x14000001).performClick();
        final EmojiPackageList store = next(host, EmojiPackageList.class);
        await("store list", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Three buttons are the three store packages spread over the two categories
                // checked in the tests.
                return store.adapter != null && buttons(store).size() == 3;
            }
        });
        return store;
    }

    /**
     * Returns null when no package has the guid, so a wrong guid fails as a NullPointerException
     * in the caller.
     */
    static EmoticonPackage row(EmojiPackageList store, String guid) {
        for (int g = 0; g < store.categories.size(); g++) {
            for (EmoticonPackage pack : store.categories.get(g).getEmoticonPackages()) {
                if (pack.getGuid().equals(guid)) {
                    return pack;
                }
            }
        }
        return null;
    }

    static List<DownloadButton> buttons(EmojiPackageList store) throws Exception {
        return find((View) read(store, "listView"), DownloadButton.class);
    }

    /** The row buttons stand in the order of the categories' packages. */
    static DownloadButton button(EmojiPackageList store, String guid) throws Exception {
        // index counts packages across all categories in order. With categories [a, b] and [c],
        // guid c gives index 2, the third button. This only holds while every row is laid out,
        // hence the tall screen.
        int index = 0;
        for (int g = 0; g < store.categories.size(); g++) {
            for (EmoticonPackage pack : store.categories.get(g).getEmoticonPackages()) {
                if (pack.getGuid().equals(guid)) {
                    return buttons(store).get(index);
                }
                index++;
            }
        }
        return null;
    }

    /** J16: banner and categories, each row download / downloaded / downloading. */
    @Test
    public void storeListsCategoriesWithDownloadStates() throws Exception {
        ChatActivity host = launchHost();
        install(host, "pkg-big");
        // A stored downloading state for pkg-more must give downstate "2" and a label starting
        // with the downloading text. The installed pkg-big gives "1", and the untouched
        // pkg-preload gives "0".
        PreferenceUtils.putString(app, "package_downstate", "pkg-more", "downloading");
        EmojiPackageList store = openStore(host);
        // The banner shows two indicator points.
        assertEquals(2, ((android.view.ViewGroup) read(store, "pointGroup")).getChildCount());
        assertEquals(2, store.categories.size());
        assertEquals("1", row(store, "pkg-big").getDownstate());
        assertEquals("0", row(store, "pkg-preload").getDownstate());
        assertEquals("2", row(store, "pkg-more").getDownstate());
        assertEquals("已下载", button(store, "pkg-big").getText().toString());
        assertEquals("下载", button(store, "pkg-preload").getText().toString());
        assertTrue(button(store, "pkg-more").getText().toString().startsWith("下载中"));
    }

    /** J17: a row's Download shows progress, then downloaded; the keyboard gains the tab. */
    @Test
    public void rowDownloadInstallsPackage() throws Exception {
        final ChatActivity host = launchHost();
        final EmojiPackageList store = openStore(host);
        button(store, "pkg-preload").performClick();
        // The downstate becomes "2" as soon as the click runs, before the download ends.
        assertEquals("2", row(store, "pkg-preload").getDownstate());
        await("downloaded", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "已下载".equals(button(store, "pkg-preload").getText().toString())
                        && tabIndex(host, "pkg-preload") >= 0;
            }
        });
        // A finished download must be reported to the server's package/query endpoint with the
        // package guid.
        assertTrue(server.received("package/query").toString().contains("pkg-preload"));
    }

    /** J18: with the server down the store shows its failure layout; Retry loads the list. */
    @Test
    public void failureThenRetry() throws Exception {
        ChatActivity host = launchHost();
        server.stop();
        // This is openStore without its wait, since the list never fills while the server is down.
        screens.put(host, hostController);
        BQMM.getInstance().getKeyboard().findViewById(0x14000001).performClick();
        final EmojiPackageList store = next(host, EmojiPackageList.class);
        await("failure layout", new Callable<Boolean>() {
            public Boolean call() {
                return store.failedLayout.getVisibility() == View.VISIBLE;
            }
        });
        server.start();
        // The server was restarted first, so the retry must hide the failure layout and load both
        // categories.
        store.failedLayout.retryButton.performClick();
        await("list after retry", new Callable<Boolean>() {
            public Boolean call() {
                return store.failedLayout.getVisibility() == View.GONE && store.categories.size() == 2
                        && store.adapter != null;
            }
        });
        // A second successful load keeps the list the adapter shows.
        store.failedLayout.retryButton.performClick();
        settle();
        await("list after a second load", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return store.adapter.getGroupCount() == 2 && buttons(store).size() == 3;
            }
        });
    }
}
