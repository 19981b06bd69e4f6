/*
 * Binds each product of an order's details into a row showing its name, its spec, the unit price
 * with a ￥ prefix, and the quantity as "x" followed by the count.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.OrderDetailsResult;

public class ProductDetailsAdapter extends BaseListAdapter<OrderDetailsResult.ProductListBean> {

    public ProductDetailsAdapter(Context context, List<OrderDetailsResult.ProductListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailsResult.ProductListBean item = getItem(position);
        if (convertView == null){
            convertView=newView(R.layout.item_detials_product_layout);
        }
        TextView tvName = getView(convertView, R.id.tv_name);
        TextView tv_pro_price = getView(convertView, R.id.tv_pro_price);
        TextView tv_num = getView(convertView, R.id.tv_num);
        TextView tvSize=getView(convertView,R.id.tvSize);
        tvName.setText(item.getName());
        // With no spec value the text is set to empty rather than left alone, so a recycled row
        // does not keep the previous item's spec.
        if (!TextUtils.isEmpty(item.getSku_items_value())){
            tvSize.setText("规格："+item.getSku_items_value());
        }else {
            tvSize.setText("");
        }
        tv_pro_price.setText("￥"+item.getPrice());
        // A buy count of 3, for example, reads "x3".
        tv_num.setText("x"+item.getBuy_num());
        return convertView;
    }
}
