/*
 * Presents three buttons, each starting its own activity: UpdateProfile, UpdateFUMO or UpdatePRL.
 * onCreate inflates the layout and registers this activity as the click listener for all three.
 * onClick dispatches on the view id and starts the matching screen with an explicit intent.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ExecuteSwiOmaDm extends Activity implements View.OnClickListener{
	
	private Button mDmconfigButton = null;
	private Button mFumoButton = null;
	private Button mPrlButton = null;
	
	/**
	 * Must run before onCreate looks up the buttons, because findViewById searches the content
	 * this sets.
	 */
	private void setupView() {	
        setContentView( R.layout.execute_omadm);        
        setTitle(R.string.execute_swiomadm);
        
    }
	
	@Override
	public void onCreate(Bundle icicle) {		
		
		super.onCreate(icicle);
		
		setupView();
		
		mDmconfigButton = (Button) findViewById(R.id.dmconfig_update);
		mDmconfigButton.setOnClickListener(this);
		
		mFumoButton = (Button) findViewById(R.id.fumo_update);
		mFumoButton.setOnClickListener(this);
		
		mPrlButton = (Button) findViewById(R.id.prl_update);
		mPrlButton.setOnClickListener(this);
	}
    
	public void onClick(View v) {
		 int id = v.getId();
		 Log.d("SwiOmaDm", "onClick(View " + v + ", id " + id + ")...");
		 Intent intent;    
	     // An id that is not one of the three buttons falls to the empty default and starts
	     // nothing.
	     switch (id) {
	    						
			case R.id.dmconfig_update:				
				Log.d("SwiOmaDm", "Start DM CONFIG Update..");				
    	    	// An explicit intent names the target class directly, so no intent filter is
    	    	// needed to reach it.
    	    	intent = new Intent(ExecuteSwiOmaDm.this, UpdateProfile.class);    	    	
    	    	Log.d("SwiOmaDm", "Start DM CONFIG end..");
    	        startActivity(intent);   	         	
    	         
				break;		
			case R.id.fumo_update:
				
				Log.d("SwiOmaDm", "Start DM FUMO Update..");
    	    	intent = new Intent(ExecuteSwiOmaDm.this, UpdateFUMO.class);
    	        startActivity(intent);
			   break;		
			case R.id.prl_update:
				
				Log.d("SwiOmaDm", "Start PRL Update..");
				intent = new Intent(ExecuteSwiOmaDm.this, UpdatePRL.class);
				startActivity(intent);
				break;
			default:			
		}
	     
	}
	
	
	
}
