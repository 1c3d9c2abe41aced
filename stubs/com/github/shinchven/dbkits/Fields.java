// Replacement for the maker's dbkits library (not served): written from WebpageDatabase's calls.
package com.github.shinchven.dbkits;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stored fields of a class: its own and inherited instance fields, less the ignored ones. */
final class Fields {

    private Fields() {
    }

    static List<Field> of(Class<?> type, String... ignoreFields) {
        List<String> ignored = Arrays.asList(ignoreFields);
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic() && !ignored.contains(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
