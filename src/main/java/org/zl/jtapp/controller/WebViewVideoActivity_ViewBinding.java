/*
 * Binds WebViewVideoActivity's back image to finishActivity. The constructor finds that view,
 * which must exist in source, and sets a debouncing click listener on it. unbind removes the
 * listener and drops the view and the target, and a second unbind throws.
 */
package org.zl.jtapp.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.zl.jtapp.R;

public class WebViewVideoActivity_ViewBinding<T extends WebViewVideoActivity> implements Unbinder {
  protected T target;

  private View view2131624071;

  @UiThread
  public WebViewVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finishActivity'");
    view2131624071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target is what marks the binding as used, so this check catches a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624071.setOnClickListener(null);
    view2131624071 = null;

    this.target = null;
  }
}
