package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.baseframe.EntityDatabase;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for our application, includes following main tables:
 * Emoji, EmojiPackage, BQMMEvent
 * 
 */
public class EmojiDao {
	private EntityDatabase db;

	public EmojiDao(Context context) {
		db = EntityDatabase.create(context);
	}

	/**
	 * save single emoji, replacing stored emojis with the same guid
	 * 
	 * @param face
	 *            the emoji need to save
	 */
	public void saveEmoji(Emoji face) {
		// Deletes every stored row with this guid, and the new emoji takes the id of the last one
		// deleted. At most one row per guid remains.
		List<Emoji> stored = db.findAllByWhere(Emoji.class,
				"guid='" + StringUtils.replaceSinglemark(face.getGuid()) + "'");
		if (stored != null && stored.size() > 0) {
			for (int i = 0; i < stored.size(); i++) {
				face.setId(stored.get(i).getId());
				db.delete(stored.get(i));
			}
		}
		db.save(face);
	}

	/**
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getAllEmojis() {
		return db.findAll(Emoji.class);
	}

	/**
	 * Only rows whose isEmoji column is 1.
	 */
	public List<Emoji> getEmojiOnly() {
		String where = "isEmoji = 1";
		return db.findAllByWhere(Emoji.class, where);
	}

	/**
	 * get the emoji by the code
	 * 
	 * @param code
	 *            the string format emoji code
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getEmojisByCode(String code) {
		String where = "emoCode='" + StringUtils.replaceSinglemark(code) + "'";
		return db.findAllByWhere(Emoji.class, where);
	}

	/**
	 * get the emoji by the guid
	 * 
	 * @param guid
	 *            the string guid of the emoji
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getEmojisByGuid(String guid) {
		String where = "guid='" + StringUtils.replaceSinglemark(guid) + "'";
		return db.findAllByWhere(Emoji.class, where);
	}

	/**
	 * get the emoji by the packageid
	 * 
	 * @param packageid
	 *            the string packageid of the emoji
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getEmojisByPackageId(String packageid) {
		String where = "packageId='" + StringUtils.replaceSinglemark(packageid) + "'";
		return db.findAllByWhere(Emoji.class, where);
	}

	/**
	 * get the default emoji by text
	 * 
	 * @param text
	 *            the string emoji text of the emoji
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getDefaultEmojisByText(String text) {
		// The text match ignores case, and rows must also have an image path and isDefaultEmoji
		// '1'.
		String where = "emoText='" + StringUtils.replaceSinglemark(text) + "'" + " COLLATE NOCASE "
				+ " AND pathofImage is not null" + " AND isDefaultEmoji = '1'";
		return db.findAllByWhere(Emoji.class, where);
	}

	/**
	 * delete emoji by package id
	 * 
	 * @param packageid
	 *            the string packageid of the emojis should delete
	 */
	public void deleteEmojisByPackageId(String packageid) {
		String where = "packageId='" + StringUtils.replaceSinglemark(packageid) + "'";
		db.deleteByWhere(Emoji.class, where);
	}

	/**
	 * get the emoji list by the code list
	 * 
	 * @param emojilistofcode
	 *            the string format emoji code list
	 * @return the emoji list quired from database
	 */
	public List<Emoji> getEmojisByCodes(List<String> emojilistofcode) {
		// Empty input returns null, not an empty list. Codes with no stored row are skipped, and
		// only the first row per code is kept, so the result can be shorter than the input.
		if (emojilistofcode.size() <= 0) {
			return null;
		}
		List<Emoji> emojis = new ArrayList<Emoji>();
		for (int i = 0; i < emojilistofcode.size(); i++) {
			List<Emoji> matches = this.getEmojisByCode(emojilistofcode.get(i));
			if (matches.size() > 0 && matches.get(0) != null) {
				emojis.add(matches.get(0));
			}
		}
		return emojis;
	}

	/**
	 * save single emoji package
	 * 
	 * @param pack
	 *            the emoji package need to save
	 */
	public void saveEmojiPackage(EmojiPackage pack) {
		List<EmojiPackage> packlist = db.findAllByWhere(EmojiPackage.class,
				"guid='" + StringUtils.replaceSinglemark(pack.getGuid()) + "'");
		if (packlist != null && packlist.size() > 0) {
			// An existing guid is updated in place under its stored id. Unlike saveEmoji, no rows
			// are deleted.
			pack.setId(packlist.get(0).getId());
			db.update(pack);
		} else {
			db.save(pack);
		}
	}

	/**
	 * @return the package list quired from database
	 */
	public List<EmojiPackage> getAllEmojiPackages() {
		return db.findAll(EmojiPackage.class);
	}

	/**
	 * get the emoji package by the guid
	 * 
	 * @param guid
	 *            the string format of the package guid
	 * @return the package quired from database
	 */
	public List<EmojiPackage> getEmojiPackagesByGuid(String guid) {
		String where = "guid='" + StringUtils.replaceSinglemark(guid) + "'";
		return db.findAllByWhere(EmojiPackage.class, where);
	}

	/**
	 * delete emoji package by guid
	 * 
	 * @param guid
	 *            the guid of the package need to delete
	 */
	public void deleteEmojiPackageByGuid(String guid) {
		String where = "guid='" + StringUtils.replaceSinglemark(guid) + "'";
		db.deleteByWhere(EmojiPackage.class, where);
	}

	/**
	 * Opens the database with version 2 and its upgrade handler.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		EntityDatabase.create(context, 2, new EmojiDatabaseUpgrader());
	}

	/**
	 * @param db
	 * @param tableName
	 * @param column
	 * @return boolean value to judge if the database has this column
	 */
	static boolean tableHasColumn(SQLiteDatabase db, String tableName, String column) {
		// Searches the table's CREATE statement text, so this is a substring test. A name that
		// appears inside another column name or type also counts. A missing table gives false, and
		// the cursor is closed either way.
		Cursor cc = db.rawQuery(String.format("select sql from sqlite_master where type = 'table' and name = '%s'",
				tableName), null);
		String tableSQL = null;
		try {
			if (cc != null && cc.moveToFirst())
				tableSQL = cc.getString(cc.getColumnIndex("sql"));
		} finally {
			if (cc != null)
				cc.close();
		}
		if (tableSQL != null && tableSQL.contains(column))
			return true;
		return false;
	}

	public void saveEvent(BQMMEvent event) {
		db.save(event);
	}

	public List<BQMMEvent> getAllEvents() {
		return db.findAll(BQMMEvent.class);
	}

	/**
	 * The whole list is stored in one save call.
	 */
	public void saveEvents(List<BQMMEvent> eventlist) {
		db.save(eventlist);
	}

	public void deleteEvents(List<BQMMEvent> eventlist) {
		for (BQMMEvent event : eventlist) {
			db.delete(event);
		}
	}
}
