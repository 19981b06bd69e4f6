package org.zl.jtapp.model;

/**
 * A second-level category. id is a String, as in SortResult.
 */
public class SubSortDataResult {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
