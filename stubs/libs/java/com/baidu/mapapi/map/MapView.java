package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Map SDK's map widget. It draws no map: it holds a BaiduMap that keeps
 * what is put on it, and three plain children in the SDK's order: the map surface (0), the logo
 * (1), which callers may remove, and the zoom controls (2). The lifecycle calls have nothing to
 * pause or free.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private final View zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new View(context));
        zoomControls = new View(context);
        addView(zoomControls);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
