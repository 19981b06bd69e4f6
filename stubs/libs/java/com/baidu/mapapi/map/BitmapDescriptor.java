package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK: a marker image, kept as its drawable resource id. No bitmap is
 * decoded, so recycle() has nothing to free.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
    }
}
