package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ActiveAndroid ORM: the table part of a Select or Delete, run by execute().
 */
public class From<T extends Model> {

    private final Class<T> type;
    private final boolean delete;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * Select: every row, oldest first. Delete: removes every row and returns an empty list.
     */
    public List<T> execute() {
        if (delete) {
            ActiveAndroid.deleteAll(type);
            return new ArrayList<>();
        }
        return ActiveAndroid.selectAll(type);
    }
}
