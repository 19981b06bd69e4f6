package org.zl.jtapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A search word kept in the local database for the search history.
 */
@Table(name = "HistroySearch")
public class HistroySearch extends Model {

    @Column(name = "name")
    private String name;

    public HistroySearch() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
