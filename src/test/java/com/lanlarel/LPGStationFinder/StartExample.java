/*
 * Without assertions, this fails only when something throws, such as a launcher that is not an
 * Activity or a button id that names no Button. The server is started by hand and never stopped,
 * unlike the Service rule used by the other tests.
 */
package com.lanlarel.LPGStationFinder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import lpglocator.LocatorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start example, left out of the test run: starts the web service stand-in, opens the
// manifest's launcher activity in Robolectric and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        LocatorServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Title:  " + screen.getTitle());
        // findViewById gives null for an id the layout lacks, and the print then throws on
        // getText.
        System.out.println("Button: " + ((Button) screen.findViewById(R.id.btnPositionDetectionGPS)).getText());
        System.out.println("Button: " + ((Button) screen.findViewById(R.id.btnPositionDetectionAdress)).getText());
    }
}
