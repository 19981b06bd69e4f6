/*
 * Binds a RecyclerView of comments the same way as the product page comment list, but with views
 * held by CommentViewHolder. Each item shows name, content, star score, date, a circular avatar,
 * and the first attached image when any exist.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.CommentList;
import org.zl.jtapp.view.CircleBitmapTransformation;
import org.zl.jtapp.viewholder.CommentViewHolder;

public class CommentListAdapter extends BaseRecyclerViewAdapter<CommentList.Comment, CommentViewHolder> {

    public CommentListAdapter(Context context, List<CommentList.Comment> list) {
        super(context, list);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated from item_comment without attaching it, leaving RecyclerView to add
        // it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {

        CommentList.Comment commentBean = list.get(position);

        holder.tvCommentUser.setText(commentBean.memberName);
        holder.tvCommentContent.setText(commentBean.content);
        holder.ratingBar.setStar(commentBean.descScore);
        // Visibility is set on each bind so that a holder reused from a row with images is hidden
        // when this comment has none, whether null or empty.
        holder.ivProductImage.setVisibility(commentBean.imageIds == null || commentBean.imageIds.size() == 0 ? View.GONE : View.VISIBLE);

        Glide.with(context)
                .load(commentBean.headImg)
                .placeholder(R.mipmap.personal_center)
                .transform(new CircleBitmapTransformation(context))
                .into(holder.ivCommentUser);

        // Only imageIds.get(0) is loaded, circle-cropped; the else branch clears a previously
        // bound picture by showing the default drawable.
        if(commentBean.imageIds != null && commentBean.imageIds.size() > 0) {
            Glide.with(context)
                    .load(commentBean.imageIds.get(0))
                    .placeholder(R.drawable.image_default_bg)
                    .transform(new CircleBitmapTransformation(context))
                    .into(holder.ivProductImage);
        }else {
            holder.ivProductImage.setImageResource(R.drawable.image_default_bg);
        }

        holder.tvCommentDate.setText(commentBean.createTime);
    }
}
