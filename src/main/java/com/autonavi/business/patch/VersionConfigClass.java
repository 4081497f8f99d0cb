/*
 * Holds the version name, version code and Ajx SDK version as static strings.
 */
package com.autonavi.business.patch;

public class VersionConfigClass {

    public static String mVersionName = "4.40.1.0004";
    public static String mVersionCode = "4410";
    public static String mAjxSDKVersion = "040401";
}
