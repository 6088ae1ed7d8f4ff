/*
 * Exercises BQMM.initConfig against the stub server held by HostTestBase. Before the call, each
 * test seeds the EmojiDao with packages, emojis, events or files. It then waits for the static
 * lists on SdkConfig to fill and inspects the database, preferences, files on disk and the
 * requests the server recorded. A correct secret fills both lists and starts event uploads, while
 * a wrong one leaves them null. Paths under the cache directory move into the files directory, and
 * a package whose files are gone is downloaded again.
 */
package com.ixdetec.bqmmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class InitConfigTest extends HostTestBase {

    /**
     * Only the secret varies between tests; "user-1" is the uid the event upload must carry.
     */
    private void initConfig(String secret) {
        BQMM.getInstance().initConfig(app, "test-app", secret, "user-1");
    }

    /** J1: token, recommend and preload lists, database v2, event timer. */
    @Test
    public void initConfigSyncsPackagesAndUploadsEvents() throws Exception {
        // Prepares the database before initConfig so the seeded package and event already exist
        // when it runs.
        EmojiDao.init(app);
        EmojiPackage stored = new EmojiPackage();
        stored.setGuid("pkg-big");
        // The default-package flag makes pkg-big count as downloaded, so the loop below expects
        // downstate "1" for it alone.
        stored.setIsDefaultPackage("1");
        new EmojiDao(app).saveEmojiPackage(stored);
        // A stored event that the upload timer must later send and then delete.
        Analytics.countEvent(app, "clickSendButton");

        initConfig("test-secret");
        await("packages synced", new Callable<Boolean>() {
            public Boolean call() {
                return SdkConfig.emoticonPackages != null && SdkConfig.emojiPackages != null;
            }
        });
        for (EmoticonPackage pack : SdkConfig.emoticonPackages) {
            // Each recommended package must read "1" exactly when its guid is the seeded one and
            // "0" otherwise; the guid is the failure message, so a failure names the package.
            assertEquals(pack.getGuid(), pack.getGuid().equals("pkg-big") ? "1" : "0", pack.getDownstate());
        }
        assertEquals("pkg-preload", SdkConfig.emojiPackages.get(0).getGuid());
        assertFalse(SdkConfig.emojiPackages.get(0).isIshaddown());
        // Opens the file read-only to read the schema version the SDK left behind.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bqmmsdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        db.close();

        // J22: the timer's first run uploads the stored event once and removes it.
        await("events uploaded", new Callable<Boolean>() {
            public Boolean call() {
                return !server.received("events").isEmpty() && new EmojiDao(app).getAllEvents().isEmpty();
            }
        });
        // The stored event reaches the server as the event_title of the first entry in its events
        // array.
        assertEquals("clickSendButton", server.received("events").get(0).getJSONArray("events")
                .getJSONObject(0).getString("event_title"));
        assertEquals("user-1", server.received("events").get(0).getString("uid"));
        assertEquals("test-secret", ApiManager.getAppSecret());
    }

    @Test
    public void wrongSecretLeavesListsEmpty() throws Exception {
        initConfig("wrong-secret");
        // A second token request means the first was refused; settle then lets pending work finish
        // before the lists are read.
        await("token refused", new Callable<Boolean>() {
            public Boolean call() {
                return server.received("token").size() >= 2;
            }
        });
        settle();
        // Without a token neither list is assigned, so both stay null rather than empty.
        assertNull(SdkConfig.emoticonPackages);
        assertNull(SdkConfig.emojiPackages);
    }

    /** J23: files under cacheDir move to filesDir; a package whose files are gone is fetched again. */
    @Test
    public void initConfigMigratesCachedPackages() throws Exception {
        EmojiDao.init(app);
        EmojiDao dao = new EmojiDao(app);
        // The old layout sits under cacheDir, where migration looks for package folders.
        File oldDir = new File(app.getCacheDir(), "mmemoji_cache/pkg-big");
        oldDir.mkdirs();
        // pkg-big has its files, so it gets moved; pkg-more has rows but no files, so it is the
        // package that must be fetched again.
        saveOld(dao, "pkg-big", "face-hello", oldDir, true);
        saveOld(dao, "pkg-more", "emo-more-0", new File(app.getCacheDir(), "mmemoji_cache/pkg-more"), false);
        // A copy that fails (a file stands where the new folder goes) leaves the old paths.
        File unmoved = new File(app.getCacheDir(), "mmemoji_cache/pkg-old");
        unmoved.mkdirs();
        saveOld(dao, "pkg-old", "emo-old", unmoved, true);
        new File(app.getFilesDir(), "mmemoji_cache").mkdirs();
        // A plain file occupies pkg-old's target folder path, so its copy fails and its emoji
        // keeps the cache path.
        new File(app.getFilesDir(), "mmemoji_cache/pkg-old").createNewFile();
        EmojiPackage more = dao.getEmojiPackagesByGuid("pkg-more").get(0);
        // Points the chat icon at the stub server so the re-download of pkg-more can fetch it.
        more.setChatIcon(server.apiUrl().replace("/api", "/files/icon-more.png"));
        dao.saveEmojiPackage(more);

        initConfig("test-secret");
        // No await: the move finishes inside initConfig, so the new path is already stored when
        // the call returns.
        final String movedImage = EmojiPathUtils.getEmojiPath(app, "pkg-big", "face-hello", 2);
        assertEquals(movedImage, dao.getEmojisByGuid("face-hello").get(0).getPathofImage());
        assertTrue(new File(movedImage).exists());
        assertEquals(new File(unmoved, "IMAGE_emo-old.gif").getPath(), dao.getEmojisByGuid("emo-old").get(0).getPathofImage());
        // The stored SDK version preference reads 2 once migration has run.
        assertEquals(2, PreferenceUtils.getInt(app, "BQMMSDKVersion", "BQMMSDKVersion"));
        // The re-download runs in the background, so the test waits for both its image file and
        // the package/query report.
        await("missing package downloaded again", new Callable<Boolean>() {
            public Boolean call() {
                return new File(EmojiPathUtils.getEmojiPath(app, "pkg-more", "emo-more-0", 1)).exists()
                        && !server.received("package/query").isEmpty();
            }
        });
    }

    /**
     * Writes one default package and one default emoji whose icon, thumb and image paths point
     * into dir. When withFiles is true it also creates those three files with one byte each;
     * otherwise the rows point at files that do not exist.
     */
    private static void saveOld(EmojiDao dao, String pkg, String guid, File dir, boolean withFiles)
            throws Exception {
        EmojiPackage pack = new EmojiPackage();
        pack.setGuid(pkg);
        pack.setIsDefaultPackage("1");
        pack.setPathofchatIcon(new File(dir, "title_keyboard_icon.png").getPath());
        dao.saveEmojiPackage(pack);
        Emoji emoji = new Emoji();
        emoji.setGuid(guid);
        emoji.setEmoCode(guid);
        emoji.setPackageId(pkg);
        emoji.setIsDefaultEmoji("1");
        emoji.setPathofThumb(new File(dir, "THUMB_" + guid + ".png").getPath());
        emoji.setPathofImage(new File(dir, "IMAGE_" + guid + ".gif").getPath());
        dao.saveEmoji(emoji);
        if (withFiles) {
            for (String name : new String[] { "title_keyboard_icon.png", "THUMB_" + guid + ".png", "IMAGE_" + guid + ".gif" }) {
                FileOutputStream out = new FileOutputStream(new File(dir, name));
                out.write(1);
                out.close();
            }
        }
    }
}
