/*
 * Connects CollectActivity's view fields to the views in its layout and sends clicks on both the
 * back button and the home link to onViewClick; unbind undoes all of this. The back button's view
 * is found once and serves as both the imgBack field and a click source. unbind clears the four
 * fields and both listeners, and it may run only once.
 */
package org.zl.jtapp.controller.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.zl.jtapp.R;

public class CollectActivity_ViewBinding<T extends CollectActivity> implements Unbinder {
  protected T target;

  private View view2131624071;

  private View view2131624085;

  @UiThread
  public CollectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method because this one view serves both, and
    // it appears in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageButton.class);
    view2131624071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recycleGoods = Utils.findRequiredViewAsType(source, R.id.recycleGoods, "field 'recycleGoods'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeLayout'", SmartRefreshLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'llEmptyLayout'", LinearLayout.class);
    // The home link has no field on the target, so this binding keeps the view itself in order
    // that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_main, "method 'onViewClick'");
    view2131624085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.recycleGoods = null;
    target.swipeLayout = null;
    target.llEmptyLayout = null;

    view2131624071.setOnClickListener(null);
    view2131624071 = null;
    view2131624085.setOnClickListener(null);
    view2131624085 = null;

    this.target = null;
  }
}
