/*
 * Drives the DebugRTN screen, which opens with an access dialog; the typed code goes to the phone
 * with request 13, and only a passed check reveals the Reset button and the fields read from the
 * phone. Resetting confirms in a dialog, sends request 6 with the code, then waits a fixed time on
 * the main looper before finishing; the MODE extra makes that wait longer and adds a MASTER_CLEAR
 * broadcast. open and reset are the shared paths, and idleFor moves the looper's clock so timed
 * posts fire without real waiting.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.StandInPhone;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugRTNTest {

    private static final String CODE = "975310";

    private StandInPhone modem;

    @Before
    public void setUpModem() {
        modem = Modem.phone();
        modem.accessCode = CODE;
        // Slot 0 is the number shown as the phone number, and slots 3 then 2 joined give the MSID:
        // "123" + "4567890" = "1234567890".
        modem.numbers3gpp[0] = "5551234567";
        modem.numbers3gpp[2] = "4567890";
        modem.numbers3gpp[3] = "123";
        modem.provisionStatus = "Provisioned";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_USER_NAI.ordinal()] = "user@example.com";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_P_ESN.ordinal()] = "8012ABCD";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_EVDO_PRL.ordinal()] = "61234";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_HOME_SID.ordinal()] = "4183";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_HOME_NID.ordinal()] = "65535";
    }

    @Test
    public void wrongCodeKeepsEverythingHidden() {
        // A wrong code leaves the fields and the Reset button hidden, and read request 39 never
        // goes out.
        Activity screen = open(false, "1111");
        assertEquals("Invalid MSL Code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_rtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phoneNumber_editview).getVisibility());
        assertFalse(sent(modem, "39"));
    }

    @Test
    public void rightCodeShowsTheModemsNumbers() {
        Activity screen = open(false, CODE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_rtn).getVisibility());
        assertEquals("5551234567", text(screen, R.id.phoneNumber_editview));
        assertEquals("1234567890", text(screen, R.id.msid_editview));
        assertEquals("8012ABCD", text(screen, R.id.esn_editview));
        assertEquals("61234", text(screen, R.id.prlrev_editview));
        assertEquals("user@example.com", text(screen, R.id.mipProfileNAI_editview));
        assertEquals("4183", text(screen, R.id.sid_editview));
        assertEquals("65535", text(screen, R.id.nid_editview));
        assertEquals("Provisioned", text(screen, R.id.provisionStatus_editview));
    }

    @Test
    public void unknownPhoneNumberShowsTheMsid() {
        // Eleven question marks count as an unknown number, so the phone number field shows the
        // MSID instead.
        modem.numbers3gpp[0] = "???????????";
        Activity screen = open(false, CODE);
        assertEquals("1234567890", text(screen, R.id.phoneNumber_editview));
    }

    @Test
    public void resetWaitsSixSecondsAndCloses() {
        // With MODE false the screen finishes after 6 seconds, not at 5, and sends no broadcast.
        Activity screen = reset(false);
        idleFor(5);
        assertFalse(screen.isFinishing());
        idleFor(1);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void resetWithModeWaitsThirtySecondsThenClearsThePhone() {
        // With MODE true the wait is 30 seconds (29 is not enough), and the first broadcast sent
        // is MASTER_CLEAR.
        Activity screen = reset(true);
        idleFor(29);
        assertFalse(screen.isFinishing());
        idleFor(1);
        assertTrue(screen.isFinishing());
        assertEquals("android.intent.action.MASTER_CLEAR",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /**
     * Asserts request 13 carries exactly the typed code, wrong or right, before returning the
     * screen.
     */
    private Activity open(boolean mode, String code) {
        Intent intent = new Intent().putExtra("MODE", mode);
        Activity screen = Robolectric.buildActivity(DebugRTN.class, intent).setup().get();
        AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(access).getView()).setText(code);
        access.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Modem.idle();
        assertTrue(sent(modem, "13", code));
        return screen;
    }

    /** Opens the screen with the right code, presses Reset and confirms it. */
    private Activity reset(boolean mode) {
        Activity screen = open(mode, CODE);
        // Reset first shows a confirmation dialog; only its positive button sends request 6.
        screen.findViewById(R.id.btn_rtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Modem.idle();
        assertTrue(sent(modem, "6", CODE));
        // A dialog is still showing once request 6 has gone out; the timed wait runs while it is
        // up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return screen;
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due
     * within them.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
