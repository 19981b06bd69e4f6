/*
 * Maps one image-and-link entry from JSON. Gson @SerializedName links snake_case keys such as
 * img_view and seq_num to camelCase fields. The class has no behaviour.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

public class BaseViewBean {
    @SerializedName("city_id")
    public long cityId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("id")
    public long id;
    @SerializedName("img")
    public String img;
    @SerializedName("img_view")
    public String imgView;
    @SerializedName("module")
    public String module;
    @SerializedName("seq_num")
    public int seqNum;
    @SerializedName("status")
    public int status;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
