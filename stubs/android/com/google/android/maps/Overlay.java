// Stand-in for Google's old map add-on (com.google.android.maps): a layer on a MapView; draws nothing.
package com.google.android.maps;

public abstract class Overlay {
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
