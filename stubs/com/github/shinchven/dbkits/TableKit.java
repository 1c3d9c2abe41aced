// Replacement for the maker's dbkits library (not served): written from WebpageDatabase's calls.
package com.github.shinchven.dbkits;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Makes and updates a table named after a class, one column for each of its stored fields. */
public final class TableKit {

    private TableKit() {
    }

    public static void createTable(Class<?> type, SQLiteDatabase db, String... ignoreFields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName()).append(" (");
        List<Field> fields = Fields.of(type, ignoreFields);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(definition(fields.get(i)));
        }
        db.execSQL(sql.append(")").toString());
    }

    /** Creates the table when it is missing, else adds the columns of fields it lacks. */
    public static void updateTable(Class<?> type, SQLiteDatabase db, String... ignoreFields) {
        createTable(type, db, ignoreFields);
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + type.getSimpleName() + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        for (Field field : Fields.of(type, ignoreFields)) {
            if (!columns.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + type.getSimpleName() + " ADD COLUMN " + definition(field));
            }
        }
    }

    private static String definition(Field field) {
        if (field.getName().equals("_id")) {
            return "_id INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        Class<?> t = field.getType();
        String sqlType;
        if (t == String.class) {
            sqlType = "TEXT";
        } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            sqlType = "REAL";
        } else if (t == Date.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
            sqlType = "INTEGER";
        } else {
            sqlType = "BLOB";
        }
        return field.getName() + " " + sqlType;
    }
}
