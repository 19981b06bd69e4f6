package org.zl.jtapp.view;

import android.content.Context;
import android.view.View;

/**
 * 每个 Indicator 都是不同的形状，实现改接口会提供不同的形状
 */
public interface IndicatorShape {

    /** 指定Indicator最终展现的View */
    View buildIndicator(Context context);
}
