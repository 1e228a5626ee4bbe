/*
 * Checks the launcher screen: the manifest's launch intent must name PositionDetection, its title
 * and both button labels must read in German, and building it must fill DeviceInfo with the app
 * version and the secure Android id.
 */
package com.lanlarel.LPGStationFinder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.lanlarel.LPGStationFinder.Data.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTitleButtonsAndDeviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The id is stored before the screen is built, so whatever the app reads while it is
        // created sees this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checked before building, so a changed launcher fails here rather than in a later, less
        // telling assert.
        assertEquals(PositionDetection.class.getName(), launch.getComponent().getClassName());

        PositionDetection screen = Robolectric.buildActivity(PositionDetection.class, launch).setup().get();

        assertEquals("Position bestimmen", screen.getTitle().toString());
        assertEquals("Position per GPS", ((Button) screen.findViewById(R.id.btnPositionDetectionGPS)).getText().toString());
        assertEquals("Adresse eingeben", ((Button) screen.findViewById(R.id.btnPositionDetectionAdress)).getText().toString());
        assertEquals("1.0", DeviceInfo.AppVersion);
        assertEquals("a1b2c3", DeviceInfo.DeviceId);
    }
}
