/*
 * Drives UpdateFUMO, which starts a firmware session with request 30 "1" as soon as it is set up.
 * Unsolicited events then open timed prompts, whose choice goes out as request 32 from the
 * prompt's poll thread, or update the text and progress bar. Cancel goes out as request 31 "1",
 * either at once or through the Ending Call key, and closes the screen.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.event;
import static com.android.swiomadm.Modem.sent;
import static com.android.swiomadm.Modem.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.android.internal.telephony.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateFUMOTest {

    @Test
    public void firmwareSessionAsksDownloadsReportsAndAsksToInstall() {
        StandInPhone modem = Modem.phone();
        Activity screen = Robolectric.setupActivity(UpdateFUMO.class);
        // Setup alone sends the start request, before any event arrives.
        assertTrue(sent(modem, "30", "1"));

        event(modem, 0, 2, 1, 0, 30);
        assertEquals(screen.getString(R.string.fumo_screen3), text(screen, R.id.omadm_text_message));
        // The opt-in button row is shown only while a question waits.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonContainerOptin).getVisibility());
        Modem.awaitPrompt();
        screen.findViewById(R.id.btn_omadm_yes).performClick();
        Modem.await(() -> sent(modem, "32", "1"));

        // 30 of 40 MB
        event(modem, 0, 3, 0, 0, 0, 2, 0x80, 0, 0, 1, 0xE0, 0, 0);
        assertEquals(screen.getString(R.string.fumo_screen5), text(screen, R.id.omadm_text_message));
        // 30 / 40 = 0.75, shown as 75.
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());

        // These two events differ only in their last byte: 200 shows download success, 201
        // download failure.
        event(modem, 0, 4, 0, 0, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 200);
        assertEquals(screen.getString(R.string.fumo_download_success), text(screen, R.id.omadm_text_message));
        event(modem, 0, 4, 0, 0, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 201);
        assertEquals(screen.getString(R.string.fumo_download_failure), text(screen, R.id.omadm_text_message));

        // the install prompt of the same session takes its own choice: Later, which closes the screen
        event(modem, 0, 5, 1, 0, 30);
        assertEquals(screen.getString(R.string.fumo_screen4), text(screen, R.id.omadm_text_message));
        Modem.awaitPrompt();
        View later = screen.findViewById(R.id.btn_omadm_later);
        assertTrue(later.isEnabled());
        later.performClick();
        // Later sends choice 3 and finishes the screen, even though the download question earlier
        // in the session was answered.
        Modem.await(() -> sent(modem, "32", "3"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promptRules() {
        StandInPhone modem = Modem.phone();
        Activity screen = Robolectric.setupActivity(UpdateFUMO.class);

        // an install prompt whose timeout runs out sends the default choice, Yes, and the update runs
        event(modem, 0, 5, 1, 0, 1);
        Modem.awaitPrompt();
        Modem.expire(1);
        Modem.await(() -> sent(modem, "32", "1"));
        event(modem, 0, 6, 0, 0, 0, 2, 0x80, 0, 0, 1, 0xE0, 0, 0);
        assertEquals(screen.getString(R.string.fumo_screen6), text(screen, R.id.omadm_text_message));
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());

        // Cancel while no prompt waits goes out at once, and its reply closes the screen
        screen.findViewById(R.id.btn_omadm_cancel).performClick();
        // Checked before any idle, so the cancel request is sent straight from the click.
        assertTrue(sent(modem, "31", "1"));
        // The reply to the cancel is handled on the looper, and only then is the screen finishing.
        Modem.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endCallDuringAPromptCancelsAndNoChoiceFollows() {
        StandInPhone modem = Modem.phone();
        ActivityController<UpdateFUMO> controller = Robolectric.buildActivity(UpdateFUMO.class).setup();
        Activity screen = controller.get();
        event(modem, 0, 2, 1, 0, 1);
        Modem.awaitPrompt();

        // The Ending Call key during a prompt sends the same cancel request as the button and
        // finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_ENDCALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL));
        Modem.idle();
        assertTrue(sent(modem, "31", "1"));
        assertTrue(screen.isFinishing());
        // The activity is destroyed and then the prompt's time is let run out; no choice 1 may be
        // sent afterwards, so the poll thread must not answer for a cancelled prompt.
        controller.pause().stop().destroy();
        Modem.expire(2);
        Modem.idle();
        assertFalse(sent(modem, "32", "1"));
    }

    @Test
    public void refusedStartShowsTheFailure() {
        StandInPhone modem = Modem.phone();
        // The phone answers the start request with an error, which the screen shows as
        // fumo_screen11 with OK enabled.
        modem.refused.add("30");
        Activity screen = Robolectric.setupActivity(UpdateFUMO.class);
        assertEquals(screen.getString(R.string.fumo_screen11), text(screen, R.id.omadm_text_message));
        assertTrue(screen.findViewById(R.id.btn_omadm_ok).isEnabled());
    }
}
