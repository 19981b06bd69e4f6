/*
 * Shows recommended products as tiles with a square image, a name and a styled price line, and
 * opens CommodityDetailActivity for the tapped product. The image size is worked out once in the
 * constructor and applied to every row. The styled prices are shown only to logged-in users;
 * everyone else sees a masked placeholder.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.app.App;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.model.ProductRecommendInfo;
import org.zl.jtapp.util.DensityUtils;
import org.zl.jtapp.util.ScreenUtil;

public class RecommendProductAdapter extends BaseListAdapter<ProductRecommendInfo.DatasBean> {

    /**
     * Side length, in pixels, of each square image; fixed at construction.
     */
    int imageWidth = 0;

    public RecommendProductAdapter(Context context, List<ProductRecommendInfo.DatasBean> list) {
        super(context, list);
        // Half of the screen width less 24dp. For example, a 1080px screen at density 3 gives
        // (1080 - 72) / 2 = 504px.
        imageWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 24f)) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_recommend_product);
        }
        final ImageView ivRecommend = getView(convertView, R.id.ivRecommend);
        TextView tvRecommendName = getView(convertView, R.id.tvRecommendName);
        TextView tvRecommendPrice = getView(convertView, R.id.tvRecommendPrice);
        final ProductRecommendInfo.DatasBean item = getItem(position);
        // Forces the image into an imageWidth square whatever size the layout file gives it.
        ViewGroup.LayoutParams lp = ivRecommend.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageWidth;
        ivRecommend.setLayoutParams(lp);
        Glide.with(context).load(item.imageIds).into(ivRecommend);
        tvRecommendName.setText(item.name);
        // Builds "¥" at 10dp, then the retail price, with both coloured #FF4692, then three
        // spaces, then "¥" and the base price struck through at 12dp. With lsPrice 12.5 and
        // basePrice 20.0 the text is "¥12.5   ¥20.0": the colour covers indices 0 to 5, and the
        // strike-through and size cover 8 to 13.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append("¥");
        span.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String lsPrice = item.lsPrice + "";
        span.append(lsPrice);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4692")), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append("   ");
        int start = span.length();
        String base = "¥" + item.basePrice;
        span.append(base);
        //添加中间横线
        span.setSpan(new StrikethroughSpan(), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (App.getLoginState()) {
            tvRecommendPrice.setText(span);
        } else {
            tvRecommendPrice.setText("￥***");
        }
        // The click passes id and skuId as strings under "_id" and "_product_sku_id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CommodityDetailActivity.class)
                        .putExtra("_id", item.id + "")
                        .putExtra("_product_sku_id", item.skuId + ""));
            }
        });
        return convertView;
    }


}
