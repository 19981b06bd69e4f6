package org.zl.jtapp.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the fragments: keeps the host activity and collects requests. Subclasses inflate and bind
 * their views themselves.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mContext;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request is unsubscribed when the fragment's view is destroyed.
     */
    public void addRequest(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() keeps the container usable: a pager may create the view again.
        subscriptions.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
