/*
 * Attaches MyCommentListActivity's list, refresh layout and empty view fields to an inflated
 * layout, and wires the back button to onViewClick through a listener that ignores rapid repeat
 * taps. Each lookup fails if the view is absent or of another type. unbind nulls the fields,
 * removes the listener and clears the target, so calling it twice throws.
 */
package org.zl.jtapp.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.zl.jtapp.R;

public class MyCommentListActivity_ViewBinding<T extends MyCommentListActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener from the back button.
   */
  private View imgBackView;

  @UiThread
  public MyCommentListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recycleGoods = Utils.findRequiredViewAsType(source, R.id.recycleGoods, "field 'recycleGoods'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeLayout'", SmartRefreshLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'llEmptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, which makes a repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.recycleGoods = null;
    target.swipeLayout = null;
    target.llEmptyLayout = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
