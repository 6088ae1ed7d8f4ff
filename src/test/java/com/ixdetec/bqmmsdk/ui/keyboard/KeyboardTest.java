/*
 * Drives the chat host's emoji keyboard through a first start, a restart and a start with the
 * server down. Each test launches the host against the stub server from HostTestBase. It checks
 * the keyboard's tab string, the stored emoji rows and the page grid, then changes the server or
 * process state and checks again. The second test writes to the database before any activity
 * exists, so its order matters: init, save, stop the server, then build the activity.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.example.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

public class KeyboardTest extends HostTestBase {

    /** J2: the default package is installed from its zip, and the next start reads the database. */
    @Test
    public void firstStartInstallsDefaultPackageAndNextStartUsesDatabase() throws Exception {
        ChatActivity activity = launchHost();
        assertEquals("recommend,default,preload", tabs(activity));
        assertTrue(new File(EmojiPathUtils.getEmojiPath(app, "pkg-default", "emo-smile", 1)).exists());
        assertEquals(10, new EmojiDao(app).getEmojisByPackageId("pkg-default").size());
        GridView grid = find(showTab(activity, 1), GridView.class).get(0);
        // The ten stored emojis plus one trailing entry give 11 cells; position 10 holds that
        // entry, whose code is delete_flag.
        assertEquals(11, grid.getCount());
        assertEquals("delete_flag", ((Emoji) grid.getItemAtPosition(10)).getEmoCode());

        // The server is stopped after the restart, so the second launch can fill the keyboard only
        // from what the first run stored; its tab string is then only "default".
        restartProcess();
        server.stop();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class).setup().get();
        settle();
        assertEquals("default", tabs(again));
        assertEquals(11, find(currentPage(again), GridView.class).get(0).getCount());
    }

    @Test
    public void serverDownShowsErrorAndRefreshLoads() throws Exception {
        // A stored small-emoji package whose emojis are gone, and no default package.
        EmojiDao.init(app);
        // The package is marked default and small-emoji but is saved with no emojis, so it gets a
        // tab whose page has no grid.
        EmojiPackage stored = new EmojiPackage();
        stored.setGuid("pkg-more");
        stored.setIsDefaultPackage("1");
        stored.setIs_emoji(true);
        new EmojiDao(app).saveEmojiPackage(stored);
        server.stop();
        final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        await("error page", new Callable<Boolean>() {
            public Boolean call() {
                return !find(activity.getWindow().getDecorView(), FailedLoadLayout.class).isEmpty();
            }
        });
        assertEquals("default,pkg-more", tabs(activity));
        assertEquals(0, find(showTab(activity, 1), GridView.class).size());
        showTab(activity, 0);
        // The server must be back before the retry click, otherwise the refresh fails again and
        // the wait below times out.
        server.start();
        FailedLoadLayout failed = find(activity.getWindow().getDecorView(), FailedLoadLayout.class).get(0);
        failed.retryButton.performClick();
        await("default package after refresh", new Callable<Boolean>() {
            public Boolean call() {
                return tabs(activity).contains("default") && new EmojiDao(activity).getEmojisByPackageId("pkg-default").size() == 10;
            }
        });
        // The tab is found by name because the shown code does not fix its position after the
        // refresh.
        View page = showTab(activity, tabIndex(activity, "default"));
        assertEquals(11, find(page, GridView.class).get(0).getCount());
    }
}
