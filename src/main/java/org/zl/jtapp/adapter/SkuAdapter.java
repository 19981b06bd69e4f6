/*
 * Lists the SKU options of a cart product as selectable text items and marks the one whose id
 * equals the id given to setSelectItem. A tap on a row reports its position to the inherited
 * item-click listener, and getSelectedData maps the stored id back to its bean.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.CartListData;

/**
 * sku
 */

public class SkuAdapter extends BaseListAdapter<CartListData.SellerGroupListBean.ProListBean.SkuListBean> {


    /**
     * Id of the selected SKU. It is null until setSelectItem is called; while it is null no row is
     * marked and getSelectedData returns null.
     */
    private String productSkuId;

    public SkuAdapter(Context context, List<CartListData.SellerGroupListBean.ProListBean.SkuListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_sku);
        }
        CartListData.SellerGroupListBean.ProListBean.SkuListBean bean = list.get(position);
        TextView tvItem = getView(convertView, R.id.tvItem);
        // Each bean.id must be non-null, since equals is called on it.
        tvItem.setSelected(bean.id.equals(productSkuId));
        tvItem.setText(bean.skuItemsValue);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the id and redraws, so the marked row changes at once.
     */
    public void setSelectItem(String productSkuId) {
        this.productSkuId = productSkuId;
        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and returns the first bean whose id matches, or null when none does.
     */
    public CartListData.SellerGroupListBean.ProListBean.SkuListBean getSelectedData() {
        for (int i = 0; i < getCount(); i++) {
            CartListData.SellerGroupListBean.ProListBean.SkuListBean bean = list.get(i);
            if (bean.id.equals(productSkuId)) {
                return bean;
            }
        }
        return null;
    }
}
