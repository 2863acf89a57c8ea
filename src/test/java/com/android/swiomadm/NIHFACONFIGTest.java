/*
 * Drives NIHFACONFIG, started with an EVENT byte array that makes it show the accept-or-reject
 * question. Modem.awaitPrompt lets the prompt's poll thread start before a button is pressed, and
 * the choice reaches the phone as request 32 from that thread, so Modem.await polls for it. A
 * later unsolicited event then reports the outcome on the same screen.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.event;
import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.internal.telephony.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NIHFACONFIGTest {

    @Test
    public void acceptedConfigurationEndsWithHfaPrlSuccess() {
        StandInPhone modem = Modem.phone();
        Intent intent = new Intent().putExtra("EVENT", new byte[] {1, 1, 1, 0, 30});
        Activity screen = Robolectric.buildActivity(NIHFACONFIG.class, intent).setup().get();
        assertEquals(screen.getString(R.string.accept_reject_nihfa_config), text(screen, R.id.omadm_text_message));
        // Pressing before the poll thread runs would not count as a choice.
        Modem.awaitPrompt();

        screen.findViewById(R.id.btn_omadm_ok).performClick();
        // The choice leaves from another thread, so a single idle might check before it is sent;
        // await retries for up to five seconds.
        Modem.await(() -> sent(modem, "32", "1"));

        // The success event both replaces the text and finishes the screen.
        event(modem, 8, 13, 0, 0);
        assertEquals(screen.getString(R.string.hfa_prl_success), text(screen, R.id.omadm_text_message));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelRejectsTheConfiguration() {
        StandInPhone modem = Modem.phone();
        Intent intent = new Intent().putExtra("EVENT", new byte[] {1, 2, 1, 0, 30});
        Activity screen = Robolectric.buildActivity(NIHFACONFIG.class, intent).setup().get();
        Modem.awaitPrompt();

        // Cancel sends choice 2, and the assert after it shows accept's choice 1 never goes out
        // alongside it.
        screen.findViewById(R.id.btn_omadm_cancel).performClick();
        Modem.await(() -> sent(modem, "32", "2"));
        assertFalse(sent(modem, "32", "1"));
    }
}
