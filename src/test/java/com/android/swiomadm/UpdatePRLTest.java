/*
 * Drives UpdatePRL, which starts a PRL session with request 30 "3" on setup and shows each status
 * event's text. Events are handed to the screen in order, so a later event replaces the text of an
 * earlier one, and Cancel with no prompt waiting sends request 31 "255" straight away.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.event;
import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.internal.telephony.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePRLTest {

    @Test
    public void prlSessionReportsItsResultAndCancels() {
        StandInPhone modem = Modem.phone();
        Activity screen = Robolectric.setupActivity(UpdatePRL.class);
        assertTrue(sent(modem, "30", "3"));

        event(modem, 8, 6, 0, 0);
        // Events 8,6 then 8,7 with a last byte of 0 end in the success text.
        event(modem, 8, 7, 0, 0);
        assertEquals(screen.getString(R.string.prl_update_success), text(screen, R.id.omadm_text_message));
        // A fresh 8,6 event brings back the checking text, so the screen keeps no finished state
        // between runs.
        event(modem, 8, 6, 0, 0);
        assertEquals(screen.getString(R.string.check_prl_update), text(screen, R.id.omadm_text_message));
        // The same result event with last byte 3 instead of 0 shows the unavailable text.
        event(modem, 8, 7, 0, 3);
        assertEquals(screen.getString(R.string.prl_update_unavailable), text(screen, R.id.omadm_text_message));

        screen.findViewById(R.id.btn_omadm_cancel).performClick();
        assertTrue(sent(modem, "31", "255"));
    }
}
