/*
 * Derives each entity's table name from its full class name, so same-named classes in different
 * packages get separate tables; for example, com.a.Emoji becomes com_a_Emoji.
 */
package com.ixdetec.baseframe.database.table;

/**
 * Table names of the entity classes that EntityDatabase stores.
 */
public class TableUtils {

    /**
     * One table per entity class, named after its full class name with dots as underscores.
     */
    public static String getTableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }
}
