/*
 * Binds refund records into rows showing the product name, the product image, the refunded amount
 * and the refunded quantity, with a default picture when the image fails to load.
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
import org.zl.jtapp.model.ReturnResult;

/**
 * 商品订单信息
 */
public class RefundAdapter extends BaseListAdapter<ReturnResult.DatasBean> {

    public RefundAdapter(Context context, List<ReturnResult.DatasBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReturnResult.DatasBean item = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_refund_layout);
        }
        TextView tvName = getView(convertView, R.id.tv_name);
        ImageView imgThumb = getView(convertView, R.id.img_thumb);
        TextView tvRefundPrice = getView(convertView, R.id.tv_refund_prices);
        TextView tvRefundNum = getView(convertView, R.id.tv_refund_num);
        tvName.setText(item.getName());
        Glide.with(context).load(item.getProduct_image_ids()).error(R.drawable.image_default_bg).into(imgThumb);
        // The amount is shown without a currency sign, while the quantity gets an "x" prefix, so 2
        // becomes "x2".
        tvRefundPrice.setText("" + item.getRefund_money());
        tvRefundNum.setText("x" + item.getRefund_num());
        return convertView;
    }
}
