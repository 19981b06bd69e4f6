/*
 * Holds the views of one comment row: the commenter's image and name, the product image, the
 * comment text and date, and a RatingBar. ButterKnife.bind fills these public fields in the
 * constructor, so they are set before an adapter reads the holder.
 */
package org.zl.jtapp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.zl.jtapp.R;
import org.zl.jtapp.view.RatingBar;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivCommentUser)
    public ImageView ivCommentUser;
    @BindView(R.id.ivProductImage)
    public ImageView ivProductImage;

    @BindView(R.id.tvCommentUser)
    public TextView tvCommentUser;
    @BindView(R.id.tvCommentContent)
    public TextView tvCommentContent;

    @BindView(R.id.tvCommentDate)
    public TextView tvCommentDate;
    @BindView(R.id.ratingBar)
    public RatingBar ratingBar;

    public CommentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
