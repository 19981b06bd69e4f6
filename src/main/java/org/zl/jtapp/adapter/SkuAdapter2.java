/*
 * Lists a product's SKU options as selectable text items and matches ids as text: each bean id
 * goes through String.valueOf before it is compared with the id given to setSelectItem. Taps pass
 * the row position to the inherited item-click listener, and getSelectedData returns the matching
 * bean or null.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.ProductInfo;

/**
 * sku
 */

public class SkuAdapter2 extends BaseListAdapter<ProductInfo.SkuListBean> {


    private String productSkuId;

    public SkuAdapter2(Context context, List<ProductInfo.SkuListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_sku);
        }
        ProductInfo.SkuListBean bean = list.get(position);
        TextView tvItem = getView(convertView, R.id.tvItem);
        // For example, an id of 42 becomes "42" and matches setSelectItem("42"); a null stored id
        // matches no row.
        tvItem.setSelected(String.valueOf(bean.id).equals(productSkuId));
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
     * Returns the first bean whose text id matches, or null when nothing matches or no id has been
     * set.
     */
    public ProductInfo.SkuListBean getSelectedData() {
        for (int i = 0; i < getCount(); i++) {
            ProductInfo.SkuListBean bean = list.get(i);
            if (String.valueOf(bean.id).equals(productSkuId)) {
                return bean;
            }
        }
        return null;
    }
}
