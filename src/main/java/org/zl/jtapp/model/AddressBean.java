/*
 * Holds one address record, read from JSON keys through Gson @SerializedName annotations and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * all sixteen fields in one fixed order. CREATOR hands each incoming parcel to that constructor,
 * so the write list and the read list must stay in step.
 */
package org.zl.jtapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddressBean implements Parcelable {
    @SerializedName("addr_detail")
    public String addrDetail;
    @SerializedName("area")
    public String area;
    @SerializedName("area_id")
    public String areaId;
    @SerializedName("city")
    public String city;
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("default_flag")
    public int defaultFlag;
    @SerializedName("id")
    public long id;
    @SerializedName("inArea")
    public String inArea;
    @SerializedName("linkman")
    public String linkman;
    @SerializedName("member_id")
    public long memberId;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("postcode")
    public String postcode;
    @SerializedName("province")
    public String province;
    @SerializedName("province_id")
    public String provinceId;
    @SerializedName("status")
    public int status;

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, only values in sequence. Adding, removing or reordering a
     * write without the same change in the Parcel constructor shifts every later field. Null
     * strings can pass through writeString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addrDetail);
        dest.writeString(this.area);
        dest.writeString(this.areaId);
        dest.writeString(this.city);
        dest.writeString(this.cityId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.defaultFlag);
        dest.writeLong(this.id);
        dest.writeString(this.inArea);
        dest.writeString(this.linkman);
        dest.writeLong(this.memberId);
        dest.writeString(this.mobile);
        dest.writeString(this.postcode);
        dest.writeString(this.province);
        dest.writeString(this.provinceId);
        dest.writeInt(this.status);
    }

    /**
     * Leaves every field at its default (null or 0). Gson uses a no-argument constructor when one
     * is present.
     */
    public AddressBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, with the same long and int types. Reading
     * an int where a long was written would misalign all later fields.
     */
    protected AddressBean(Parcel in) {
        this.addrDetail = in.readString();
        this.area = in.readString();
        this.areaId = in.readString();
        this.city = in.readString();
        this.cityId = in.readString();
        this.createTime = in.readLong();
        this.defaultFlag = in.readInt();
        this.id = in.readLong();
        this.inArea = in.readString();
        this.linkman = in.readString();
        this.memberId = in.readLong();
        this.mobile = in.readString();
        this.postcode = in.readString();
        this.province = in.readString();
        this.provinceId = in.readString();
        this.status = in.readInt();
    }

    /**
     * Rebuilds instances when a parcel or an intent extra is read back. newArray serves typed
     * array reads.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
