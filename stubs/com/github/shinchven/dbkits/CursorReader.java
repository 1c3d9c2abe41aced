// Replacement for the maker's dbkits library (not served): written from WebpageDatabase's calls.
package com.github.shinchven.dbkits;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Maps the rows of a cursor to objects, field by column name; absent columns keep defaults. */
public final class CursorReader {

    private CursorReader() {
    }

    public static <T> List<T> read(Cursor cursor, Class<T> type, String... ignoreFields) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T obj = type.getDeclaredConstructor().newInstance();
                for (Field field : Fields.of(type, ignoreFields)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(obj, value(cursor, index, field.getType()));
                    }
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return list;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? (t == boolean.class ? (Object) false : (Object) 0) : null;
        }
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        return c.getBlob(i);
    }
}
