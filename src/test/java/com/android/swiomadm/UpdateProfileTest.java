/*
 * Drives UpdateProfile, which starts a profile session with request 30 "2" on setup and turns each
 * unsolicited event into on-screen text. Status events change the text and whether OK is enabled,
 * and an alert event with no prompt shows its own message text. Cancel during a waiting prompt is
 * not sent at once but after the prompt's poll thread has run.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.event;
import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.internal.telephony.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    @Test
    public void profileSessionShowsItsStatusEvents() {
        StandInPhone modem = Modem.phone();
        Activity screen = Robolectric.setupActivity(UpdateProfile.class);
        assertTrue(sent(modem, "30", "2"));

        // Events 8,5 differ only in their last byte: 1 shows unavailable and 0 shows success.
        event(modem, 8, 5, 0, 1);
        assertEquals(screen.getString(R.string.profile_unavailable), text(screen, R.id.omadm_text_message));
        event(modem, 8, 4, 0, 0);
        assertEquals(screen.getString(R.string.profile_info), text(screen, R.id.omadm_text_message));
        // OK stays disabled while the session is still in progress, and becomes enabled on
        // success.
        assertFalse(screen.findViewById(R.id.btn_omadm_ok).isEnabled());
        event(modem, 8, 5, 0, 0);
        assertEquals(screen.getString(R.string.profile_update_success), text(screen, R.id.omadm_text_message));
        assertTrue(screen.findViewById(R.id.btn_omadm_ok).isEnabled());

        // type 1, no prompt, alert text "Hi" in UTF-16: 4 bytes from byte 7
        event(modem, 1, 1, 0, 0, 0, 0, 4, 0, 'H', 0, 'i');
        // The UTF-16 bytes 0,'H' and 0,'i' become "Hi", replacing the status text.
        assertEquals("Hi", text(screen, R.id.omadm_text_message));
    }

    @Test
    public void cancelDuringAPromptWaitsForThePollThenCancelsTheSession() {
        StandInPhone modem = Modem.phone();
        Activity screen = Robolectric.setupActivity(UpdateProfile.class);
        // This event opens a prompt, so Cancel below has to wait for it.
        event(modem, 1, 1, 1, 0, 30, 0, 0);
        Modem.awaitPrompt();

        screen.findViewById(R.id.btn_omadm_cancel).performClick();
        // Nothing is sent right after the click; the cancel only goes out once the poll thread
        // picks it up, hence await.
        assertFalse(sent(modem, "31", "255"));
        Modem.await(() -> sent(modem, "31", "255"));
    }
}
