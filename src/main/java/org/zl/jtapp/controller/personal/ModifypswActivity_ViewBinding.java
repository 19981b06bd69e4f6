/*
 * Connects ModifypswActivity's view fields and click handler to its inflated layout. The
 * constructor looks up the three password EditTexts and assigns them to the target. It also
 * attaches debouncing click listeners that forward back and save taps to onViewOnclick. unbind
 * undoes all of this.
 */
package org.zl.jtapp.controller.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.zl.jtapp.R;

public class ModifypswActivity_ViewBinding<T extends ModifypswActivity> implements Unbinder {
  /**
   * The bound activity. It is null after unbind, and unbind uses that to detect a second call.
   */
  protected T target;

  /**
   * The two view fields keep the clickable views so unbind can remove their listeners.
   */
  private View view2131624071;

  private View view2131624146;

  @UiThread
  public ModifypswActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    target.etNewPsw = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'etNewPsw'", EditText.class);
    target.etCheckPsw = Utils.findRequiredViewAsType(source, R.id.et_check_psw, "field 'etCheckPsw'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewOnclick'");
    view2131624071 = view;
    // DebouncingOnClickListener passes taps through doClick, which sends the tapped view to
    // onViewOnclick. That method then switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewOnclick'");
    view2131624146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPsw = null;
    target.etNewPsw = null;
    target.etCheckPsw = null;

    // Removing the listeners drops the anonymous classes that hold the activity, and clearing the
    // fields releases the views.
    view2131624071.setOnClickListener(null);
    view2131624071 = null;
    view2131624146.setOnClickListener(null);
    view2131624146 = null;

    this.target = null;
  }
}
