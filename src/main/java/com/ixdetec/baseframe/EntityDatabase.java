/*
 * Maps plain entity classes to SQLite tables by reflection. open creates a class's table the first
 * time this instance uses that class. values turns an entity's fields into a row, and
 * findAllByWhere turns rows back into new entities through their no-argument constructors. Only
 * non-static, non-transient fields declared on the class itself, of String, int, long, boolean,
 * Date, float or double type (boxed or not), become columns. One static instance is shared; create
 * replaces it when the application context changes or a higher version is requested. Every public
 * method locks on the instance.
 */
package com.ixdetec.baseframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.baseframe.database.table.TableUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small ORM on SQLite: one table per entity class (named by TableUtils), one column per field
 * named as the field, the int field id as the key. Booleans are stored as 0/1 and dates as ms.
 * One instance per process, shared by every caller.
 */
public class EntityDatabase {
    private static final String DB_NAME = "bqmmsdk.db";
    /**
     * The shared instance; create replaces it rather than changing it in place.
     */
    private static EntityDatabase instance;

    private final Context appContext;
    /**
     * The version this helper was opened at; the versioned create compares against it to decide
     * whether to reopen.
     */
    private final int version;
    private final SQLiteOpenHelper helper;
    /**
     * Tables already created through this instance, so CREATE TABLE runs at most once per table
     * per instance; a new instance starts empty and simply reruns the IF NOT EXISTS statement.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private EntityDatabase(Context appContext, int version, final DbUpdateListener listener) {
        this.appContext = appContext;
        this.version = version;
        this.helper = new SQLiteOpenHelper(appContext, DB_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // All migration is left to the listener; without one, an upgrade only changes the
                // stored version, and existing tables keep their old columns because open uses IF
                // NOT EXISTS.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * The shared instance, opened at the version the file already has when none is open yet.
     */
    public static synchronized EntityDatabase create(Context context) {
        Context app = context.getApplicationContext();
        // The instance is keyed by application context, so calls made from different activities of
        // the same app share one instance.
        if (instance == null || instance.appContext != app) {
            // This overload never triggers onUpgrade and attaches no listener.
            instance = new EntityDatabase(app, storedVersion(app), null);
        }
        return instance;
    }

    public static synchronized EntityDatabase create(Context context, int version, DbUpdateListener listener) {
        Context app = context.getApplicationContext();
        // The instance is replaced when none exists, the context differs, or the requested version
        // is higher, so the version only ever rises. For example, with the instance at 2, a
        // request for 3 reopens at 3 with the new listener, while a request for 1 returns the
        // instance at 2 and ignores that listener.
        if (instance == null || instance.appContext != app || instance.version < version) {
            if (instance != null && instance.appContext == app) {
                // Only an instance for the same context is closed; an instance for another context
                // is dropped without closing.
                instance.helper.close();
            }
            instance = new EntityDatabase(app, version, listener);
            // Opening right away makes SQLiteOpenHelper run onUpgrade, and so the listener, inside
            // create rather than on the first query.
            instance.helper.getWritableDatabase();
        }
        return instance;
    }

