package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Stand-in for the ActiveAndroid ORM: base class of a stored row. The subclass needs @Table, a
 * public no-argument constructor and @Column fields; ActiveAndroid keeps the row key.
 */
public abstract class Model {

    static final String ID = "Id";

    Long id;

    /**
     * Inserts the row the first time, and updates the same row after that.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.table(getClass());
        if (id == null) {
            id = ActiveAndroid.database().insert(table, null, values);
        } else {
            ActiveAndroid.database().update(table, values, ID + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
