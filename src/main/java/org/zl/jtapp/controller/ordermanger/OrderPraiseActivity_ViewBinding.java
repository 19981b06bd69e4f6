/*
 * Wires OrderPraiseActivity's annotated fields and click handler to its layout, and later undoes
 * that wiring. The constructor looks up each view in source, casts it to the field's type and
 * assigns it to target. The ten clickable views also get a debouncing listener that forwards to
 * onViewClick, and they are kept in fields of this object. unbind clears the target's fields,
 * detaches those ten listeners and drops target, so it can succeed only once after construction.
 */
package org.zl.jtapp.controller.ordermanger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.zl.jtapp.R;
import org.zl.jtapp.view.CustomGridView;
import org.zl.jtapp.view.MyListView;
import org.zl.jtapp.view.RatingBar;

public class OrderPraiseActivity_ViewBinding<T extends OrderPraiseActivity> implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Each view field here holds a view whose click listener this object installed, so unbind can
     * remove that listener.
     */
    private View view2131624071;

    private View view2131624172;

    private View view2131624176;

    private View view2131624180;

    private View view2131624184;

    private View view2131624094;

    /**
     * These four hold the delete views, for which target has no field; they are kept only so
     * unbind can clear their listeners.
     */
    private View view2131624175;

    private View view2131624179;

    private View view2131624183;

    private View view2131624187;

    /**
     * Must run on the main thread, with non-null target and source. Each listed id must exist in
     * source, or the lookup throws with a message built from the description string.
     */
    @UiThread
    public OrderPraiseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the failure message, when the view is missing or
        // has the wrong type.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageButton.class);
        view2131624071 = view;
        // DebouncingOnClickListener ignores further clicks until its reset has been posted to the
        // main thread, so a fast double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, and onViewClick switches on its id.
                target.onViewClick(p0);
            }
        });
        // Views without a click method are found and cast in one call and need no field on this
        // object.
        target.listItem = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'listItem'", MyListView.class);
        view = Utils.findRequiredView(source, R.id.ll_contatin1, "field 'llContatin1' and method 'onViewClick'");
        target.llContatin1 = Utils.castView(view, R.id.ll_contatin1, "field 'llContatin1'", LinearLayout.class);
        view2131624172 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_contatin2, "field 'llContatin2' and method 'onViewClick'");
        target.llContatin2 = Utils.castView(view, R.id.ll_contatin2, "field 'llContatin2'", LinearLayout.class);
        view2131624176 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_contatin3, "field 'llContatin3' and method 'onViewClick'");
        target.llContatin3 = Utils.castView(view, R.id.ll_contatin3, "field 'llContatin3'", LinearLayout.class);
        view2131624180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_contatin4, "field 'llContatin4' and method 'onViewClick'");
        target.llContatin4 = Utils.castView(view, R.id.ll_contatin4, "field 'llContatin4'", LinearLayout.class);
        view2131624184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onViewClick'");
        target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
        view2131624094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
        target.ratingBarDesc = Utils.findRequiredViewAsType(source, R.id.ratingBarDesc, "field 'ratingBarDesc'", RatingBar.class);
        target.ratingBarDeliver = Utils.findRequiredViewAsType(source, R.id.ratingBarDeliver, "field 'ratingBarDeliver'", RatingBar.class);
        target.ratingBarService = Utils.findRequiredViewAsType(source, R.id.ratingBarService, "field 'ratingBarService'", RatingBar.class);
        target.flShow1 = Utils.findRequiredViewAsType(source, R.id.fl_show1, "field 'flShow1'", FrameLayout.class);
        target.flShow2 = Utils.findRequiredViewAsType(source, R.id.fl_show2, "field 'flShow2'", FrameLayout.class);
        target.flShow3 = Utils.findRequiredViewAsType(source, R.id.fl_show3, "field 'flShow3'", FrameLayout.class);
        target.flShow4 = Utils.findRequiredViewAsType(source, R.id.fl_show4, "field 'flShow4'", FrameLayout.class);
        target.customGrid = Utils.findRequiredViewAsType(source, R.id.customGrid, "field 'customGrid'", CustomGridView.class);
        // The delete views carry only a method binding, so the description names just onViewClick
        // and nothing is assigned to target.
        view = Utils.findRequiredView(source, R.id.img_del1, "method 'onViewClick'");
        view2131624175 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_del2, "method 'onViewClick'");
        view2131624179 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_del3, "method 'onViewClick'");
        view2131624183 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_del4, "method 'onViewClick'");
        view2131624187 = view;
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
        // A second call finds target null and throws instead of touching the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once unbound, the activity's view fields are null, so its code must not use them
        // afterwards.
        target.imgBack = null;
        target.listItem = null;
        target.llContatin1 = null;
        target.img1 = null;
        target.llContatin2 = null;
        target.img2 = null;
        target.llContatin3 = null;
        target.img3 = null;
        target.llContatin4 = null;
        target.img4 = null;
        target.btnCommit = null;
        target.etDesc = null;
        target.ratingBarDesc = null;
        target.ratingBarDeliver = null;
        target.ratingBarService = null;
        target.flShow1 = null;
        target.flShow2 = null;
        target.flShow3 = null;
        target.flShow4 = null;
        target.customGrid = null;

        // Listeners are detached before each field is cleared, because the field is this object's
        // only handle on that view.
        view2131624071.setOnClickListener(null);
        view2131624071 = null;
        view2131624172.setOnClickListener(null);
        view2131624172 = null;
        view2131624176.setOnClickListener(null);
        view2131624176 = null;
        view2131624180.setOnClickListener(null);
        view2131624180 = null;
        view2131624184.setOnClickListener(null);
        view2131624184 = null;
        view2131624094.setOnClickListener(null);
        view2131624094 = null;
        view2131624175.setOnClickListener(null);
        view2131624175 = null;
        view2131624179.setOnClickListener(null);
        view2131624179 = null;
        view2131624183.setOnClickListener(null);
        view2131624183 = null;
        view2131624187.setOnClickListener(null);
        view2131624187 = null;

        // Clearing target last is what makes the check above fire on a repeated call.
        this.target = null;
    }
}
