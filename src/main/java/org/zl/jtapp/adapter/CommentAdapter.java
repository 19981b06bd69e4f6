/*
 * Fills the comment rows on a product page. Each row shows the commenter's name, text, star score
 * and date, the commenter's avatar cropped to a circle, and the first attached image when there is
 * one. Rows are recycled, so every view, including the attached image's visibility and contents,
 * is reset on every call.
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
import org.zl.jtapp.model.ProductInfo;
import org.zl.jtapp.view.CircleBitmapTransformation;
import org.zl.jtapp.view.RatingBar;

public class CommentAdapter extends BaseListAdapter<ProductInfo.CommentListBean> {

    public CommentAdapter(Context context, List<ProductInfo.CommentListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = newView(R.layout.item_comment_in_product_page);
        }
        ProductInfo.CommentListBean commentBean = getItem(position);
        ImageView ivCommentUser = getView(convertView, R.id.ivCommentUser);
        ImageView ivProductImage = getView(convertView, R.id.ivProductImage);
        TextView tvCommentUser = getView(convertView, R.id.tvCommentUser);
        TextView tvCommentContent = getView(convertView, R.id.tvCommentContent);
        TextView tvCommentDate = getView(convertView, R.id.tvCommentDate);
        RatingBar ratingBar = getView(convertView, R.id.ratingBar);

        tvCommentUser.setText(commentBean.memberName);
        tvCommentContent.setText(commentBean.content);
        ratingBar.setStar(commentBean.descScore);
        // A null list and an empty list both count as no images, and hiding the thumbnail with
        // GONE means it takes no space.
        ivProductImage.setVisibility(commentBean.imageIds == null || commentBean.imageIds.size() == 0 ? View.GONE : View.VISIBLE);

        // Until the avatar loads, the personal center mipmap is shown as a placeholder.
        Glide.with(context)
                .load(commentBean.headImg)
                .placeholder(R.mipmap.personal_center)
                .transform(new CircleBitmapTransformation(context))
                .into(ivCommentUser);

        // Only the first attached image is shown; for ids [a, b, c] the thumbnail loads a.
        if(commentBean.imageIds != null && commentBean.imageIds.size() > 0) {
            Glide.with(context)
                    .load(commentBean.imageIds.get(0))
                    .placeholder(R.drawable.image_default_bg)
                    .transform(new CircleBitmapTransformation(context))
                    .into(ivProductImage);
        }else {
            // With no images, the recycled view's old picture is replaced by the default drawable.
            ivProductImage.setImageResource(R.drawable.image_default_bg);
        }

        tvCommentDate.setText(commentBean.createTime);

        return convertView;
    }
}
