/*
 * Checks that each of the main menu's three update buttons starts its own screen: profile,
 * firmware and PRL update.
 */
package com.android.swiomadm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecuteSwiOmaDmTest {

    @Test
    public void eachButtonStartsItsOwnUpdate() {
        Activity menu = Robolectric.setupActivity(ExecuteSwiOmaDm.class);
        int[] buttons = {R.id.dmconfig_update, R.id.fumo_update, R.id.prl_update};
        Class<?>[] screens = {UpdateProfile.class, UpdateFUMO.class, UpdatePRL.class};
        // The two arrays are paired by index; getNextStartedActivity removes the intent it
        // returns, so each pass sees only the intent its own click started.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
