/*
 * Connects ReturnActivity's view fields to the views in its layout and its back button to
 * onViewClick, and undoes both in unbind. The constructor must run on a view tree that already
 * contains these ids. unbind clears the fields and the listener, and it may run only once.
 */
package org.zl.jtapp.controller.ordermanger;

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

public class ReturnActivity_ViewBinding<T extends ReturnActivity> implements Unbinder {
  protected T target;

  private View view2131624071;

  @UiThread
  public ReturnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the field when its view is missing or
    // has a different type.
    target.recycleGoods = Utils.findRequiredViewAsType(source, R.id.recycleGoods, "field 'recycleGoods'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeLayout'", SmartRefreshLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'llEmptyLayout'", LinearLayout.class);
    view2131624071 = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
    view2131624071.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleGoods = null;
    target.swipeLayout = null;
    target.llEmptyLayout = null;

    view2131624071.setOnClickListener(null);
    view2131624071 = null;

    this.target = null;
  }
}
