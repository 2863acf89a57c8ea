/*
 * Stand-in for the device's modem (the RIL) behind the default phone. It answers this app's OEM
 * string requests from the values a run sets in its fields, records every request, and hands the
 * unsolicited raw events that a run gives it to the registered handlers. It starts no session of
 * its own and holds no access code until a run sets one.
 */
package com.android.internal.telephony;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.RegistrantList;

import com.android.swiomadm.OemHookResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandInPhone implements Phone {

    /** Every request, in the order it came. */
    public final List<String[]> requests = new ArrayList<String[]>();

    /** Requests named here answer with an error, as a modem that can't take them now. */
    public final Set<String> refused = new HashSet<String>();

    /** The code that "12" and "13" accept; with none, every code is refused. */
    public String accessCode = null;

    /** The "11" reply, indexed by OemHookResp ordinals. */
    public final String[] dataProfile = new String[OemHookResp.OEM_PPDATAP_MAX.ordinal()];
    public String haPassword = "";
    public String aaaPassword = "";
    /** {vocoder, EVRC-B} */
    public final String[] voiceConfig = {"", ""};
    /** {LBS IP address, LBS port} */
    public final String[] agpsConfig = {"", ""};
    public int ddtmPref = 0;
    /** {MDN, (unread), MIN1, MIN2} */
    public final String[] numbers3gpp = {"", "", "", ""};
    public String provisionStatus = "";

    private final RegistrantList mUnsolRaw = new RegistrantList();

    public StandInPhone() {
        Arrays.fill(dataProfile, "");
    }

    @Override
    public void invokeOemRilRequestStrings(String[] strings, Message response) {
        requests.add(strings.clone());
        Object result = null;
        Throwable exception = null;
        try {
            result = answer(strings);
        } catch (RuntimeException e) {
            exception = e;
        }
        AsyncResult.forMessage(response, result, exception);
        response.sendToTarget();
    }

    private String[] answer(String[] request) {
        if (refused.contains(request[0])) {
            throw new IllegalStateException("request " + request[0] + " refused");
        }
        switch (request[0]) {
            case "30": // start a client-initiated session
            case "31": // cancel it
            case "32": // the user's choice
            case "6":  // module reset
            case "42": // reset the CDMA radio
                return new String[0];
            case "11":
                return dataProfile.clone();
            case "12":
                checkCode(request[1]);
                setPPData(request);
                return new String[0];
            case "13":
                return new String[] {isAccessCode(request[1]) ? "1" : "0"};
            case "35":
                return voiceConfig.clone();
            case "36":
                ddtmPref = Integer.parseInt(request[1]);
                return new String[0];
            case "37":
                return agpsConfig.clone();
            case "38":
                agpsConfig[0] = request[1];
                agpsConfig[1] = request[2];
                return new String[0];
            case "39":
                return numbers3gpp.clone();
            case "41":
                return new String[] {provisionStatus};
            default:
                throw new UnsupportedOperationException("request " + request[0]);
        }
    }

    private boolean isAccessCode(String code) {
        return accessCode != null && accessCode.equals(code);
    }

    private void checkCode(String code) {
        if (!isAccessCode(code)) {
            throw new SecurityException("wrong access code");
        }
    }

    /** [2] to [11] of a "12" request; a null leaves its value. */
    private void setPPData(String[] request) {
        put(OemHookResp.OEM_PPDATAP_USER_NAI, request[2]);
        put(OemHookResp.OEM_PPDATAP_REV_TUNNELING_SETTING, request[3]);
        put(OemHookResp.OEM_PPDATAP_HA_SPI, request[4]);
        if (request[5] != null) haPassword = request[5];
        put(OemHookResp.OEM_PPDATAP_AAA_SPI, request[6]);
        if (request[7] != null) aaaPassword = request[7];
        put(OemHookResp.OEM_PPDATAP_HOME_IP, request[8]);
        put(OemHookResp.OEM_PPDATAP_PRIMARY_HA_IP, request[9]);
        put(OemHookResp.OEM_PPDATAP_SECONDARY_HA_IP, request[10]);
        put(OemHookResp.OEM_PPDATAP_ACCOLC, request[11]);
    }

    private void put(OemHookResp field, String value) {
        if (value != null) dataProfile[field.ordinal()] = value;
    }

    @Override
    public void setOnUnsolOemHookRaw(Handler h, int what, Object obj) {
        mUnsolRaw.addUnique(h, what, obj);
    }

    @Override
    public void unSetOnUnsolOemHookRaw(Handler h) {
        mUnsolRaw.remove(h);
    }

    /** Hands an unsolicited raw event from the modem to each registered handler. */
    public void unsolOemHookRaw(byte[] raw) {
        mUnsolRaw.notifyResult(raw);
    }
}
