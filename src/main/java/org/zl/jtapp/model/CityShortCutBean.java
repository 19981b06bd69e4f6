/*
 * Maps one named link entry for a city (id, city id, name, url, order number and status) from JSON
 * through Gson @SerializedName. It has no logic.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

public class CityShortCutBean {
	@SerializedName("city_id")
    public long cityId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("seq_num")
    public int seqNum;
    @SerializedName("status")
    public int status;
    @SerializedName("url")
    public String url;
}
