// Stand-in for the StartApp SDK's entry point: keeps the last user consent it is given.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static String consentType;
    public static long consentTimestamp;
    public static Boolean userConsent;

    public static void setUserConsent(Context context, String type, long timestamp, boolean consent) {
        consentType = type;
        consentTimestamp = timestamp;
        userConsent = consent;
    }
}
