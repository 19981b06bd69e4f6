/*
 * Models a three-level region tree filled by Gson. A province holds cityList, each city holds
 * areaList, and each area ends with a plain list of strings under its own areaList key. Every
 * level overrides toString to return only its name, so anything that shows these objects through
 * toString displays the region name. A missing name makes toString return null.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinceBean {
    /**
     * cityList : [{"areaList":[{"areaList":[""],"create_time":0,"id":0,"level":0,"name":"","order_num":0,"parent_id":0,"path":"","status":0}],"create_time":0,"id":0,"level":0,"name":"","order_num":0,"parent_id":0,"path":"","status":0}]
     * create_time : 0
     * id : 0
     * level : 0
     * name :
     * order_num : 0
     * parent_id : 0
     * path :
     * status : 0
     */
    
    @SerializedName("cityList")
    public List<CityListBean> cityList;
    @SerializedName("create_time")
    public long               createTime;
    /**
     * id, level, parentId and orderNum are ints at every level, so a JSON number above 2147483647
     * in those keys makes Gson reject the whole parse.
     */
    @SerializedName("id")
    public int                id;
    @SerializedName("level")
    public int                level;
    @SerializedName("name")
    public String             name;
    @SerializedName("order_num")
    public int                orderNum;
    @SerializedName("parent_id")
    public int                parentId;
    @SerializedName("path")
    public String             path;
    @SerializedName("status")
    public int                status;
    
    /**
     * Returns the bare name. A widget that renders objects through toString shows exactly this
     * text.
     */
    @Override
    public String toString() {
        return name;
    }
    
    /**
     * One city inside a province, with the same scalar fields as the province and its districts
     * under areaList.
     */
    public static class CityListBean {
        /**
         * areaList : [{"areaList":[""],"create_time":0,"id":0,"level":0,"name":"","order_num":0,"parent_id":0,"path":"","status":0}]
         * create_time : 0
         * id : 0
         * level : 0
         * name :
         * order_num : 0
         * parent_id : 0
         * path :
         * status : 0
         */
        
        @SerializedName("areaList")
        public List<AreaListBean> areaList;
        @SerializedName("create_time")
        public long               createTime;
        @SerializedName("id")
        public int                id;
        @SerializedName("level")
        public int                level;
        @SerializedName("name")
        public String             name;
        @SerializedName("order_num")
        public int                orderNum;
        @SerializedName("parent_id")
        public int                parentId;
        @SerializedName("path")
        public String             path;
        @SerializedName("status")
        public int                status;
    
        @Override
        public String toString() {
            return name;
        }
    
    
        /**
         * Innermost level. Its areaList holds strings rather than beans, so the tree stops here.
         */
        public static class AreaListBean {
            /**
             * areaList : [""]
             * create_time : 0
             * id : 0
             * level : 0
             * name :
             * order_num : 0
             * parent_id : 0
             * path :
             * status : 0
             */
            
            @SerializedName("create_time")
            public long         createTime;
            @SerializedName("id")
            public int          id;
            @SerializedName("level")
            public int          level;
            @SerializedName("name")
            public String       name;
            @SerializedName("order_num")
            public int          orderNum;
            @SerializedName("parent_id")
            public int          parentId;
            @SerializedName("path")
            public String       path;
            @SerializedName("status")
            public int          status;
            /**
             * Gson matches by key, so placing this list last here, while the outer levels put it
             * first, does not affect parsing.
             */
            @SerializedName("areaList")
            public List<String> areaList;
            
            
            @Override
            public String toString() {
                return name;
            }
    
        }
    }
}
