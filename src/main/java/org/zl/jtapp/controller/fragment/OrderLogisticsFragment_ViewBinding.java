/*
 * Wires the views of an OrderLogisticsFragment layout into its fields and clears them again. The
 * constructor looks up nine views by id under the given root and assigns them to the target.
 * unbind nulls the same nine fields and then its own target reference. A second unbind finds
 * target already null and throws IllegalStateException, so it must be called once, after the
 * constructor.
 */
package org.zl.jtapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import org.zl.jtapp.R;

public class OrderLogisticsFragment_ViewBinding<T extends OrderLogisticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderLogisticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from source, or of another class, makes the helper
    // throw, and the quoted field name goes into the message.
    target.llAccept = Utils.findRequiredViewAsType(source, R.id.ll_accept, "field 'llAccept'", LinearLayout.class);
    target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
    target.llSend = Utils.findRequiredViewAsType(source, R.id.ll_send, "field 'llSend'", LinearLayout.class);
    target.llArrive = Utils.findRequiredViewAsType(source, R.id.ll_arrive, "field 'llArrive'", LinearLayout.class);
    target.llWait = Utils.findRequiredViewAsType(source, R.id.ll_wait, "field 'llWait'", LinearLayout.class);
    target.ll_cancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'll_cancel'", LinearLayout.class);
    target.tvCreateDate = Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'tvCreateDate'", TextView.class);
    target.tvComfigTime = Utils.findRequiredViewAsType(source, R.id.tvComfigTime, "field 'tvComfigTime'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.llAccept = null;
    target.llComplete = null;
    target.llSend = null;
    target.llArrive = null;
    target.llWait = null;
    target.ll_cancel = null;
    target.tvCreateDate = null;
    target.tvComfigTime = null;
    target.mMapView = null;

    // Clearing target last is what makes a repeated unbind stop at the null check above instead of
    // clearing the fields twice.
    this.target = null;
  }
}
