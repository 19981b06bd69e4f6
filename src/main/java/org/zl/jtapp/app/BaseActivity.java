/*
 * Gives each screen a shared lifecycle: onCreate sets the layout, binds views and registers the
 * screen in ActivityStack; onDestroy undoes all of this, cancels every request collected through
 * addRequest and leaves EventBus if the screen had registered.
 */
package org.zl.jtapp.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: sets the layout, binds views, collects requests and cleans up on destroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity mContext;

    private Unbinder unbinder;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The layout to show; 0 means the subclass sets no layout.
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // Binding runs after setContentView so the bound views can be found in the layout.
        unbinder = ButterKnife.bind(this);
        ActivityStack.get().add(this);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request is unsubscribed when the screen is destroyed.
     */
    public void addRequest(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyBord() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused the decor view still supplies a window token, so the keyboard
            // can be hidden either way.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Unsubscribing drops pending replies, so a late response does not reach views that were
        // just unbound.
        subscriptions.unsubscribe();
        ActivityStack.get().remove(this);
        // Only screens that registered themselves are unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
