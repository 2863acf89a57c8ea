/*
 * Stand-in for the platform's hidden com.android.internal.telephony.PhoneFactory. Its default
 * phone is a StandInPhone, the stand-in for the device's modem.
 */
package com.android.internal.telephony;

import android.content.Context;

public class PhoneFactory {

    private static Phone sPhone;
    private static Context sContext;

    /**
     * Makes the default phone once per application, as the platform does once per process.
     */
    public static void makeDefaultPhone(Context context) {
        Context application = context.getApplicationContext();
        if (sContext != application) {
            sContext = application;
            sPhone = new StandInPhone();
        }
    }

    public static Phone getDefaultPhone() {
        return sPhone;
    }
}
