/*
 * Shared helpers for the Robolectric tests: a JUnit rule that runs a LocatorServer around each
 * test, and functions that drive the app's activities the way a user would. Most helpers end in
 * waitFor, which keeps idling the main looper so posted work such as a finished network load can
 * land, and fails the test after 40 s. The screens hand their state on through DataFetcher's
 * static fields, so resultsAt puts the position there before building Results. next builds
 * whatever activity the app started, from the very intent the app sent.
 */
package com.lanlarel.LPGStationFinder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import lpglocator.LocatorServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

// Test helper: runs the app's screens in Robolectric the way the app joins them.
final class Host {
    private Host() {
    }

    // starts the web service stand-in before each test and stops it after
    static class Service extends ExternalResource {
        /**
         * Set in before; tests read stations back from it through station(id) to check what the
         * app sent to the service.
         */
        LocatorServer server;

        /**
         * Runs around every test, so each test talks to a server of its own.
         */
        @Override
        protected void before() throws Exception {
            server = LocatorServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    // lets the main looper run the app's posted work until done holds, for 40 s at most
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The looper is idled before the first check, so work that is already posted counts at
        // once.
        long deadline = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // idle runs only the main looper's queue, so the sleep gives background threads, such
            // as a network call, time to post their results.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so a caller never goes on past a timeout.
        fail("timed out");
    }

    // opens Results at the given position, as the position screens leave it in DataFetcher
    static Results resultsAt(double lat, double lng) {
        // Results reads its position from these static fields, so they must be set before the
        // activity is built.
        DataFetcher.Latitude = lat;
        DataFetcher.Longitude = lng;
        return Robolectric.buildActivity(Results.class).setup().get();
    }

    // the station list of Results once the app has loaded it
    static ListView loadedList(Results results) throws Exception {
        ListView list = results.findViewById(R.id.lstResult);
        // A null adapter is taken as still loading; the first adapter set counts as the loaded
        // list.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    // a text of the given row as the app's adapter fills it
    static String rowText(ListView list, int position, int id) {
        // Passing no convertView makes the adapter bind a fresh row, so the text comes from the
        // adapter itself and not from whatever the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the alert that the app shows next, once the loading dialog is gone
    static AlertDialog shownAlert() throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded by name; otherwise the loading
            // dialog itself would pass as the alert.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for any toast at all, so it returns the first toast the test shows, whichever action
     * raised it.
     */
    static String toast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // waits for the app to start an activity, then opens it
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued, and the get below then takes it off, so a later call
        // waits for a newer start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class is read from the intent rather than taken from expected, so a wrong target
        // fails naming both classes instead of building the wrong screen.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (type != expected) {
            fail("started " + type + " instead of " + expected);
        }
        // Building with the app's own intent hands the new screen the extras the app put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // builds the screen's options menu and picks the item with the given id
    static void pickMenuItem(Activity screen, int id) {
        // The PopupMenu only supplies a real Menu for onCreateOptionsMenu to fill; it is never
        // shown.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        // findItem gives null for an id the menu lacks, and the screen then receives null.
        screen.onOptionsItemSelected(menu.findItem(id));
    }

    // points the app's HTTP proxy at a port where nothing listens
    static void unreachable() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed when the try ends, so the
        // port is left free with nothing listening and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }
}
