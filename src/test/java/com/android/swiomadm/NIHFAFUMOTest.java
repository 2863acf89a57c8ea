/*
 * Drives NIHFAFUMO, the network-started firmware screen, from an EVENT byte array that opens a
 * question. After the prompt's poll thread starts, a button sends request 32 with that choice;
 * unsolicited events then report the session's start, download progress, install and completion on
 * the same screen. Events handed in through Modem.event are handled on the main looper before each
 * assert.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.event;
import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.android.internal.telephony.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NIHFAFUMOTest {

    @Test
    public void networkFirmwarePromptThenHfaSession() {
        StandInPhone modem = Modem.phone();
        // This event opens the download question, while the one in the Later test, differing only
        // in its second byte (5 rather than 2), opens the update question.
        Intent intent = new Intent().putExtra("EVENT", new byte[] {0, 2, 1, 0, 30});
        Activity screen = Robolectric.buildActivity(NIHFAFUMO.class, intent).setup().get();
        assertEquals(screen.getString(R.string.query_ni_fumo_download), text(screen, R.id.omadm_text_message));
        Modem.awaitPrompt();

        screen.findViewById(R.id.btn_omadm_yes).performClick();
        Modem.await(() -> sent(modem, "32", "1"));

        event(modem, 8, 14, 0, 0);
        assertEquals(screen.getString(R.string.hfa_fumo_started), text(screen, R.id.omadm_text_message));
        // 30 of 40 MB downloaded, then installed
        event(modem, 0, 3, 0, 0, 0, 2, 0x80, 0, 0, 1, 0xE0, 0, 0);
        // 30 of 40 MB gives 30 / 40 = 0.75, so the bar shows 75.
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
        // The install event carries the same counts, keeps the bar at 75 and switches the text to
        // fumo_screen6.
        event(modem, 0, 6, 0, 0, 0, 2, 0x80, 0, 0, 1, 0xE0, 0, 0);
        assertEquals(screen.getString(R.string.fumo_screen6), text(screen, R.id.omadm_text_message));
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
        event(modem, 8, 15, 0, 0);
        assertEquals(screen.getString(R.string.hfa_fumo_completed), text(screen, R.id.omadm_text_message));
        // OK is enabled once the session reports completion.
        assertTrue(screen.findViewById(R.id.btn_omadm_ok).isEnabled());
    }

    @Test
    public void laterPostponesTheUpdateAndCloses() {
        StandInPhone modem = Modem.phone();
        Intent intent = new Intent().putExtra("EVENT", new byte[] {0, 5, 1, 0, 30});
        Activity screen = Robolectric.buildActivity(NIHFAFUMO.class, intent).setup().get();
        assertEquals(screen.getString(R.string.query_ni_fumo_update), text(screen, R.id.omadm_text_message));
        Modem.awaitPrompt();

        // Later sends choice 3 and also closes the screen.
        screen.findViewById(R.id.btn_omadm_later).performClick();
        Modem.await(() -> sent(modem, "32", "3"));
        assertTrue(screen.isFinishing());
    }
}
