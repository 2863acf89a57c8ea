/*
 * Checks that DebugSubMenuActivity takes its title from the TITLE extra and lists the DEBUGSUBMENU
 * strings, in the same order, as the items of its list.
 */
package com.android.swiomadm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugSubMenuActivityTest {

    @Test
    public void listsTheItemsUnderTheTitle() {
        Intent intent = new Intent()
                .putExtra("DEBUGSUBMENU", new String[] {"RTN", "Data"})
                .putExtra("TITLE", "Debug");
        Activity screen = Robolectric.buildActivity(DebugSubMenuActivity.class, intent).setup().get();
        assertEquals("Debug", screen.getTitle());
        ListAdapter items = ((ListView) screen.findViewById(R.id.debugsubmenu_itemlist)).getAdapter();
        // A count of exactly 2 shows the screen adds no rows of its own to the given ones.
        assertEquals(2, items.getCount());
        assertEquals("RTN", items.getItem(0));
        assertEquals("Data", items.getItem(1));
    }
}
