/*
 * Fills and clears the view fields of a CommentViewHolder. The constructor keeps the holder and
 * looks up each view by id in the source view; unbind then drops every one of those references,
 * after which this binding cannot be used again.
 */
package org.zl.jtapp.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.zl.jtapp.R;
import org.zl.jtapp.view.RatingBar;

public class CommentViewHolder_ViewBinding<T extends CommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or its view has another type, and the
    // quoted field name goes into that error message.
    target.ivCommentUser = Utils.findRequiredViewAsType(source, R.id.ivCommentUser, "field 'ivCommentUser'", ImageView.class);
    target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.ivProductImage, "field 'ivProductImage'", ImageView.class);
    target.tvCommentUser = Utils.findRequiredViewAsType(source, R.id.tvCommentUser, "field 'tvCommentUser'", TextView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tvCommentContent, "field 'tvCommentContent'", TextView.class);
    target.tvCommentDate = Utils.findRequiredViewAsType(source, R.id.tvCommentDate, "field 'tvCommentDate'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here rather than quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCommentUser = null;
    target.ivProductImage = null;
    target.tvCommentUser = null;
    target.tvCommentContent = null;
    target.tvCommentDate = null;
    target.ratingBar = null;

    this.target = null;
  }
}
