package org.zl.jtapp.app;

import org.zl.jtapp.controller.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live BaseActivity instances in start order; BaseActivity adds and removes itself.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<BaseActivity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack get() {
        return instance;
    }

    void add(BaseActivity activity) {
        activities.add(activity);
    }

    void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity.
     */
    public void close() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Finishes every activity above the topmost HomeActivity (all of them if there is none).
     */
    public void goHome() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            if (activity instanceof HomeActivity) {
                break;
            }
            activity.finish();
        }
    }
}
