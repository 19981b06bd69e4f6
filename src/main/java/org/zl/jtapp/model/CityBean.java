/*
 * Maps one group of cities under the string zm; each CityListBean carries code, first_spell, id,
 * default and hot flags, and status. Gson @SerializedName binds the snake_case keys.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityBean {
	@SerializedName("cityList")
    public List<CityListBean> cityList;
    @SerializedName("zm")
    public String zm;

    public static class CityListBean {
        @SerializedName("code")
        public String code;
        @SerializedName("first_spell")
        public String firstSpell;
        @SerializedName("id")
        public long id;
        /**
         * Both flags are plain ints stored as received; this class gives them no meaning.
         */
        @SerializedName("is_default")
        public int isDefault;
        @SerializedName("is_hot")
        public int isHot;
        @SerializedName("name")
        public String name;
        @SerializedName("status")
        public int status;
        
    }
}
