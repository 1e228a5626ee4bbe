// Stand-in for the old AdMob SDK (com.google.ads): a request for one ad. There is no ad service here.
package com.google.ads;

public class AdRequest {
    public static final String TEST_EMULATOR = "emulator";

    public enum ErrorCode {
        NO_FILL
    }

    /**
     * Ignores the device, unlike the SDK, which requests test ads for it.
     */
    public void addTestDevice(String device) {
    }
}
