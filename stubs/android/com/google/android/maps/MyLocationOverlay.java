// Stand-in for Google's old map add-on (com.google.android.maps): the layer for the user's own position.
// While enabled it listens to the device's GPS fixes; no renderer here, so it draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        return true;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /**
     * Empty here, so every fix is dropped; the real overlay stores each fix and redraws its map.
     */
    public void onLocationChanged(Location location) {
    }
}
