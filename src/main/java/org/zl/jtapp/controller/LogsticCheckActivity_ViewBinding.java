/*
 * Connects LogsticCheckActivity's view fields and its back button to an inflated layout. The
 * constructor looks up each view by id, fails if one is missing or of the wrong type, stores it in
 * the target's field, and routes img_back clicks to onViewClick. unbind undoes all of this and may
 * succeed only once per binding.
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

public class LogsticCheckActivity_ViewBinding<T extends LogsticCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set on the back button.
   */
  private View imgBackView;

  @UiThread
  public LogsticCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recycleGoods = Utils.findRequiredViewAsType(source, R.id.recycleGoods, "field 'recycleGoods'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeLayout'", SmartRefreshLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'llEmptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
    imgBackView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // calls onViewClick once.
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
    // this.target is cleared at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleGoods = null;
    target.swipeLayout = null;
    target.llEmptyLayout = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
