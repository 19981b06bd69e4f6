package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK: a change of the map status, applied by BaiduMap.setMapStatus.
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
