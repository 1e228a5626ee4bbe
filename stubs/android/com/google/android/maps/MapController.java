// Stand-in for Google's old map add-on (com.google.android.maps): keeps the centre and zoom of its MapView.
package com.google.android.maps;

public class MapController {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    /**
     * Stores any level unchecked; the add-on keeps zoom within the map's range.
     */
    public void setZoom(int zoomLevel) {
        zoom = zoomLevel;
    }
}
