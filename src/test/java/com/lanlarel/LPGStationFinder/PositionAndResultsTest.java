/*
 * Tests the path from a position to the station list: by a GPS fix, by a typed address that the
 * service geocodes and the user confirms, and straight from a position set in DataFetcher. Each
 * test gets its own LocatorServer through the Service rule, and every expected name, price and
 * distance is what that server answers for the given coordinates. The failure cases point the app
 * at a dead port or at an address the service cannot resolve, and check the message the app shows
 * instead.
 */
package com.lanlarel.LPGStationFinder;

import static com.lanlarel.LPGStationFinder.Host.loadedList;
import static com.lanlarel.LPGStationFinder.Host.rowText;
import static com.lanlarel.LPGStationFinder.Host.shownAlert;
import static com.lanlarel.LPGStationFinder.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class PositionAndResultsTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Test
    public void gpsFixOpensListOfNearbyStations() throws Exception {
        PositionDetection screen = Robolectric.buildActivity(PositionDetection.class).setup().get();
        // The click must come first so that the screen has registered for updates;
        // simulateLocation delivers only to listeners registered at that moment.
        screen.findViewById(R.id.btnPositionDetectionGPS).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.5503);
        fix.setLongitude(10.0007);
        fix.setTime(System.currentTimeMillis());
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);

        // next waits for Results to be started, then loadedList waits for its stations to arrive.
        ListView list = loadedList(Host.next(Results.class));

        // The fix's latitude must have reached DataFetcher, since that is where Results reads its
        // position.
        assertEquals(53.5503, DataFetcher.Latitude, 1e-9);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hafen Autogas", rowText(list, 0, R.id.txtName));
    }

    @Test
    public void noGpsFixShowsErrorAfter30Seconds() throws Exception {
        PositionDetection screen = Robolectric.buildActivity(PositionDetection.class).setup().get();
        screen.findViewById(R.id.btnPositionDetectionGPS).performClick();

        // No fix is ever simulated, so the alert must come from the screen giving up on its own.
        AlertDialog error = shownAlert();

        assertEquals(screen.getString(R.string.PostitionDetectionError), shadowOf(error).getMessage().toString());
        // After giving up, the screen must neither open Results nor stay registered for location
        // updates.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        assertTrue(shadowOf(screen.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Opens the address form from the position screen, fills street, zip and city (an empty string
     * leaves a field blank) and submits; the caller then waits for the app's answer.
     */
    private EnterAdress enterAdress(String street, String zip, String city) throws Exception {
        PositionDetection screen = Robolectric.buildActivity(PositionDetection.class).setup().get();
        screen.findViewById(R.id.btnPositionDetectionAdress).performClick();
        EnterAdress form = Host.next(EnterAdress.class);
        ((EditText) form.findViewById(R.id.txtEnterAdressStreet)).setText(street);
        ((EditText) form.findViewById(R.id.txtEnterAdressZip)).setText(zip);
        ((EditText) form.findViewById(R.id.txtEnterAdressCity)).setText(city);
        form.findViewById(R.id.btnEnterAdressOK).performClick();
        return form;
    }

    @Test
    public void addressIsGeocodedConfirmedAndListed() throws Exception {
        enterAdress("Elbchaussee 1", "", "Hamburg");

        // The question shows the address the service resolved, which need not match the typed one:
        // Elbchaussee 1 comes back as 20095 Hamburg.
        AlertDialog question = shownAlert();
        assertEquals("Ist das Ihre Position? 20095 Hamburg, Deutschland", shadowOf(question).getMessage().toString());
        // Confirming with the positive button is what starts Results here.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = loadedList(Host.next(Results.class));

        // The stored longitude shows that the geocoded position, not the typed text, was kept.
        assertEquals(10.0007, DataFetcher.Longitude, 1e-9);
        assertEquals("Hafen Autogas", rowText(list, 0, R.id.txtName));
    }

    @Test
    public void addressWithServiceUnreachableShowsToast() throws Exception {
        // Must run before the form is submitted, so that the geocoding request already goes to the
        // dead port.
        Host.unreachable();
        EnterAdress form = enterAdress("", "10115", "");

        assertEquals(form.getString(R.string.EnterAdress_RequestFailedError), toast());
    }

    @Test
    public void unknownAddressShowsToastInsteadOfOldPosition() throws Exception {
        // An address the service cannot resolve gives the same message as a dead service, rather
        // than a question about a position.
        EnterAdress form = enterAdress("", "99999", "Nirgendwo");

        assertEquals(form.getString(R.string.EnterAdress_RequestFailedError), toast());
    }

    @Test
    public void listShowsNearestFirstWithPriceAndDateOrBlank() throws Exception {
        // Central Berlin, where the server answers with four stations.
        Results results = Host.resultsAt(52.5323, 13.3846);
        ListView list = loadedList(results);

        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Autogas Mitte", rowText(list, 0, R.id.txtName));
        assertEquals("Invalidenstrasse 12", rowText(list, 0, R.id.txtStreet));
        assertEquals("Berlin", rowText(list, 0, R.id.txtCity));
        assertEquals("0.5 km", rowText(list, 0, R.id.txtDistance));
        assertEquals("0.899 EUR", rowText(list, 0, R.id.txtPrice));
        // The expected date goes through the default medium date format, so the test holds in
        // whatever locale the JVM runs with.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(
                new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-01")), rowText(list, 0, R.id.txtLastUpdate));
        assertEquals("Tank & Gas Nord", rowText(list, 1, R.id.txtName));
        // A station without a price shows blank price and date fields rather than zero.
        assertEquals("", rowText(list, 1, R.id.txtPrice));
        assertEquals("", rowText(list, 1, R.id.txtLastUpdate));
        // With the nearest station first, row 3 is the last of the four rows.
        assertEquals("Messe LPG", rowText(list, 3, R.id.txtName));

        WebView ad = results.findViewById(R.id.webview);
        assertEquals("file:///android_asset/ads.html", shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertFalse(results.findViewById(R.id.ad).isShown());
        assertTrue(ad.isShown());
    }
}
