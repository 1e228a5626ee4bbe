package com.lanlarel.LPGStationFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.lanlarel.LPGStationFinder.Data.DataFetcher;
import com.lanlarel.LPGStationFinder.Data.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StationMapTest {
    @Rule
    public final Host.Service service = new Host.Service();

    private static String label(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void mapMarksStationsAndTappedMarkerShowsPopup() throws Exception {
        Results results = Host.resultsAt(52.5323, 13.3846);
        Host.loadedList(results);
        Host.pickMenuItem(results, R.id.btnShowMap);
        StationMap screen = Host.next(StationMap.class);
        MapView map = screen.findViewById(R.id.mapview);

        // The map centres on the DataFetcher position in micro-degrees: 52.5323 degrees is
        // 52532300.
        assertEquals(52532300, map.getMapCenter().getLatitudeE6());
        assertEquals(13384600, map.getMapCenter().getLongitudeE6());
        assertEquals(11, map.getZoomLevel());
        List<Overlay> overlays = map.getOverlays();
        // MyLocationOverlay comes first, under the markers, and the overlay itself must be
        // registered for location updates.
        assertTrue(overlays.get(0) instanceof MyLocationOverlay);
        assertTrue(shadowOf(screen.getSystemService(LocationManager.class)).getLocationUpdateListeners().contains(overlays.get(0)));
        // The marker layer comes second, with one item per listed station; item 1 is the second
        // station.
        ItemizedOverlay<?> markers = (ItemizedOverlay<?>) overlays.get(1);
        assertEquals(4, markers.size());
        GeoPoint station = markers.getItem(1).getPoint();
        assertEquals(52571000, station.getLatitudeE6());

        // toPixels and fromPixels share the same centre and view size, so the pixel found here
        // maps back to the station whatever size the view has.
        Point at = map.getProjection().toPixels(station, null);
        // boundCenterBottom puts the marker's bottom edge at relative y 0, and Rect.contains
        // excludes the bottom edge, so a tap exactly on the point would miss; 2 pixels up falls
        // inside.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));

        // The popup is added to the map's parent as a second child.
        ViewGroup parent = (ViewGroup) map.getParent();
        assertEquals(2, parent.getChildCount());
        View popup = parent.getChildAt(1);
        assertEquals("Tank & Gas Nord", label(popup, R.id.lblStationName));
        assertEquals("Residenzstrasse 90", label(popup, R.id.lblStreet));
        assertEquals("Berlin", label(popup, R.id.lblCity));
        assertEquals("030 7654321", label(popup, R.id.lblPhone));
        // The popup shows the comment's markup as stored, while the details screen shows the same
        // comment as nur werktags.
        assertEquals("<b>nur</b> werktags", label(popup, R.id.lblComment));
        // The tap also recentres the map on the station; 1000 micro-degrees of slack allows for
        // pixel rounding.
        assertEquals(station.getLatitudeE6(), map.getMapCenter().getLatitudeE6(), 1000);
        assertEquals(station.getLongitudeE6(), map.getMapCenter().getLongitudeE6(), 1000);

        // Clicking the popup removes it again.
        popup.performClick();
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void mapUrlFramesThePositionWithDeviceParameters() {
        DataFetcher.Latitude = 52.5;
        DataFetcher.Longitude = 13.25;
        DeviceInfo.DeviceId = "a1b2c3";
        DeviceInfo.AppVersion = "1.0";

        String url = DataFetcher.GetMapUrl();

        assertTrue(url.startsWith("http://www.lpg-locator.example/webos_map.php?"));
        Map<String, String> query = new HashMap<String, String>();
        // A parameter with an empty value would throw ArrayIndexOutOfBoundsException below, since
        // split drops the trailing empty string.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // ul and ur hold the longitudes 13.249 and 13.251, and ll and lr the latitudes 52.499 and
        // 52.501, each 0.001 from the position.
        assertEquals(13.249, Double.parseDouble(query.get("ul")), 1e-9);
        assertEquals(13.251, Double.parseDouble(query.get("ur")), 1e-9);
        assertEquals(52.499, Double.parseDouble(query.get("ll")), 1e-9);
        assertEquals(52.501, Double.parseDouble(query.get("lr")), 1e-9);
        assertEquals("12", query.get("z"));
        assertEquals("a1b2c3", query.get("di"));
        // l is the default locale as Locale.toString writes it, such as de_DE.
        assertEquals(Locale.getDefault().toString(), query.get("l"));
        assertEquals("1.0", query.get("v"));
    }
}
