/*
 * Holds a pre-purchase order summary that Gson can fill from JSON and that Android can pass
 * between components as a Parcelable. The tree runs from this result through OrderVOBean to a list
 * of SellerGroupListBean, each with a list of ProListBean. At each level, writeToParcel writes its
 * own values and then its children, and the matching protected constructor reads them back. A
 * Parcel stores no field names, so every constructor must read values in exactly the order and
 * types its writeToParcel wrote them. A mismatch shifts every value that follows.
 */
package org.zl.jtapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductPreBuyResult implements Parcelable {
    @SerializedName("orderVO")
    public OrderVOBean orderVO;
    @SerializedName("ckeys")
    public String ckeys;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ckeys goes first and orderVO second, and the Parcel constructor reads them in that same
        // order.
        dest.writeString(this.ckeys);
        // writeParcelable records the concrete class before the contents and writes a null marker
        // when orderVO is null, so a missing order summary comes back as null.
        dest.writeParcelable(this.orderVO,flags);
    }
    
    /**
     * No-argument constructor used by plain code and by Gson. It leaves orderVO and ckeys null
     * until they are filled.
     */
    public ProductPreBuyResult() {
    }
    
    protected ProductPreBuyResult(Parcel in) {
        this.ckeys = in.readString();
        // The OrderVOBean class loader lets readParcelable resolve the class name written by
        // writeParcelable and find its CREATOR.
        this.orderVO = in.readParcelable(OrderVOBean.class.getClassLoader());
    }
    
    /**
     * Android finds this static field by the name CREATOR to rebuild instances and arrays from a
     * Parcel. Gson skips it because it is static.
     */
    public static final Parcelable.Creator<ProductPreBuyResult> CREATOR = new Parcelable.Creator<ProductPreBuyResult>() {
        @Override
        public ProductPreBuyResult createFromParcel(Parcel source) {
            return new ProductPreBuyResult(source);
        }
        
        @Override
        public ProductPreBuyResult[] newArray(int size) {
            return new ProductPreBuyResult[size];
        }
    };
    
    /**
     * Order totals plus the groups per seller. It parcels its scalars in the order addrId,
     * totalFee, totalMoney, totalNum, which differs from the declaration order and is the order
     * its constructor follows.
     */
    public static class OrderVOBean implements Parcelable {
        @SerializedName("total_money")
        public double                  totalMoney;
        @SerializedName("addr_id")
        public String                  addrId;
        @SerializedName("total_num")
        public int                     totalNum;
        @SerializedName("total_fee")
        public double                  totalFee;
        @SerializedName("seller_group_list")
        public List<SellerGroupListBean> sellerGroupList;
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.addrId);
            dest.writeDouble(this.totalFee);
            dest.writeDouble(this.totalMoney);
            dest.writeInt(this.totalNum);
    
            // writeTypedList writes the size and then each element, or -1 for a null list.
            // createTypedArrayList turns -1 back into null rather than an empty list.
            dest.writeTypedList(this.sellerGroupList);
        }
        
        public OrderVOBean() {
        }
        
        protected OrderVOBean(Parcel in) {
            this.addrId = in.readString();
            this.totalFee = in.readDouble();
            this.totalMoney = in.readDouble();
            this.totalNum = in.readInt();
    
            // Rebuilds each element through SellerGroupListBean.CREATOR, so the element layout is
            // decided by that class's writeToParcel.
            this.sellerGroupList = in.createTypedArrayList(SellerGroupListBean.CREATOR);
        }
        
        public static final Parcelable.Creator<OrderVOBean> CREATOR = new Parcelable.Creator<OrderVOBean>() {
            @Override
            public OrderVOBean createFromParcel(Parcel source) {
                return new OrderVOBean(source);
            }
            
            @Override
            public OrderVOBean[] newArray(int size) {
                return new OrderVOBean[size];
            }
        };
        
        /**
         * One seller's share of the order: fee, group total, seller id and name, and the products
         * bought from that seller. sellerId is text here.
         */
        public static class SellerGroupListBean implements Parcelable {
            @SerializedName("group_total_money")
            public double            groupTotalMoney;
            @SerializedName("group_fee")
            public double            groupFee;
            @SerializedName("seller_name")
            public String            sellerName;
            @SerializedName("seller_id")
            public String            sellerId;
            @SerializedName("pro_list")
            public List<ProListBean> proList;
            
            @Override
            public int describeContents() {
                return 0;
            }
            
            @Override
            public void writeToParcel(Parcel dest, int flags) {
        
                // Writes the fee, total, id, name and then the products, and the constructor
                // mirrors that order. Both leading values are doubles, so swapping them on only
                // one side would silently exchange groupFee and groupTotalMoney without any error.
                dest.writeDouble(this.groupFee);
                dest.writeDouble(this.groupTotalMoney);
                dest.writeString(this.sellerId);
                dest.writeString(this.sellerName);
                dest.writeTypedList(this.proList);
            }
            
            public SellerGroupListBean() {
            }
            
            protected SellerGroupListBean(Parcel in) {
                this.groupFee = in.readDouble();
                this.groupTotalMoney = in.readDouble();
                this.sellerId = in.readString();
                this.sellerName = in.readString();
                this.proList = in.createTypedArrayList(ProListBean.CREATOR);
            }
            
            /**
             * Used by the enclosing createTypedArrayList call to rebuild each seller group.
             */
            public static final Parcelable.Creator<SellerGroupListBean> CREATOR = new Parcelable.Creator<SellerGroupListBean>() {
                @Override
                public SellerGroupListBean createFromParcel(Parcel source) {
                    return new SellerGroupListBean(source);
                }
                
                @Override
                public SellerGroupListBean[] newArray(int size) {
                    return new SellerGroupListBean[size];
                }
            };
            
            /**
             * One product line in a seller group. price and sameProductTotal are doubles while
             * transactionPrice is a string, and cityId is text although the product, SKU and
             * supplier ids are longs.
             */
            public static class ProListBean implements Parcelable {
                @SerializedName("product_id")
                public long productId;
                @SerializedName("product_sku_id")
                public long productSkuId;
                @SerializedName("supplier_id")
                public long supplierId;
                @SerializedName("sku_items_value")
                public String skuItemsValue;
                @SerializedName("buy_num")
                public int buyNum;
                @SerializedName("same_product_total")
                public double sameProductTotal;
                @SerializedName("price")
                public double price;
                @SerializedName("level")
                public String level;
                @SerializedName("status")
                public int status;
                @SerializedName("name")
                public String name;
                @SerializedName("small_image")
                public String smallImage;
                @SerializedName("image_ids")
                public String imageIds;
                @SerializedName("product_addr")
                public String productAddr;
                @SerializedName("stock_num")
                public int stockNum;
                @SerializedName("city_id")
                public String cityId;
                @SerializedName("transaction_price")
                public String transactionPrice;
                
                @Override
                public int describeContents() {
                    return 0;
                }
                
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    
                    // Writes all sixteen fields in alphabetical order. The Parcel constructor must
                    // keep this exact sequence, because reading an int where a long was written,
                    // for example, misaligns everything after it.
                    dest.writeInt(this.buyNum);
                    dest.writeString(this.cityId);
                    dest.writeString(this.imageIds);
                    dest.writeString(this.level);
                    dest.writeString(this.name);
                    dest.writeDouble(this.price);
                    dest.writeString(this.productAddr);
                    dest.writeLong(this.productId);
                    dest.writeLong(this.productSkuId);
                    dest.writeDouble(this.sameProductTotal);
                    dest.writeString(this.skuItemsValue);
                    dest.writeString(this.smallImage);
                    dest.writeInt(this.status);
                    dest.writeInt(this.stockNum);
                    dest.writeLong(this.supplierId);
                    dest.writeString(this.transactionPrice);
                }
                
                public ProListBean() {
                }
                
                /**
                 * Reads the sixteen values back in the same order; a string written as null comes
                 * back as null.
                 */
                protected ProListBean(Parcel in) {
                    this.buyNum = in.readInt();
                    this.cityId = in.readString();
                    this.imageIds = in.readString();
                    this.level = in.readString();
                    this.name = in.readString();
                    this.price = in.readDouble();
                    this.productAddr = in.readString();
                    this.productId = in.readLong();
                    this.productSkuId = in.readLong();
                    this.sameProductTotal = in.readDouble();
                    this.skuItemsValue = in.readString();
                    this.smallImage = in.readString();
                    this.status = in.readInt();
                    this.stockNum = in.readInt();
                    this.supplierId = in.readLong();
                    this.transactionPrice = in.readString();
                }
                
                /**
                 * Used by createTypedArrayList in SellerGroupListBean to rebuild each product
                 * line.
                 */
                public static final Parcelable.Creator<ProListBean> CREATOR = new Parcelable.Creator<ProListBean>() {
                    @Override
                    public ProListBean createFromParcel(Parcel source) {
                        return new ProListBean(source);
                    }
                    
                    @Override
                    public ProListBean[] newArray(int size) {
                        return new ProListBean[size];
                    }
                };
            }
        }
    }
}
