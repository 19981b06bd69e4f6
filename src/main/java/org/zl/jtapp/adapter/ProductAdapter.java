/*
 * Binds product rows that can use either a list or a grid layout, filling in name, update time,
 * minimum order, origin, storage and thumbnail from each item. Prices are shown only when App
 * reports a logged-in state; otherwise they are masked with asterisks. A tap on a row's cart icon
 * is passed, as that row's position, to the listener set through setClickListenter.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.app.App;
import org.zl.jtapp.model.NewProductResult;

public class ProductAdapter extends BaseListAdapter<NewProductResult.PageDataBean.DatasBean> {

    /**
     * Receives cart-icon taps; it may stay null, and then taps are ignored.
     */
    private onClickListenter listenter;
    /**
     * Chooses the layout inflated for new rows; false, the default, means the list layout.
     */
    private boolean isGrid=false;

    public ProductAdapter(Context context, List<NewProductResult.PageDataBean.DatasBean> list) {
        super(context, list);
    }
    /**
     * Only records the mode. The layout is picked only when convertView is null, so a reused row
     * keeps the layout it was inflated with, and this call redraws nothing.
     */
    public void changeDisplay(boolean isGrid) {
        this.isGrid=isGrid;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewProductResult.PageDataBean.DatasBean item = getItem(position);
        if (convertView == null) {
            if (isGrid) {
                convertView = newView(R.layout.item_product_grid_layout);
            }else {
                convertView = newView(R.layout.item_product_layout);
            }
        }
        TextView tvName = getView(convertView, R.id.tv_name);
        TextView tv_updateTime = getView(convertView, R.id.tv_updateTime);
        TextView tv_min_num = getView(convertView, R.id.tv_min_num);
        TextView tvSubName=getView(convertView, R.id.tv_sub_name);
        TextView tvFrom = getView(convertView, R.id.tv_from);
        TextView tvNorm = getView(convertView, R.id.tv_norm);
        TextView tv_prices = getView(convertView, R.id.tv_prices);
        TextView tvoldPrice = getView(convertView, R.id.tv_old_prices);
        ImageView img_cash = getView(convertView, R.id.img_cash);
        ImageView img_thumb = getView(convertView, R.id.img_thumb);

        tv_updateTime.setText(item.getUpdate_time());
        tv_min_num.setText("起订量：" + item.getMin_num());
        tvName.setText(item.getName());
        // The subtitle appears only in list mode and only when it is non-empty; the else branch
        // hides it so a recycled row never shows an old subtitle.
        if (!TextUtils.isEmpty(item.getSub_name())&&!isGrid) {
            tvSubName.setVisibility(View.VISIBLE);
            tvSubName.setText(item.getSub_name());
        }else {
            tvSubName.setVisibility(View.GONE);
        }
        Glide.with(context).load(item.getSmall_image()).error(R.drawable.image_default_bg).into(img_thumb);
        // A null or empty origin shows the "none" placeholder rather than a bare label.
        if (TextUtils.isEmpty(item.getProduct_addr())) {
            tvFrom.setText("产地：暂无");
        } else {
            tvFrom.setText("产地：" + item.getProduct_addr());
        }
        // Storage is hidden when it is null or empty and made visible again otherwise, because a
        // recycled row may arrive with it hidden.
        if (item.getStorage() == null || TextUtils.isEmpty(item.getStorage())) {
            tvNorm.setVisibility(View.GONE);
        } else {
            tvNorm.setVisibility(View.VISIBLE);
            tvNorm.setText("储存：" + item.getStorage());
        }
        // When logged in, the retail price is shown as a bare number and the base price with a ￥
        // prefix. setFlags replaces all of the paint's flags with strike-through only.
        if (App.getLoginState()) {
            tv_prices.setText("" + item.getLs_price());
            tvoldPrice.setText("￥" + item.getBase_price());
            tvoldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }else {
            tv_prices.setText("***");
            tvoldPrice.setText("￥***");
        }
        // A new listener is set on every bind so the captured position matches the item the
        // recycled row now shows.
        img_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenter != null)
                    listenter.addToCash(position);
            }
        });
        return convertView;
    }

    public void setClickListenter(onClickListenter listenter) {
        this.listenter = listenter;
    }

    public interface onClickListenter {
        void addToCash(int position);
    }
}
