/*
 * Binds SortFragment's two lists and back button to its fields and routes clicks on the back
 * button and the search area to onViewClick. Both clicked views are kept in fields so that unbind
 * can detach their listeners before it clears everything; a second unbind throws.
 */
package org.zl.jtapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.zl.jtapp.R;

public class SortFragment_ViewBinding<T extends SortFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the listener from the img_back view.
   */
  private View view2131624071;
  private View view2131624258;

  @UiThread
  public SortFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onViewClick'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
    view2131624071 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lvRight, "field 'lvRight'", ListView.class);
    // ll_search has no field in the fragment; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClick'");
    view2131624258 = view;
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
    if (target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.lvLeft = null;
    target.img_back = null;
    target.lvRight = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    view2131624071.setOnClickListener(null);
    view2131624071 = null;
    view2131624258.setOnClickListener(null);
    view2131624258 = null;

    this.target = null;
  }
}
