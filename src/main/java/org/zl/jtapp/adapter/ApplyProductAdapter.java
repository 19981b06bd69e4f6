/*
 * Fills list rows for the products in an order: each row reuses a recycled view or inflates the
 * refund product layout. It then sets the name, a labelled spec value, an "x"-prefixed quantity
 * and a thumbnail loaded with Glide.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.OrderResult;

public class ApplyProductAdapter extends BaseListAdapter<OrderResult.DatasBean.ProductListBean> {

    public ApplyProductAdapter(Context context, List<OrderResult.DatasBean.ProductListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderResult.DatasBean.ProductListBean datasBean = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_refund_pro_layout);
        }
        // All four fields are set on every call, because a recycled convertView still shows the
        // previous row's values.
        final TextView tv_name = (TextView) getView(convertView, R.id.tv_name);
        final ImageView img_thumb = (ImageView) getView(convertView, R.id.img_thumb);
        final TextView tv_num =  (TextView) getView(convertView, R.id.tv_num);
        final TextView tvSize =  (TextView) getView(convertView, R.id.tvSize);

        tvSize.setText("规格："+datasBean.getSku_items_value());
        tv_name.setText(datasBean.getName());
        // A buy_num of 3 shows as "x3".
        tv_num.setText("x"+datasBean.getBuy_num());
        // If the image fails to load, Glide shows the default background drawable instead.
        Glide.with(context).load(datasBean.getImage_ids()).error(R.drawable.image_default_bg).into(img_thumb);


        return convertView;
    }
}
