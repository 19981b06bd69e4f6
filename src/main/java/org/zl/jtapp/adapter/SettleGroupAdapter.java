/*
 * Feeds an expandable list in which each group is a seller and its products are the children.
 * Group rows show only the seller name. Child rows show the image, name, spec, price and count,
 * and the last child of each group also carries that group's shipping fee and subtotal. setData
 * swaps in a whole new list and redraws; tapping a product image opens CommodityDetailActivity.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.model.ProductPreBuyResult;
import org.zl.jtapp.util.ViewHolderUtils;

public class SettleGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * May be null; the count methods then report zero, so the list draws nothing.
     */
    private List<ProductPreBuyResult.OrderVOBean.SellerGroupListBean> list;
    private PopupWindow popupWindow;
    private SkuAdapter skuAdapter;


    public SettleGroupAdapter(Context context, List<ProductPreBuyResult.OrderVOBean.SellerGroupListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or a null proList counts as zero children, so such a seller shows only its
        // header.
        return list == null ? 0 : list.get(groupPosition).proList == null ? 0 : list.get(groupPosition).proList.size();
    }

    @Override
    public ProductPreBuyResult.OrderVOBean.SellerGroupListBean getGroup(int groupPosition) {
        return list == null ? null : list.get(groupPosition);
    }

    @Override
    public ProductPreBuyResult.OrderVOBean.SellerGroupListBean.ProListBean getChild(int groupPosition, int childPosition) {
        return list == null ? null : list.get(groupPosition) == null ? null : list.get(groupPosition).proList.get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds reports false, so the list cannot track rows by id
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so LayoutInflater does not apply the XML root's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settle_group, null);
        }
        final ProductPreBuyResult.OrderVOBean.SellerGroupListBean listBean = getGroup(groupPosition);
        TextView tvShopName = getView(convertView, R.id.tvShopName);
        tvShopName.setText(listBean.sellerName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settle_child, null);
        }
        View vDivider = getView(convertView, R.id.vDivider);
        final ProductPreBuyResult.OrderVOBean.SellerGroupListBean.ProListBean bean = getChild(groupPosition, childPosition);
        View llSettleArea = getView(convertView, R.id.llSettleArea);
        ImageView ivGoods = getView(convertView, R.id.ivGoods);
        TextView tvGoodsName = getView(convertView, R.id.tvGoodsName);
        TextView tvStyle = getView(convertView, R.id.tvStyle);
        TextView tvCurrentPrice = getView(convertView, R.id.tvCurrentPrice);
        TextView tvTransPrice = getView(convertView, R.id.tvTransPrice);
        TextView tvGroupAmount = getView(convertView, R.id.tvGroupAmount);
        TextView tvCount = getView(convertView, R.id.tvCount);

        tvGoodsName.setText(bean.name);
        Glide.with(context).load(bean.smallImage).into(ivGoods);
        ivGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommodityDetailActivity.class)
                        .putExtra("_id", bean.productId + "")
                        .putExtra("_product_sku_id", bean.productSkuId + ""));
            }
        });
        // The spec line is blank when there is no SKU value; otherwise it gets a spec label in
        // front.
        tvStyle.setText(TextUtils.isEmpty(bean.skuItemsValue) ? "" : "规格：" + bean.skuItemsValue);
        // Only the leading "¥" is set to 12dp; the digits keep the view's own text size.
        SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + String.valueOf(bean.price));
        curSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPrice.setText(curSpan);
        tvCount.setText("×" + bean.buyNum);
        // The settle area belongs to the last child, so each seller's fee and subtotal appear
        // once, under its final product.
        llSettleArea.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // The divider separates sellers: it shows under the last child of every group except the
        // final one. With three groups, for example, only groups 0 and 1 get it.
        vDivider.setVisibility(isLastChild && groupPosition != getGroupCount() - 1 ? View.VISIBLE : View.GONE);
        // The fee texts are filled in only for the last child; the other children hide the area,
        // so old text there is never seen.
        if (isLastChild) {
            // In "快递：¥" the currency sign sits at index 3, so the span from 3 to 4 shrinks just
            // that sign. The subtotal line does the same and also greys its three-character label,
            // indices 0 to 3.
            SpannableStringBuilder span = new SpannableStringBuilder("快递：¥" + list.get(groupPosition).groupFee);
            span.setSpan(new AbsoluteSizeSpan(12, true), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTransPrice.setText(span);
            SpannableStringBuilder span2 = new SpannableStringBuilder("小计：¥" + list.get(groupPosition).groupTotalMoney);
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new AbsoluteSizeSpan(12, true), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGroupAmount.setText(span2);
        }
        return convertView;
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Children report themselves selectable so the list can deliver child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks up a child view by id through ViewHolderUtils and casts it to whatever type the caller
     * assigns it to.
     */
    protected <T extends View> T getView(View view, int id) {
        return ViewHolderUtils.get(view, id);
    }

    /**
     * Replaces the list reference rather than its contents, then redraws every group.
     */
    public void setData(List<ProductPreBuyResult.OrderVOBean.SellerGroupListBean> sellerGroupList) {
        this.list = sellerGroupList;
        notifyDataSetChanged();
    }
}
