/*
 * ViewPager that passes a move event on only while the gesture's horizontal travel from the down
 * point is at least its vertical travel; moves that are mostly vertical are not dispatched to the
 * pager.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RequestTouchViewPager extends ViewPager{

    public RequestTouchViewPager(Context context) {
        super(context);
    }

    private float downX = 0;
    private float downY = 0;
    private float curX = 0;
    private float curY = 0;

    public RequestTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            curX = ev.getRawX();
            curY = ev.getRawY();
            float distanceX = Math.abs(curX - downX);
            float distanceY = Math.abs(curY - downY);
            // Distances use raw screen coordinates from the last ACTION_DOWN: a down at (100,100)
            // and a move at (110,140) give 10 against 40, so false is returned; equal distances
            // still go to the pager.
            if (distanceX >= distanceY) {//X轴移动，点击事件继续向ViewPager分发
                return super.dispatchTouchEvent(ev);
            } else {//Y轴移动，ViewPager相当于一个弹簧物体
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
