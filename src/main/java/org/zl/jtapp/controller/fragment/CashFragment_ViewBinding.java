/*
 * Connects CashFragment's fields and clicks to its layout. The constructor looks up each required
 * view in source, stores it on the target, and wires tvEdit, btnDelete, img_back and btnBuy to
 * onViewClicked through debouncing listeners. It keeps those four clicked views so unbind can
 * detach their listeners. unbind also clears each target field and the target itself, and throws
 * if it is called again.
 */
package org.zl.jtapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.zl.jtapp.R;

public class CashFragment_ViewBinding<T extends CashFragment> implements Unbinder {
  protected T target;

  private View view2131624100;

  private View view2131624247;

  private View view2131624071;

  private View view2131624220;

  @UiThread
  public CashFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when an id is missing from source, so the
    // layout must contain every id looked up here.
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before storing it.
    target.tvEdit = Utils.castView(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    view2131624100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    view2131624247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.llCompute = Utils.findRequiredViewAsType(source, R.id.llCompute, "field 'llCompute'", LinearLayout.class);
    // These three fields are stored as plain View, so no type check is made.
    target.flSettle = Utils.findRequiredView(source, R.id.flSettle, "field 'flSettle'");
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
    target.tvEmpty = Utils.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    // img_back has no field, and only its view is kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view2131624071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBuy, "method 'onViewClicked'");
    view2131624220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEdit = null;
    target.expandableListView = null;
    target.cbCheckAll = null;
    target.btnDelete = null;
    target.tvAmount = null;
    target.llCompute = null;
    target.flSettle = null;
    target.vLine = null;
    target.tvEmpty = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose view fields are
    // now null.
    view2131624100.setOnClickListener(null);
    view2131624100 = null;
    view2131624247.setOnClickListener(null);
    view2131624247 = null;
    view2131624071.setOnClickListener(null);
    view2131624071 = null;
    view2131624220.setOnClickListener(null);
    view2131624220 = null;

    this.target = null;
  }
}
