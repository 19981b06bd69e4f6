package org.zl.jtapp.model;

import java.util.List;

/**
 * One page of a list: the page count and the rows of the page.
 */
public class PageResult<T> {

    private int total_page;
    private List<T> datas;

    public int getTotal_page() {
        return total_page;
    }

    public List<T> getDatas() {
        return datas;
    }
}
