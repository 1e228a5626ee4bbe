// Stand-in for Google's old map add-on (com.google.android.maps): the layer for the user's own position;
// no renderer here, so it draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }
}
