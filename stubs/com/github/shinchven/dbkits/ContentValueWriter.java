// Replacement for the maker's dbkits library (not served): written from WebpageDatabase's calls.
package com.github.shinchven.dbkits;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Writes an object's fields into ContentValues, dates as milliseconds. Fields of types a column
 * can't hold (lists and other objects) are left out.
 */
public final class ContentValueWriter {

    private ContentValueWriter() {
    }

    public static ContentValues objectToContentValues(Object obj, String... ignoreFields) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Fields.of(obj.getClass(), ignoreFields)) {
                Object v = field.get(obj);
                String key = field.getName();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Date) {
                    values.put(key, ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).longValue());
                } else if (v instanceof String) {
                    values.put(key, (String) v);
                } else if (v instanceof byte[]) {
                    values.put(key, (byte[]) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return values;
    }
}
