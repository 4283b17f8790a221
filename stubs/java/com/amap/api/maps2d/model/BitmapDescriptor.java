// Plain stand-in for AMap 2D's BitmapDescriptor (part of a map renderer, not served): a marker icon, never drawn.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
