/*
 * Fills the favourites list: each row reuses or inflates the collect layout. It shows the product
 * name, a Glide thumbnail, a sales count, the current price, and the base price with a currency
 * sign drawn struck through.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.CollectResult;

/**
 * 我的收藏
 */

public class CollectAdapter extends BaseListAdapter<CollectResult.DatasBean> {

    public CollectAdapter(Context context, List<CollectResult.DatasBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectResult.DatasBean datasBean = getItem(position);
        if (convertView == null){
            convertView = newView(R.layout.item_collect_layout);
        }
        // These lookups run on every call because a recycled convertView must have all six fields
        // overwritten.
        TextView tv_name = getView(convertView,R.id.tv_name);
        ImageView img_thumb = getView(convertView,R.id.img_thumb);
        TextView tv_sales = getView(convertView,R.id.tv_sales);
        TextView tv_praise = getView(convertView,R.id.tv_praise);
        TextView tv_prices = getView(convertView,R.id.tv_prices);
        TextView tv_old_prices = getView(convertView,R.id.tv_old_prices);

        tv_name.setText(datasBean.getName());
        // A failed load falls back to the default background drawable.
        Glide.with(context).load(datasBean.getSmall_image()).error(R.drawable.image_default_bg).into(img_thumb);
        tv_sales.setText("销量 "+datasBean.getSale_num());
        // The ls_price is shown as returned, with no currency sign, unlike the base price below.
        tv_prices.setText(datasBean.getLs_price());
        tv_old_prices.setText("￥"+datasBean.getBase_price());
        // strike through the original price
        tv_old_prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        return convertView;
    }
}
