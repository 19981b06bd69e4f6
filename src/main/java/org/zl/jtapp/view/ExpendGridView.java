package org.zl.jtapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same fully expanded GridView as {@link CustomGridView}, under the name some layouts use.
 */
public class ExpendGridView extends CustomGridView {

    public ExpendGridView(Context context) {
        super(context);
    }

    public ExpendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
