/*
 * Binds the products of one order into rows with name, thumbnail, price and quantity, plus refund
 * and review buttons. The buttons appear only after setState(true), and each one then also depends
 * on a status of its own item. Tapping review opens OrderPraiseActivity and tapping refund opens
 * CommitRefundActivity; both receive the order-product, product and SKU ids as strings.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.ordermanger.CommitRefundActivity;
import org.zl.jtapp.controller.ordermanger.OrderPraiseActivity;
import org.zl.jtapp.model.OrderResult;

/**
 * 订单商品信息适配器
 */
public class ProductItemAdapter extends BaseListAdapter<OrderResult.DatasBean.ProductListBean> {

    /**
     * Master switch for the action buttons; false, the default, hides both buttons in every row.
     */
    private boolean isShow;

    /**
     * Redraws all rows at once so the change also reaches rows already on screen.
     */
    public void setState(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    public ProductItemAdapter(Context context, List<OrderResult.DatasBean.ProductListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderResult.DatasBean.ProductListBean item = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_sub_order_layout);
        }

        TextView tvName = getView(convertView, R.id.tv_name);
        ImageView imgThumb = getView(convertView, R.id.img_thumb);
        TextView tvNum = getView(convertView, R.id.tv_num);
        TextView tvPrice = getView(convertView, R.id.tv_price);
        Button btn_refund=getView(convertView,R.id.btn_refund);
        Button btn_comment=getView(convertView,R.id.btn_comment);
        tvPrice.setText("" + item.getPrice());

        // Refund is offered only when refund_status is 0, and review only when status is 0. Any
        // other value, or isShow being false, hides the button, which also clears a visibility
        // left over from a recycled row.
        if (isShow) {
            if (item.getRefund_status() == 0 ) {
                btn_refund.setVisibility(View.VISIBLE);
            }else {
                btn_refund.setVisibility(View.GONE);
            }
            if (item.getStatus()==0){
                btn_comment.setVisibility(View.VISIBLE);
            }else {
               btn_comment.setVisibility(View.GONE);
            }
        }else {
            btn_refund.setVisibility(View.GONE);
            btn_comment.setVisibility(View.GONE);
        }
        // Listeners are reattached on each bind and capture the final item, so a tap always acts
        // on the product the row currently shows.
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, OrderPraiseActivity.class);
                intent.putExtra("order_product_id", "" + item.getId());
                intent.putExtra("product_id", "" + item.getProduct_id());
                intent.putExtra("product_sku_id", "" + item.getProduct_sku_id());
                context.startActivity(intent);
            }
        });
        //退款
        btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are turned into strings with "" +. The single item is wrapped in an
                // ArrayList and sent as a Serializable extra, so the bean must be serializable for
                // startActivity to carry it.
                Intent intent = new Intent();
                intent.putExtra("order_product_id", "" + item.getId());
                intent.putExtra("product_id", "" + item.getProduct_id());
                intent.putExtra("product_sku_id", "" + item.getProduct_sku_id());
                // CommitRefundActivity shows the product list it reads from "products".
                intent.putExtra("products", new ArrayList<>(Collections.singletonList(item)));
                intent.setClass(context, CommitRefundActivity.class);
                context.startActivity(intent);
            }
        });
        tvName.setText(item.getName());
        tvNum.setText("x" + item.getBuy_num());
        // Glide falls back to the default image when image_ids cannot be loaded.
        Glide.with(context).load(item.getImage_ids()).error(R.drawable.image_default_bg).into(imgThumb);
        return convertView;
    }
}
