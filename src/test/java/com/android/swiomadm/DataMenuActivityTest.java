/*
 * Drives the data menu under Robolectric against the default phone, checking which modem requests
 * each path sends and what the view and edit screens show. setUpModem seeds the phone's access
 * code and its profile, voice and AGPS values before each test. open starts the menu, picks VIEW
 * or EDIT in its first dialog and, when a code is given, types it into the access dialog; click,
 * view and edit then follow one menu row into a sub-screen. Each step that hands work to the main
 * looper is followed by Modem.idle, so replies are handled before the asserts, and sent searches
 * the phone's recorded requests.
 */
package com.android.swiomadm;

import static com.android.swiomadm.Modem.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.telephony.StandInPhone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DataMenuActivityTest {

    /**
     * Passed as the DATAMENU extra; row indexes used below follow this order (0 Data Profile, 3
     * EVDO, 4 Advanced), and sub-screen titles are taken from it.
     */
    private static final String[] ROWS = {"Data Profile", "Browser", "Multimedia", "EVDO", "Advanced"};
    /**
     * The code the phone accepts; tests that type another code, or change accessCode after
     * opening, expect the phone to refuse.
     */
    private static final String CODE = "246810";

    private StandInPhone modem;

    @Before
    public void setUpModem() {
        // Modem.phone builds the default phone the way the screens do, so the values set below are
        // the ones the activities read back.
        modem = Modem.phone();
        modem.accessCode = CODE;
        // Profile slots are indexed by OemHookResp ordinals; only these three are seeded, so every
        // other profile row shows whatever the phone starts with.
        modem.dataProfile[OemHookResp.OEM_PPDATAP_USER_NAI.ordinal()] = "user@example.com";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_HOME_SID.ordinal()] = "4183";
        modem.dataProfile[OemHookResp.OEM_PPDATAP_ACCOLC.ordinal()] = "7";
        // voiceConfig[1] surfaces as the "EVRC-B" row of Advanced, and agpsConfig as the LBS
        // address that the Advanced save sends with request 38.
        modem.voiceConfig[0] = "13K";
        modem.voiceConfig[1] = "1";
        modem.agpsConfig[0] = "127.0.0.1";
        modem.agpsConfig[1] = "4911";
    }

    @Test
    public void viewShowsEachRowWithItsLabelledValues() {
        // VIEW takes no code (null skips the access dialog) yet still reads, so requests 11, 35
        // and 37 must all have gone out.
        Activity menu = open(DialogInterface.BUTTON_POSITIVE, null);
        assertTrue(sent(modem, "11"));
        assertTrue(sent(modem, "35"));
        assertTrue(sent(modem, "37"));

        List<String> profile = rows(view(menu, 0));
        assertEquals("User Name      : user@example.com", profile.get(0));
        // Password rows are shown masked as six asterisks instead of their stored value.
        assertEquals("HA Password    : ******", profile.get(3));
        assertEquals("AAA Password   : ******", profile.get(5));
        // Browser and Multimedia screens are checked only by title, which comes from ROWS.
        assertEquals("Browser", view(menu, 1).getTitle());
        assertEquals("Multimedia", view(menu, 2).getTitle());
        // DDTM is not seeded in setUp, so 0 here is the phone's own starting value.
        assertEquals("DDTM    : 0", rows(view(menu, 3)).get(0));
        List<String> advanced = rows(view(menu, 4));
        assertTrue(advanced.contains("EVRC-B        : 1"));
        assertTrue(advanced.contains("Home SID      : 4183"));
        assertTrue(advanced.contains("LBS IP Address: 127.0.0.1"));
    }

    @Test
    public void wrongCodeOrAFailedCheckShowsInvalidAndClosesWithoutReading() {
        // BUTTON_NEGATIVE picks EDIT; the wrong code is sent verbatim with request 13, and the
        // phone rejects it.
        Activity menu = open(DialogInterface.BUTTON_NEGATIVE, "1111");
        assertTrue(sent(modem, "13", "1111"));
        assertInvalidAndClosed(menu);

        // a check that the modem answers with an error counts as failed, even for the right code
        modem.refused.add("13");
        assertInvalidAndClosed(open(DialogInterface.BUTTON_NEGATIVE, CODE));
        // No read request 11 follows a failed check, so a failed check must stop the menu before
        // it reads.
        assertFalse(sent(modem, "11"));
    }

    /**
     * Expects the latest dialog to carry the failure text, and the menu to be finishing once that
     * dialog's OK is pressed.
     */
    private static void assertInvalidAndClosed(Activity menu) {
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid MSL Code", shadowOf(failed).getMessage());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click's handler runs on the main looper, so isFinishing is only true after
        // idling.
        Modem.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rightCodeReadsAndOpensTheEditorWithTheCode() {
        Activity menu = open(DialogInterface.BUTTON_NEGATIVE, CODE);
        assertTrue(sent(modem, "11"));
        Intent edit = click(menu, 0);
        assertEquals(DataSubMenuActivityEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(CODE, edit.getStringExtra("SPCCODE"));
    }

    @Test
    public void savedProfileIsWrittenThenTheRadioReset() {
        Activity editor = edit(0);
        // a password row only looked at keeps its stored password
        field(editor, 3).requestFocus();
        EditText nai = field(editor, 0);
        nai.requestFocus();
        nai.setText("new@example.com");
        // the edited row scrolls off and is reused for a lower one before it loses focus
        ListView list = editor.findViewById(R.id.datasubmenu_itemlist);
        // Scrolling by a full list height pushes the focused NAI row off screen so its view is
        // recycled; the new NAI must still reach the save, so the editor has to keep typed text
        // apart from the row views.
        list.scrollListBy(list.getHeight());
        Modem.idle();
        editor.findViewById(R.id.btn_datasubmenu_save).performClick();
        Modem.idle();

        // Request 12 is compared field by field, code first, so which profile fields the editor
        // sends as null and which as empty strings is part of what this checks.
        assertTrue(sent(modem, "12", CODE, "new@example.com", "", "", null, "", null, "", "", "", null));
        // Request 42, the radio reset of the test name, is sent only after the write.
        assertTrue(sent(modem, "42"));
        // Reopening VIEW reads the profile again, so the new NAI showing proves the phone stored
        // the write.
        Activity again = open(DialogInterface.BUTTON_POSITIVE, null);
        assertEquals("User Name      : new@example.com", rows(view(again, 0)).get(0));
    }

    @Test
    public void savedAdvancedSendsAgpsAndAccolc() {
        // The menu has already read AGPS when it opened; changing agpsConfig only now tells the
        // editor's own read apart from the menu's copy.
        Intent intent = click(open(DialogInterface.BUTTON_NEGATIVE, CODE), 4);
        // the screen shows and saves the AGPS setting that it reads itself, not the menu's copy
        modem.agpsConfig[0] = "127.0.0.2";
        Activity editor = Robolectric.buildActivity(DataSubMenuActivityEdit.class, intent).setup().get();
        Modem.idle();
        ListView list = editor.findViewById(R.id.datasubmenu_itemlist);
        // Item 17 of the Advanced list is the LBS IP address row.
        assertEquals("127.0.0.2", list.getAdapter().getItem(17));
        editor.findViewById(R.id.btn_datasubmenu_save).performClick();
        Modem.idle();

        assertTrue(sent(modem, "38", "127.0.0.2", "4911"));
        // Saving Advanced sends request 12 with every profile field null except the last, which
        // carries the ACCOLC value 7 from setUp.
        assertTrue(sent(modem, "12", CODE, null, null, null, null, null, null, null, null, null, "7"));
    }

    @Test
    public void savedDdtmShowsInTheMenu() {
        // Row 3 opens the EVDO editor, whose first field opens a choice dialog when touched
        // instead of taking typed text.
        Activity editor = edit(3);
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (0, 0) is enough to open the choice dialog; no click or ACTION_UP
        // is sent.
        field(editor, 0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 2 is what later appears as request 36 with "2" and as "DDTM    : 2" in the
        // menu.
        shadowOf(choice).clickOnItem(2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Modem.idle();
        editor.findViewById(R.id.btn_datasubmenu_save).performClick();
        Modem.idle();

        assertTrue(sent(modem, "36", "2"));
        Activity again = open(DialogInterface.BUTTON_POSITIVE, null);
        assertEquals("DDTM    : 2", rows(view(again, 3)).get(0));
    }

    @Test
    public void refusedProfileIsNotFollowedByARadioReset() {
        Activity editor = edit(0);
        // The editor still holds CODE, so changing the phone's code now makes the phone refuse the
        // request 12 that the save sends.
        modem.accessCode = "13579";
        editor.findViewById(R.id.btn_datasubmenu_save).performClick();
        Modem.idle();

        assertTrue(sent(modem, "12", CODE, "user@example.com", "", "", null, "", null, "", "", "", null));
        // A refused write must not be followed by reset request 42.
        assertFalse(sent(modem, "42"));
    }

    /** Starts the data menu and picks VIEW (positive) or EDIT (negative) with the given code. */
    private Activity open(int mode, String code) {
        Intent intent = new Intent().putExtra("DATAMENU", ROWS);
        Activity menu = Robolectric.buildActivity(DataMenuActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(mode).performClick();
        Modem.idle();
        if (code != null) {
            AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(access).getView()).setText(code);
            access.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Modem.idle();
        return menu;
    }

    private Activity edit(int row) {
        // Always enters via EDIT with the right code, so the editor's intent carries SPCCODE.
        Intent intent = click(open(DialogInterface.BUTTON_NEGATIVE, CODE), row);
        return Robolectric.buildActivity(DataSubMenuActivityEdit.class, intent).setup().get();
    }

    private static Intent click(Activity menu, int row) {
        ListView list = menu.findViewById(R.id.dataitemlist);
        // Clicks with a null view; position and id are both the row index.
        list.performItemClick(null, row, row);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static Activity view(Activity menu, int row) {
        return Robolectric.buildActivity(DataSubMenuActivity.class, click(menu, row)).setup().get();
    }

    /**
     * Copies the list's items in adapter order; a cast error here means the adapter no longer
     * holds Strings.
     */
    private static List<String> rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.datasubmenu_itemlist)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    private static EditText field(Activity editor, int row) {
        ListView list = editor.findViewById(R.id.datasubmenu_itemlist);
        // getChildAt counts only the row views now on screen, so the index matches the row only
        // while the list sits at its top, which is why the save test focuses its fields before
        // scrolling.
        return list.getChildAt(row).findViewById(R.id.mEditText);
    }
}
