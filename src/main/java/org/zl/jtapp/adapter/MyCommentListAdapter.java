/*
 * Fills one row for each comment the user has written: avatar, name, star rating, text, up to four
 * attached pictures, date, an optional spec line and the product that was reviewed. Each bind
 * looks up the row's views and sets every field from the item. It also sets the visibility of
 * every optional view again, so a recycled row shows nothing left over from its previous item.
 * Tapping the product block opens the product detail screen for that comment's product and SKU.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.model.MyCommentResult;
import org.zl.jtapp.view.CircleImageView;
import org.zl.jtapp.view.RatingBar;

public class MyCommentListAdapter extends BaseListAdapter<MyCommentResult.DatasBean> {

    public MyCommentListAdapter(Context context, List<MyCommentResult.DatasBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listener below can read it.
        final MyCommentResult.DatasBean item = getItem(position);
        // Inflated only when there is no view to reuse; everything below runs on both paths.
        if (convertView == null) {
            convertView = newView(R.layout.item_my_comment);
        }
        CircleImageView circleImage = getView(convertView, R.id.ivCommentUser);
        TextView tvCommentUser = getView(convertView, R.id.tvCommentUser);
        RatingBar ratingBar = getView(convertView, R.id.ratingBar);
        TextView tvCommentContent = getView(convertView, R.id.tvCommentContent);
        ImageView ivDescImage = getView(convertView, R.id.ivDescImage);
        ImageView ivDescImage2 = getView(convertView, R.id.ivDescImage2);
        ImageView ivDescImage3 = getView(convertView, R.id.ivDescImage3);
        ImageView ivDescImage4 = getView(convertView, R.id.ivDescImage4);
        TextView tvCommentDate = getView(convertView, R.id.tvCommentDate);
        TextView tvSize = getView(convertView, R.id.tvSize);
        ImageView ivProductImage = getView(convertView, R.id.ivProductImage);
        TextView tvProductName = getView(convertView, R.id.tvProductName);
        TextView tvProductPrice = getView(convertView, R.id.tvProductPrice);
        // Set on each bind so a recycled row points to the current item. Both ids are sent as
        // strings, so product 42 is sent as the extra "42".
        getView(convertView, R.id.ll_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("_id", item.getProduct_id() + "");
                intent.putExtra("_product_sku_id", item.getProduct_sku_id() + "");
                context.startActivity(intent);
            }
        });
        // If the avatar fails to load, the personal_center image is shown instead.
        Glide.with(context).load(item.getHead_img()).error(R.mipmap.personal_center).into(circleImage);
        tvCommentUser.setText(item.getMember_name());
        tvCommentContent.setText(item.getContent());
        // getImage_ids() must not be null. For 1 to 4 images, that many slots are filled in order
        // and the rest are hidden. More than four fill all four slots; none hides them all.
        if (item.getImage_ids().size() > 0) {
            // Each case sets the visibility of all four slots, because a recycled row that last
            // held more pictures would otherwise keep showing them.
            switch (item.getImage_ids().size()) {
                case 1: {
                    // A picture that fails to load shows image_default_bg, in every slot.
                    Glide.with(context).load(item.getImage_ids().get(0)).error(R.drawable.image_default_bg).into(ivDescImage);
                    ivDescImage.setVisibility(View.VISIBLE);
                    ivDescImage2.setVisibility(View.GONE);
                    ivDescImage3.setVisibility(View.GONE);
                    ivDescImage4.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    Glide.with(context).load(item.getImage_ids().get(0)).error(R.drawable.image_default_bg).into(ivDescImage);
                    Glide.with(context).load(item.getImage_ids().get(1)).error(R.drawable.image_default_bg).into(ivDescImage2);
                    ivDescImage.setVisibility(View.VISIBLE);
                    ivDescImage2.setVisibility(View.VISIBLE);
                    ivDescImage3.setVisibility(View.GONE);
                    ivDescImage4.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    Glide.with(context).load(item.getImage_ids().get(0)).error(R.drawable.image_default_bg).into(ivDescImage);
                    Glide.with(context).load(item.getImage_ids().get(1)).error(R.drawable.image_default_bg).into(ivDescImage2);
                    Glide.with(context).load(item.getImage_ids().get(2)).error(R.drawable.image_default_bg).into(ivDescImage3);
                    ivDescImage.setVisibility(View.VISIBLE);
                    ivDescImage2.setVisibility(View.VISIBLE);
                    ivDescImage3.setVisibility(View.VISIBLE);
                    ivDescImage4.setVisibility(View.GONE);
                    break;
                }
                // With six image ids, ids 0 to 3 load into the slots and ids 4 and 5 are shown
                // nowhere.
                default: {
                    Glide.with(context).load(item.getImage_ids().get(0)).error(R.drawable.image_default_bg).into(ivDescImage);
                    Glide.with(context).load(item.getImage_ids().get(1)).error(R.drawable.image_default_bg).into(ivDescImage2);
                    Glide.with(context).load(item.getImage_ids().get(2)).error(R.drawable.image_default_bg).into(ivDescImage3);
                    Glide.with(context).load(item.getImage_ids().get(3)).error(R.drawable.image_default_bg).into(ivDescImage4);
                    ivDescImage.setVisibility(View.VISIBLE);
                    ivDescImage2.setVisibility(View.VISIBLE);
                    ivDescImage3.setVisibility(View.VISIBLE);
                    ivDescImage4.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            ivDescImage.setVisibility(View.GONE);
            ivDescImage2.setVisibility(View.GONE);
            ivDescImage3.setVisibility(View.GONE);
            ivDescImage4.setVisibility(View.GONE);
        }
        tvCommentDate.setText(item.getCreate_time());
        // The spec line shows only when the SKU name has text, with the "规格：" prefix. A null or
        // empty name hides it, so a spec from an earlier row does not linger.
        if (!TextUtils.isEmpty(item.getSku_name())) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText("规格：" + item.getSku_name());
        } else {
            tvSize.setVisibility(View.GONE);
        }
        // A null or empty product image skips the load and clears the image view.
        if (!TextUtils.isEmpty(item.getProduct_image())) {
            Glide.with(context).load(item.getProduct_image()).into(ivProductImage);
        } else {
            // Clearing also cancels any load still pending on this recycled view, so an earlier
            // row's product image cannot arrive here later.
            Glide.clear(ivProductImage);
        }
        tvProductName.setText(item.getProduct_name());
        tvProductPrice.setText(item.getBig_price());
        ratingBar.setStar(item.getDesc_score());
        return convertView;
    }
}