    /**
     * Reads the version stored in the file without opening it for writing. A missing file or a
     * stored 0 gives 1, because SQLiteOpenHelper rejects versions below 1.
     */
    private static int storedVersion(Context app) {
        File file = app.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            return 1;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return Math.max(1, db.getVersion());
        } finally {
            db.close();
        }
    }

    /**
     * Returns every row of the class's table, as findAllByWhere with no filter does.
     */
    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /**
     * The where text is used as it is, after WHERE. Never returns null.
     */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        List<T> list = new ArrayList<T>();
        // open runs first so the table exists even for a class never saved, which returns an empty
        // list instead of raising a missing-table error.
        Cursor cursor = open(clazz).query(TableUtils.getTableName(clazz), null, where, null, null, null, null);
        try {
            // Each result column is matched to a field once per query. Columns with no matching
            // field stay null and are skipped, so extra columns left in an older table are
            // ignored.
            Field[] columns = new Field[cursor.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = field(clazz, cursor.getColumnName(i));
            }
            while (cursor.moveToNext()) {
                // The class needs an accessible no-argument constructor; otherwise the reflective
                // exception is rethrown as IllegalStateException.
                T entity = clazz.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    // An SQL NULL leaves the field at its constructor default, for example 0 for
                    // an int rather than null.
                    if (columns[i] != null && !cursor.isNull(i)) {
                        columns[i].set(entity, read(cursor, i, columns[i].getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts the entity; an id that is already set is kept, otherwise the new row id is set on it.
     */
    public synchronized void save(Object entity) {
        ContentValues values = values(entity);
        // An id of 0 is removed so AUTOINCREMENT assigns one. For example, id 0 is saved as row 7
        // and the entity gets 7, while id 5 is inserted as 5. The entity class must declare an id
        // field, because this unboxing reads it.
        if (values.getAsInteger("id") == 0) {
            values.remove("id");
        }
        // insertOrThrow raises SQLException on a failed insert, such as a duplicate id, instead of
        // returning -1.
        long rowId = open(entity.getClass()).insertOrThrow(TableUtils.getTableName(entity.getClass()), null, values);
        try {
            Field id = field(entity.getClass(), "id");
            if (id != null && id.getInt(entity) == 0) {
                // The long row id is narrowed to int.
                id.setInt(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Entities are inserted one at a time under the same lock but outside any transaction, so if
     * one fails, the earlier entities stay saved and the later ones are not saved.
     */
    public synchronized void save(List<?> entities) {
        for (Object entity : entities) {
            save(entity);
        }
    }

    /**
     * Rewrites every column of the row whose id matches the entity's id; when no row matches,
     * nothing is changed or inserted.
     */
    public synchronized void update(Object entity) {
        ContentValues values = values(entity);
        open(entity.getClass()).update(TableUtils.getTableName(entity.getClass()), values, "id = ?",
                new String[] { String.valueOf(values.getAsInteger("id")) });
    }

    /**
     * Deletes the row with the entity's id; the class must declare an id field.
     */
    public synchronized void delete(Object entity) {
        try {
            open(entity.getClass()).delete(TableUtils.getTableName(entity.getClass()), "id = ?",
                    new String[] { String.valueOf(field(entity.getClass(), "id").getInt(entity)) });
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * where is used as written after WHERE, and a null where deletes every row in the table.
     */
    public synchronized void deleteByWhere(Class<?> clazz, String where) {
        open(clazz).delete(TableUtils.getTableName(clazz), where, null);
    }

    /**
     * Returns the writable database and, the first time this instance sees the class, creates its
     * table. The id column is always INTEGER PRIMARY KEY AUTOINCREMENT, followed by one column per
     * mapped field with the type from columnType. For example, a String name and a boolean flag
     * give (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, flag INTEGER).
     */
    private SQLiteDatabase open(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TableUtils.getTableName(clazz);
        // add returns false for a table already created, which skips the DDL.
        if (checkedTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(clazz)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(columnType(field.getType()));
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /**
     * Superclass fields are never included. setAccessible lets private fields be read and written.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && columnType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Searches linearly and returns null when the name is not a mapped field.
     */
    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Returns the SQL type with its leading space, or null for an unmapped type, which fields uses
     * to skip that field.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return " TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return " INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return " REAL";
        }
        return null;
    }

    /**
     * Builds a row from every mapped field, including id; float and double values go in as double,
     * and other numbers as long.
     */
    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    // Given the types fields accepts, only a String reaches this branch.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Reverses values by reading column i as the field's type. Both double and Double fall through
     * to the last branch.
     */
    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any non-zero stored value reads as true.
            return cursor.getInt(i) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(i));
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }
}
