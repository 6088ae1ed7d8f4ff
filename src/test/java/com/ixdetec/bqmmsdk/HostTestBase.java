/*
 * Gives each Robolectric test a fresh SDK. Before a test it clears the SDK singletons and static
 * config by reflection, starts a new EmoticonServer, and points the API base URL, package host and
 * ChatActivity at it. After the test it lets pending work settle, then stops the server. Tests
 * drive the example ChatActivity and its keyboard through helpers that read the tab list from the
 * pager adapter. await and settle wait by sleeping and idling the main looper in small steps, so
 * background work and the main-thread callbacks it posts can both advance.
 */
package com.ixdetec.bqmmsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.adapter.PackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.download.PackageDownloader;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.utils.EmojiObservable;
import com.ixdetec.example.ChatActivity;
import com.ixdetec.stubs.EmoticonServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * Each test starts as a fresh process would: the SDK's singletons are dropped, a new stand-in
 * server runs, and the SDK is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected EmoticonServer server;
    /** The last host launched, to pause it when a screen covers it. */
    public static ActivityController<ChatActivity> hostController;

    /**
     * Order matters: singletons are cleared first so nothing keeps the previous test's server
     * address, and the new addresses are set before test code creates the SDK again.
     */
    @Before
    public void freshProcess() throws Exception {
        restartProcess();
        server = new EmoticonServer().start();
        ChatActivity.server = server;
        ApiManager.setBaseUrl(server.apiUrl());
        SdkConfig.packageHost = server.packageHost();
    }

    /** Lets the test's own background work finish before the next test starts. */
    @After
    public void stopServer() throws Exception {
        // Three settle rounds of at least 300 ms each, so requests still running can reach the
        // server before it stops.
        for (int i = 0; i < 3; i++) {
            settle();
        }
        server.stop();
    }

    /**
     * Drops the SDK's singletons and the receivers registered with them, as a restart of the app
     * would; stored data stays.
     */
    protected static void restartProcess() throws Exception {
        // The fields are private, so they are read by reflection. The timer is cancelled before
        // the instance is dropped, because a dropped object's Timer thread would keep firing into
        // the next test.
        Object bqmm = field(BQMM.class, "instance").get(null);
        if (bqmm != null && field(BQMM.class, "updateTimer").get(bqmm) != null) {
            ((Timer) field(BQMM.class, "updateTimer").get(bqmm)).cancel();
        }
        field(BQMM.class, "instance").set(null, null);
        field(PackageDownloader.class, "instance").set(null, null);
        // Clearing LocalBroadcastManager's instance also drops every receiver registered with it,
        // such as those a test adds in its setup.
        field(android.support.v4.content.LocalBroadcastManager.class, "mInstance").set(null, null);
        EmojiObservable.getInstance().deleteObservers();
        // Null lists make waits on SdkConfig.emoticonPackages wait for the new fetch instead of
        // passing on the last test's list.
        SdkConfig.emoticonPackages = null;
        SdkConfig.emojiPackages = null;
        SdkConfig.sdkMode = "bqmm_im";
    }

    /** A field of the object, private ones too. */
    public static Object read(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        return field(owner.getClass(), name).get(owner);
    }

    /** Installs a package of the recommend list as the store would, and waits for its tab. */
    protected static void install(final ChatActivity activity, String guid) throws Exception {
        download(guid);
        final String tab = guid;
        await(guid + " tab", new Callable<Boolean>() {
            public Boolean call() {
                return tabIndex(activity, tab) >= 0;
            }
        });
    }

    /** Starts the download of a package of the recommend list. */
    protected static void download(String guid) {
        // Needs the recommend list loaded, or the loop throws NullPointerException. A guid not in
        // the list starts nothing, and each matching entry queues its own download.
        for (com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage pack : SdkConfig.emoticonPackages) {
            if (pack.getGuid().equals(guid)) {
                com.ixdetec.bqmmsdk.utils.DownloadEvent event = new com.ixdetec.bqmmsdk.utils.DownloadEvent();
                event.setEmoticonPackage(pack);
                event.status = com.ixdetec.bqmmsdk.utils.DownloadStatus.DOWNLOADING;
                com.ixdetec.bqmmsdk.download.DownloadManager.getInstance().addDownload(event);
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of a 10 ms sleep plus an idle, so at least 15 s. The check after the
        // loop lets a condition that turned true on the last idle pass; otherwise the assertion
        // fails with the given label.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.call());
    }

    /** Lets queued main-thread work and quick background work finish. */
    public static void settle() throws Exception {
        // 30 rounds of 10 ms, so at least 300 ms, however quiet the looper already is.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the example host and waits until its keyboard shows the default package. */
    protected ChatActivity launchHost() throws Exception {
        // setup() runs the activity through create, start and resume, so its keyboard exists
        // before pager is read. The wait passes once some package has default flag "0" and a
        // non-null guid.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        hostController = controller;
        final PackagePagerAdapter adapter = pager(controller.get());
        await("default package installed", new Callable<Boolean>() {
            public Boolean call() {
                for (EmojiPackage pack : adapter.getEmojiPackages()) {
                    if ("0".equals(pack.getIsDefaultPackage()) && pack.getGuid() != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        return controller.get();
    }

    protected static BQMMKeyboard keyboard(ChatActivity activity) {
        // The activity argument is not read; the keyboard comes from the BQMM singleton.
        return BQMM.getInstance().getKeyboard();
    }

    protected static ViewPager keyboardPager(ChatActivity activity) {
        // If no view has this id, null comes back here and pager throws NullPointerException; a
        // view of another type throws ClassCastException.
        return (ViewPager) keyboard(activity).findViewById(0x14000004);
    }

    protected static PackagePagerAdapter pager(ChatActivity activity) {
        return (PackagePagerAdapter) keyboardPager(activity).getAdapter();
    }

    /** The keyboard's tabs, e.g. "recommend", "default", "preload" or a package guid. */
    protected static String tabs(ChatActivity activity) {
        StringBuilder tabs = new StringBuilder();
        for (EmojiPackage pack : pager(activity).getEmojiPackages()) {
            // The checks run in this order, so the tab type outranks the default flag. Example:
            // packages with tab_type "0", isDefaultPackage "0" and guid "pkg-more" give
            // "recommend,default,pkg-more".
            tabs.append(tabs.length() == 0 ? "" : ",").append("0".equals(pack.getTab_type()) ? "recommend"
                    : "1".equals(pack.getTab_type()) ? "preload" : "0".equals(pack.getIsDefaultPackage()) ? "default"
                    : pack.getGuid());
        }
        return tabs.toString();
    }

    /** The view of the pager's current page. */
    protected static View currentPage(ChatActivity activity) {
        ViewPager pager = keyboardPager(activity);
        // instantiateItem is asked for the current position to obtain its fragment. The cast
        // assumes the adapter's pages are support Fragments, and the view is null until that
        // fragment has made it.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView();
    }

    /** The shown views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // isShown also requires every ancestor to be visible, so children under a hidden view are
        // visited but never added. Parents are listed before their children.
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Shows the keyboard tab at this index and returns its page's view. */
    protected static View showTab(ChatActivity activity, int index) throws Exception {
        // The settle lets the pager create the new page before it is read.
        keyboardPager(activity).setCurrentItem(index);
        settle();
        return currentPage(activity);
    }

    protected static int tabIndex(ChatActivity activity, String tab) {
        // Returns -1 when no tab has that label. With no packages, tabs is "", which splits into
        // one empty label.
        return java.util.Arrays.asList(tabs(activity).split(",")).indexOf(tab);
    }
}
