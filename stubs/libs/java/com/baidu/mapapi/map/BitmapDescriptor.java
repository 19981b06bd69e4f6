package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK: a marker image. The stand-in draws no map, so no bitmap is
 * decoded and recycle() has nothing to free.
 */
public class BitmapDescriptor {

    public void recycle() {
    }
}
