/*
 * Shows a list whose entries and title come entirely from the launching intent: the DEBUGSUBMENU
 * string array fills a single-line list, and TITLE becomes the window title.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DebugSubMenuActivity extends Activity {
	
	ListView listView;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.debug_submenu);

        listView = (ListView) findViewById(R.id.debugsubmenu_itemlist);
        
        Bundle bundle = getIntent().getExtras();
        String[] debugSubMenuItems = bundle.getStringArray("DEBUGSUBMENU");
        String title = bundle.getString("TITLE");
        // No click listener is attached, so the entries are display-only.
        ArrayAdapter<String> items = new ArrayAdapter<String>(
        		this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                debugSubMenuItems);

        listView.setAdapter(items);
        setTitle(title);
        
    }
}
