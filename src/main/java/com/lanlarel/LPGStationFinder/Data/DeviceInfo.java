package com.lanlarel.LPGStationFinder.Data;

// This class collects all information about the device
public class DeviceInfo {
    // The device id of the mobile phone
    public static String DeviceId;
    // The android version
    public static String AndroidVersion;
    // The application version
    public static String AppVersion;
}
