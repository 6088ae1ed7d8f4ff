/*
 * Tests EmojiDao against a real Robolectric SQLite database: an upgrade from a hand-built
 * version-1 schema, replace-by-guid saves of emojis and packages, and the filters of the emoji
 * queries. Each test calls EmojiDao.init before creating a DAO. The emoji helper fills only the
 * fields these queries read.
 */
package com.ixdetec.bqmmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.ixdetec.baseframe.database.table.TableUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The arguments fill guid, code, text, image path, default flag and emoji flag, in that order.
     */
    static Emoji emoji(String guid, String code, String text, String image, String isDefault, boolean isEmoji) {
        Emoji emoji = new Emoji();
        emoji.setGuid(guid);
        emoji.setEmoCode(code);
        emoji.setEmoText(text);
        emoji.setPathofImage(image);
        emoji.setIsDefaultEmoji(isDefault);
        emoji.setIsEmoji(isEmoji);
        return emoji;
    }

    /** J24: a version-1 database gains the v2 columns and its flags are backfilled. */
    @Test
    public void upgradesVersionOneDatabase() {
        // Table names come from TableUtils, so the hand-made schema uses the same tables the DAO
        // reads.
        String pkgTable = TableUtils.getTableName(EmojiPackage.class);
        String emojiTable = TableUtils.getTableName(Emoji.class);
        // Written directly to the bqmmsdk.db file, before init runs.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bqmmsdk.db"), null);
        // This schema has no column for a package's emoji flag, tab type or promotion, nor for an
        // emoji's emoji flag.
        v1.execSQL("CREATE TABLE " + pkgTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, name TEXT,"
                + " intro TEXT, author TEXT, banner TEXT, chatIcon TEXT, pathofchatIcon TEXT, copyright TEXT,"
                + " cover TEXT, createtime INTEGER, updatetime INTEGER, displayOrder INTEGER, type TEXT,"
                + " preload TEXT, isDefaultPackage TEXT, ishaddown INTEGER)");
        v1.execSQL("CREATE TABLE " + emojiTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, emoCode TEXT,"
                + " emoText TEXT, mainImage TEXT, thumbail TEXT, packageId TEXT, pathofThumb TEXT, pathofImage TEXT,"
                + " isDefaultEmoji TEXT)");
        // Two packages that differ only in the default flag: 'default' has '0', 'big' has '1'.
        v1.execSQL("INSERT INTO " + pkgTable + " (guid, isDefaultPackage) VALUES ('default', '0'), ('big', '1')");
        // Emojis: e1 with code 'small' and flag '0', e2 with code 'face' and flag '1'.
        v1.execSQL("INSERT INTO " + emojiTable + " (guid, emoCode, isDefaultEmoji) VALUES ('e1', 'small', '0'),"
                + " ('e2', 'face', '1')");
        // Version 1 is stored in the file, so init finds an older database and upgrades it.
        v1.setVersion(1);
        v1.close();

        EmojiDao.init(context);

        EmojiDao dao = new EmojiDao(context);
        // After the upgrade only e1, the 'small' row, counts as an emoji; e2 does not.
        List<Emoji> small = dao.getEmojiOnly();
        assertEquals(1, small.size());
        assertEquals("small", small.get(0).getEmoCode());
        // The backfill makes 'default' an emoji package and leaves 'big' as not one.
        assertTrue(dao.getEmojiPackagesByGuid("default").get(0).is_emoji());
        assertFalse(dao.getEmojiPackagesByGuid("big").get(0).is_emoji());
        EmojiPackage pack = dao.getEmojiPackagesByGuid("big").get(0);
        // Saving tab_type and promotion shows the new columns are writable; reading tab_type "2"
        // back proves the row was updated.
        pack.setTab_type("2");
        pack.setPromotion(1);
        dao.saveEmojiPackage(pack);
        assertEquals("2", dao.getEmojiPackagesByGuid("big").get(0).getTab_type());
    }

    @Test
    public void saveEmojiReplacesSameGuidAndPackageUpdatesInPlace() {
        EmojiDao.init(context);
        EmojiDao dao = new EmojiDao(context);
        // Saving the same guid twice keeps one row, with the new code and the first row's id.
        dao.saveEmoji(emoji("g1", "old", "t", "/a", "1", false));
        int id = dao.getEmojisByGuid("g1").get(0).getId();
        dao.saveEmoji(emoji("g1", "new", "t", "/a", "1", false));
        List<Emoji> rows = dao.getEmojisByGuid("g1");
        assertEquals(1, rows.size());
        assertEquals("new", rows.get(0).getEmoCode());
        assertEquals(id, rows.get(0).getId());

        // Packages also match by guid: the second save overwrites the name and download flag in
        // the first row, and that row's id must equal the first object's id.
        EmojiPackage pack = new EmojiPackage();
        pack.setGuid("p1");
        pack.setName("first");
        dao.saveEmojiPackage(pack);
        EmojiPackage again = new EmojiPackage();
        again.setGuid("p1");
        again.setName("second");
        again.setIshaddown(true);
        dao.saveEmojiPackage(again);
        List<EmojiPackage> packages = dao.getAllEmojiPackages();
        assertEquals(1, packages.size());
        assertEquals("second", packages.get(0).getName());
        assertTrue(packages.get(0).isIshaddown());
        assertEquals(pack.getId(), packages.get(0).getId());
    }

    @Test
    public void emojiQueriesPickTheRightRows() {
        EmojiDao.init(context);
        EmojiDao dao = new EmojiDao(context);
        // Row a has text Smile, an image and flag "1"; b has no image; c has flag "0" and is an
        // emoji; d has text with an apostrophe, flag "1" and is an emoji.
        dao.saveEmoji(emoji("a", "c1", "Smile", "/img", "1", false));
        dao.saveEmoji(emoji("b", "c2", "smile", null, "1", false));
        dao.saveEmoji(emoji("c", "c3", "SMILE", "/img", "0", true));
        dao.saveEmoji(emoji("d", "c4", "it's", "/img", "1", true));

        // Text matches ignoring case. b drops out for its null image and c for its "0" flag; d
        // shows that emoji rows are not excluded as such.
        List<Emoji> byText = dao.getDefaultEmojisByText("sMiLe");
        assertEquals(1, byText.size());
        assertEquals("a", byText.get(0).getGuid());
        // The apostrophe in the text must not break the lookup.
        assertEquals("d", dao.getDefaultEmojisByText("IT'S").get(0).getGuid());

        // c and d are the emoji rows; a and b are not.
        List<Emoji> only = dao.getEmojiOnly();
        assertEquals(2, only.size());
        assertTrue(only.get(0).isEmoji());
        // An unknown code gives an empty list, not null.
        assertEquals(0, dao.getEmojisByCode("missing").size());
    }
}
