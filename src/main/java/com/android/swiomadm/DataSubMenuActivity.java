/*
 * Shows one section's values, each prefixed with its label, in a list titled by the TITLE extra.
 * It reads only DATASUBMENU, DATASUBMENULABELS and TITLE from what DataMenuActivity sends.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DataSubMenuActivity extends Activity {
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_submenu_view);
		listView = (ListView) findViewById(R.id.datasubmenu_itemlist);
		Bundle bundle = getIntent().getExtras();
		String[] menuItems = bundle.getStringArray("DATASUBMENU");
		String[] labels = bundle.getStringArray("DATASUBMENULABELS");
		// Prefix each value with its label
		for (int i = 0; i < menuItems.length; i++) {
			// Labels are indexed by the value index, so the labels array must be at least as long
			// as the values. The values array is overwritten in place.
			menuItems[i] = labels[i] + menuItems[i];
		}
		String title = bundle.getString("TITLE");
		setTitle(title);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				menuItems);
		listView.setAdapter(adapter);
	};

}
