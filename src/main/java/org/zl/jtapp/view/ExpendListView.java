package org.zl.jtapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same fully expanded ListView as {@link MyListView}, under the name some layouts use.
 */
public class ExpendListView extends MyListView {

    public ExpendListView(Context context) {
        super(context);
    }

    public ExpendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
