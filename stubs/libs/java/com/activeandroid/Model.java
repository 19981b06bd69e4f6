package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Stand-in for the ActiveAndroid ORM: base class of a stored row. The subclass needs @Table, a
 * public no-argument constructor and String @Column fields; ActiveAndroid keeps the row key.
 */
public abstract class Model {

    static final String ID = "Id";

    /**
     * Inserts the row.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                values.put(column, (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ActiveAndroid.database().insert(ActiveAndroid.table(getClass()), null, values);
    }
}
