/*
 * Stand-in for the platform's hidden com.android.internal.telephony.Phone: only the members that
 * this app calls. The default phone is made by PhoneFactory.
 */
package com.android.internal.telephony;

import android.os.Handler;
import android.os.Message;

public interface Phone {

    /**
     * Sends an OEM RIL request made of strings. The reply reaches response's handler with an
     * AsyncResult as obj: the answer in result, or the error in exception.
     */
    void invokeOemRilRequestStrings(String[] strings, Message response);

    /**
     * Registers h for the modem's unsolicited raw OEM hook events, delivered as what with an
     * AsyncResult(obj, bytes, null).
     */
    void setOnUnsolOemHookRaw(Handler h, int what, Object obj);

    void unSetOnUnsolOemHookRaw(Handler h);
}
