/*
 * Shows the current search point and the stations from DataFetcher on a map, with one marker per
 * station plus the device's own location. Tapping a marker fills a popup panel with that station's
 * details, places it over the map and recentres the map on the tapped point; tapping the popup
 * hides it. The location overlay is switched on in onResume and off in onPause, so it tracks only
 * while the screen is visible.
 */
package com.lanlarel.LPGStationFinder;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.lanlarel.LPGStationFinder.Data.DataFetcher;
import com.lanlarel.LPGStationFinder.Data.Station;
import com.lanlarel.LPGStationFinder.Data.StationOverlayItem;

import java.util.ArrayList;
import java.util.List;

// the map class
public class StationMap extends MapActivity {
    private MapView mapView = null;
    /**
     * Created in onCreate and used by onResume and onPause to start and stop location tracking.
     */
    private MyLocationOverlay me = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stationmap);
        List<Overlay> mapOverlays;

        mapView = (MapView) findViewById(R.id.mapview);
        if (mapView != null) {
            mapView.setBuiltInZoomControls(true);
        }
        mapView.setSatellite(false);

        // GeoPoint takes integer microdegrees, so degrees are multiplied by a million and
        // truncated: latitude 48.5 becomes 48500000.
        GeoPoint point = new GeoPoint((int) (DataFetcher.Latitude * 1E6), (int) (DataFetcher.Longitude * 1E6));

        mapView.getController().setCenter(point);
        mapView.getController().setZoom(11);

        mapOverlays = mapView.getOverlays();

        Drawable drawable = this.getResources().getDrawable(R.drawable.red_marker);

        StationOverlay itemizedOverlay = new StationOverlay(drawable);

        // Stations is read as DataFetcher left it, so the markers reflect the last GetStations
        // call.
        for (Station s : DataFetcher.Stations) {
            GeoPoint stationPoint = new GeoPoint((int) (s.GetLat() * 1E6), (int) (s.GetLng() * 1E6));
            StationOverlayItem overlayitem = new StationOverlayItem(stationPoint, s);
            itemizedOverlay.addOverlay(overlayitem);
        }

        me = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(me);
        // The station overlay is added after the location overlay, so its markers are drawn after
        // it.
        mapOverlays.add(itemizedOverlay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the activity is in the foreground; onPause turns them
        // off again.
        me.enableMyLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        me.disableMyLocation();
    }

    public class StationOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * Backing list for the overlay; size and createItem read it by index.
         */
        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        /**
         * Created with the overlay, so all taps share one popup view.
         */
        private PopupPanel panel = new PopupPanel(R.layout.popup);

        public StationOverlay(Drawable defaultMarker) {
            // boundCenterBottom anchors each marker's bottom centre on its point; populate is
            // called at once so the overlay is valid while still empty.
            super(boundCenterBottom(defaultMarker));
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mOverlays.get(i);
        }

        @Override
        public int size() {
            return mOverlays.size();
        }

        public void addOverlay(OverlayItem overlay) {
            mOverlays.add(overlay);
            // populate must follow every change to the list so that ItemizedOverlay rebuilds its
            // items through size and createItem.
            populate();
        }

        @Override
        protected boolean onTap(int index) {
            // The cast holds because every item added in onCreate is a StationOverlayItem.
            StationOverlayItem stationItem = (StationOverlayItem) getItem(index);
            GeoPoint geo = stationItem.getPoint();
            // The point is turned into screen pixels so the popup can recentre the map there.
            Point pt = mapView.getProjection().toPixels(geo, null);
            View view = panel.getView();

            ((TextView) view.findViewById(R.id.lblStationName)).setText(stationItem.getStationName());
            ((TextView) view.findViewById(R.id.lblStreet)).setText(stationItem.getStationStreet());
            ((TextView) view.findViewById(R.id.lblCity)).setText(stationItem.getStationCity());
            ((TextView) view.findViewById(R.id.lblPhone)).setText(stationItem.getStationPhone());
            ((TextView) view.findViewById(R.id.lblComment)).setText(stationItem.getStationComment());
            panel.show(pt.x, pt.y);

            // Returning true marks the tap as handled.
            return true;
        }

        class PopupPanel {
            View popup;
            boolean isVisible = false;

            PopupPanel(int layout) {
                ViewGroup parent = (ViewGroup) mapView.getParent();
                // The popup is inflated against the map's parent for its layout parameters but is
                // not attached; show adds it.
                popup = getLayoutInflater().inflate(layout, parent, false);

                popup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        hide();
                    }
                });
            }

            View getView() {
                return (popup);
            }

            void show(int xPos, int yPos) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The popup is pinned to the top of the parent, and its bottom margin of half the
                // map height keeps it in the upper half.
                lp.setMargins(30, 20, 30, mapView.getHeight() / 2);

                // Removing the popup first avoids adding a view that already has a parent, which
                // Android rejects.
                hide();

                ((ViewGroup) mapView.getParent()).addView(popup, lp);
                isVisible = true;

                // center MapView
                mapView.getController().setCenter(
                        mapView.getProjection().fromPixels(xPos, yPos));
            }

            void hide() {
                // isVisible guards the removal, so hide does nothing when the popup is not shown.
                if (isVisible) {
                    isVisible = false;
                    ((ViewGroup) popup.getParent()).removeView(popup);
                }
            }
        }

    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; no route is drawn here.
        return false;
    }
}
