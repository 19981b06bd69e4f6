/*
 * Contract letting an Activity forward key-down events to its fragment.
 */
package org.zl.jtapp.controller.fragment;

import android.view.KeyEvent;

/**
 * Activity中的Fragment返回键
 */

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent msg);
}
