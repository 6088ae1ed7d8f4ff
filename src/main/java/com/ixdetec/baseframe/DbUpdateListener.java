/*
 * Lets the caller migrate tables when the database opens at a higher version.
 */
package com.ixdetec.baseframe;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级回调, called from the open helper's onUpgrade.
 */
public interface DbUpdateListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
