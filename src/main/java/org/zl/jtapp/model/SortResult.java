/*
 * Public-field record with ids, path, city, status, creation time, order number and name; it has
 * no behavior.
 */
package org.zl.jtapp.model;

public class SortResult {
    
    
    public String id;
    public int    com_id;
    public int    parent_id;
    public String path;
    public long   city_id;
    public int    status;
    public long   create_time;
    public int    order_num;
    public String name;
}
