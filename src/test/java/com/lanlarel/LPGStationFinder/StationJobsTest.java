/*
 * Tests what the user can do with a station once the list has loaded: read its details, confirm or
 * change its price with the digit pickers, add a new station from the menu, and send feedback.
 * Every flow starts from the list at central Berlin, where row 0 is the priced Autogas Mitte and
 * row 1 the unpriced Tank & Gas Nord. What the app sent is checked by reading the Service rule's
 * server directly. Host.unreachable is called just before the last click, so only the request
 * under test goes to the dead port.
 */
package com.lanlarel.LPGStationFinder;

import static com.lanlarel.LPGStationFinder.Host.loadedList;
import static com.lanlarel.LPGStationFinder.Host.rowText;
import static com.lanlarel.LPGStationFinder.Host.shownAlert;
import static com.lanlarel.LPGStationFinder.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    @Rule
    public final Host.Service service = new Host.Service();

    private static ListView listAt(double lat, double lng) throws Exception {
        return loadedList(Host.resultsAt(lat, lng));
    }

    // taps a row of the list near Berlin's centre: 0 is priced, 1 is not
    private static StationDetails details(int row) throws Exception {
        ListView list = listAt(52.5323, 13.3846);
        // performItemClick runs the list's item listener with a freshly bound row view; the id
        // argument is the position too.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return Host.next(StationDetails.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a digit button opens a dialog listing digits, and clicking the entry at position
     * picks it; the view passed is null, which works only while the app's item listener reads just
     * the position.
     */
    private static void pickDigit(Button digit, int position) {
        digit.performClick();
        ListView digits = ShadowDialog.getLatestDialog().findViewById(R.id.lstDigits);
        digits.performItemClick(null, position, position);
    }

    @Test
    public void detailsShowStationAndPriceSectionByPrice() throws Exception {
        StationDetails priced = details(0);
        assertEquals("Autogas Mitte", text(priced, R.id.txtName));
        assertEquals("Invalidenstrasse 12", text(priced, R.id.txtStreet));
        assertEquals("Berlin", text(priced, R.id.txtCity));
        assertEquals("030 1234567", text(priced, R.id.txtPhone));
        assertEquals("Bajonett, 24 h", text(priced, R.id.txtDetails));
        assertEquals("0.899 EUR", text(priced, R.id.txtPrice));
        // The details show the full stored timestamp, while the list shows only the formatted
        // date.
        assertEquals("2026-12-01 08:30:00", text(priced, R.id.txtLastPriceUpdate));
        assertEquals(View.GONE, priced.findViewById(R.id.layNoPriceYet).getVisibility());
        assertEquals(View.VISIBLE, priced.findViewById(R.id.layPriceInfo).getVisibility());
        assertEquals(View.VISIBLE, priced.findViewById(R.id.layPriceSet).getVisibility());

        StationDetails unpriced = details(1);
        assertEquals("Tank & Gas Nord", text(unpriced, R.id.txtName));
        assertEquals("nur werktags", text(unpriced, R.id.txtDetails));
        assertEquals(View.VISIBLE, unpriced.findViewById(R.id.layNoPriceYet).getVisibility());
        assertEquals(View.GONE, unpriced.findViewById(R.id.layPriceInfo).getVisibility());
        assertEquals(View.GONE, unpriced.findViewById(R.id.layPriceSet).getVisibility());
        unpriced.findViewById(R.id.btnInsertPrice).performClick();
        // A station without a price hands the update screen 0 as its old price.
        assertEquals("0", text(Host.next(UpdatePrice.class), R.id.txtOldPrice));
    }

    @Test
    public void stationScreensCloseWhenRestoredWithoutStation() {
        // Clearing the static station, as a restarted process would leave it, must make both
        // station screens finish at once instead of showing an empty station.
        DataFetcher.CurrentStation = null;

        assertTrue(Robolectric.buildActivity(StationDetails.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(UpdatePrice.class).setup().get().isFinishing());
    }

    @Test
    public void confirmingSendsTheShownPriceAgain() throws Exception {
        StationDetails screen = details(0);
        // Yes confirms the shown price: the server must keep 0.899 but record a new update time.
        screen.findViewById(R.id.btnYes).performClick();

        assertEquals(screen.getString(R.string.UpdatePrice_PriceUpdateSucceededMsg), toast());
        assertEquals("0.899", service.server.station("1").price);
        assertNotEquals("2026-12-01 08:30:00", service.server.station("1").lastPriceUpdate);
    }

    @Test
    public void confirmingWithServiceUnreachableShowsFailure() throws Exception {
        StationDetails screen = details(0);
        Host.unreachable();
        screen.findViewById(R.id.btnYes).performClick();

        assertEquals(screen.getString(R.string.UpdatePrice_PriceUpdateFailedMsg), toast());
    }

    @Test
    public void newPriceFromDigitPickersIsSentAndListed() throws Exception {
        // No leads to the update screen for the same station.
        details(0).findViewById(R.id.btnNo).performClick();
        UpdatePrice screen = Host.next(UpdatePrice.class);
        assertEquals("0.899", text(screen, R.id.txtOldPrice));
        // The old price 0.899 is spread over four digit buttons as 0, 8, 9, 9.
        assertEquals("0899", text(screen, R.id.btnFirst) + text(screen, R.id.btnSecond)
                + text(screen, R.id.btnThird) + text(screen, R.id.btnFourth));

        // The first picker offers three entries and the others ten; picking entry 1 here and entry
        // 5 on the fourth turns 0, 8, 9, 9 into 1, 8, 9, 5, which the list later shows as 1.895
        // EUR.
        pickDigit(screen.findViewById(R.id.btnFirst), 1);
        assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstDigits)).getCount());
        // Picking an entry closes the digit dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickDigit(screen.findViewById(R.id.btnFourth), 5);
        assertEquals(10, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstDigits)).getCount());
        screen.findViewById(R.id.btnEnterPrice).performClick();

        AlertDialog done = shownAlert();
        assertEquals(screen.getString(R.string.UpdatePrice_PriceUpdateSucceededMsg), shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the success alert is confirmed, so the test waits for
        // that.
        Host.waitFor(screen::isFinishing);
        // A fresh Results at the same point loads again from the server, so it shows the price the
        // server stored.
        assertEquals("1.895 EUR", rowText(listAt(52.5323, 13.3846), 0, R.id.txtPrice));
    }

    @Test
    public void zeroPriceIsNotSent() throws Exception {
        // The unpriced station starts the pickers at zero, and submitting them unchanged must be
        // refused with a toast while the server keeps the update time it had.
        details(1).findViewById(R.id.btnInsertPrice).performClick();
        UpdatePrice screen = Host.next(UpdatePrice.class);
        screen.findViewById(R.id.btnEnterPrice).performClick();

        assertEquals(screen.getString(R.string.UpdatePrice_EmptyPrice), toast());
        assertEquals("0000-00-00 00:00:00", service.server.station("2").lastPriceUpdate);
    }

    @Test
    public void newPriceWithServiceUnreachableShowsFailure() throws Exception {
        details(0).findViewById(R.id.btnNo).performClick();
        UpdatePrice screen = Host.next(UpdatePrice.class);
        Host.unreachable();
        screen.findViewById(R.id.btnEnterPrice).performClick();

        assertEquals(screen.getString(R.string.UpdatePrice_PriceUpdateFailedMsg), toast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Opens AddStation from the Results menu, fills in the given name, zip and city plus a fixed
     * street and price, and submits.
     */
    private static AddStation addStation(String name, String zip, String city) throws Exception {
        Host.pickMenuItem(Host.resultsAt(52.5323, 13.3846), R.id.btnNewStation);
        AddStation form = Host.next(AddStation.class);
        ((EditText) form.findViewById(R.id.txtStationName)).setText(name);
        ((EditText) form.findViewById(R.id.txtStationStreet)).setText("Nordstrasse 3");
        ((EditText) form.findViewById(R.id.txtStationZip)).setText(zip);
        ((EditText) form.findViewById(R.id.txtStationCity)).setText(city);
        ((EditText) form.findViewById(R.id.txtStationPrice)).setText("0.869");
        form.findViewById(R.id.btnAddStationOK).performClick();
        return form;
    }

    @Test
    public void addedStationIsListedNearIt() throws Exception {
        AddStation form = addStation("Autogas Sued", "04109", "Leipzig");

        // Confirming the success alert closes the form, and the new station is then expected first
        // in a list built at Leipzig's coordinates, so the server must have placed it there from
        // its address.
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(form::isFinishing);
        ListView list = listAt(51.3397, 12.3731);
        assertEquals("Autogas Sued", rowText(list, 0, R.id.txtName));
        assertEquals("Nordstrasse 3", rowText(list, 0, R.id.txtStreet));
        assertEquals("0.869 EUR", rowText(list, 0, R.id.txtPrice));
    }

    @Test
    public void addingWithServiceUnreachableKeepsTheForm() throws Exception {
        Host.unreachable();
        AddStation form = addStation("Autogas Sued", "04109", "Leipzig");

        assertEquals(form.getString(R.string.AddStation_AddStationFailedMsg), toast());
        // After a failed add, the form stays open with its fields as typed.
        assertFalse(form.isFinishing());
        assertEquals("Autogas Sued", text(form, R.id.txtStationName));
    }

    @Test
    public void feedbackOffersAMessageAboutTheStation() throws Exception {
        // The feedback item starts a chooser wrapping an ACTION_SEND, which is not one of the
        // app's activities, so the started intent is read directly instead of through Host.next.
        Host.pickMenuItem(details(0), R.id.btnFeedback);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject carries the station's city and the body its name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Berlin"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Autogas Mitte"));
    }
}
