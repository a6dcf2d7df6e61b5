// Stand-in for Baidu's map SDK (not served; a renderer): what BaiduMap.addOverlay keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
