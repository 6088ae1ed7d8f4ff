/*
 * Upgrades the emoji database schema, and only for a move from version 1 to version 2; any other
 * version pair leaves the database unchanged. It adds the new package and emoji columns, skipping
 * any that already exist, and then fills the new flag columns from the older default markers.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.baseframe.DbUpdateListener;
import com.ixdetec.baseframe.database.table.TableUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/**
 * 表情数据库升级
 */
final class EmojiDatabaseUpgrader implements DbUpdateListener {
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (1 == oldVersion) {
            switch (newVersion) {
                case 2:
                    // The columns are added with no declared type, which SQLite accepts.
                    String sql1 = "ALTER TABLE " + TableUtils.getTableName(EmojiPackage.class) + " ADD COLUMN tab_type";
                    String sql2 = "ALTER TABLE " + TableUtils.getTableName(EmojiPackage.class) + " ADD COLUMN promotion";
                    String sql3 = "ALTER TABLE " + TableUtils.getTableName(EmojiPackage.class) + " ADD COLUMN is_emoji";
                    String sql4 = "ALTER TABLE " + TableUtils.getTableName(EmojiPackage.class) + " ADD COLUMN recommend_pic";

                    // 判读数据库是否已存在字段，没有则添加
                    if (!EmojiDao.tableHasColumn(db, TableUtils.getTableName(EmojiPackage.class), "tab_type")) {
                        db.execSQL(sql1);
                    }
                    if (!EmojiDao.tableHasColumn(db, TableUtils.getTableName(EmojiPackage.class), "promotion")) {
                        db.execSQL(sql2);
                    }
                    if (!EmojiDao.tableHasColumn(db, TableUtils.getTableName(EmojiPackage.class), "is_emoji")) {
                        db.execSQL(sql3);
                    }
                    if (!EmojiDao.tableHasColumn(db, TableUtils.getTableName(EmojiPackage.class), "recommend_pic")) {
                        db.execSQL(sql4);
                    }

                    String sql5 = "ALTER TABLE " + TableUtils.getTableName(Emoji.class) + " ADD COLUMN isEmoji";
                    if (!EmojiDao.tableHasColumn(db, TableUtils.getTableName(Emoji.class), "isEmoji")) {
                        db.execSQL(sql5);
                    }

                    // These updates must follow the ALTER steps, because the columns they set must
                    // already exist. The flag is the inverse of the default marker: a package
                    // stored with isDefaultPackage '1' gets is_emoji 0. Rows whose marker is
                    // neither '1' nor '0' keep a null is_emoji.
                    String sql6 = "UPDATE " + TableUtils.getTableName(EmojiPackage.class) + " SET is_emoji= 0"
                            + " WHERE isDefaultPackage = '1'";
                    String sql7 = "UPDATE " + TableUtils.getTableName(EmojiPackage.class) + " SET is_emoji= 1"
                            + " WHERE isDefaultPackage = '0'";
                    db.execSQL(sql6);
                    db.execSQL(sql7);

                    // Emoji rows follow the same rule as packages: isDefaultEmoji '0' becomes
                    // isEmoji 1.
                    String sql8 = "UPDATE " + TableUtils.getTableName(Emoji.class) + " SET isEmoji= 0"
                            + " WHERE isDefaultEmoji = '1'";
                    String sql9 = "UPDATE " + TableUtils.getTableName(Emoji.class) + " SET isEmoji= 1"
                            + " WHERE isDefaultEmoji = '0'";
                    db.execSQL(sql8);
                    db.execSQL(sql9);

                    break;
            }
        }
    }
}
