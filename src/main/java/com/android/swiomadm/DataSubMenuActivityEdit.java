/*
 * Edits one settings submenu ("EVDO", "Advanced" or "Data Profile", chosen by the title extra) and
 * sends the result to the radio as OEM RIL string requests. onCreate copies the extras into fields
 * and into mDataMap, keyed by row index, which the list adapter shows. Each field writes its text
 * back to mDataMap when it loses focus. Save copies mDataMap into dataValues, builds the requests
 * for the current title and finishes the activity. Replies arrive on mHandler: a successful PPDATA
 * set triggers a CDMA radio reset, and a DDTM reply stores the preference.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataSubMenuActivityEdit extends Activity implements View.OnClickListener{
	
	private static final String LOG_TAG = "DataSubMenuActivityEdit";
	
	private ListView listView;
	private Button bSave;
	private String labels[];
	private String dataValues[];
	private String title;
	private String SetPPDataParams[];
	private Phone mPhone = null;
	private ReflectedPhoneFactory reflectPhoneObj=null;
	private MyHandler mHandler;
	/**
	 * These are static, so they keep their values from one Data Profile screen to the next. The
	 * adapter finds the password rows by comparing each row's label with these names and then
	 * shows the stored value instead of the map entry.
	 */
	static private String haPwdLabelName = "Unknown"; 
	static private String aaaPwdLabelName = "Unknown";
	static private String haPwdOldDataValue = null; 
	static private String aaaPwdOldDataValue = null;
	/**
	 * Sent as the first parameter of every PPDATA request.
	 */
	private String SPCCode = "";
	/**
	 * Index of the EVDO dialog choice as a string ("0" Enable, "1" Disable, "2" AUTO). It stays
	 * empty until the dialog's OK button is pressed with a choice made.
	 */
	private String DDTMValue = "";
	private int ItemClicked = -1;
	/**
	 * Dialog choice index. -1 means nothing is picked yet, and the OK handler checks for that.
	 */
	int selected = 0;
	
	
	CharSequence[] choiceList = new CharSequence[3];

	/**
	 * Keys must run from 0 with no gaps, because the save loops read get(i) for i below size().
	 */
	private Map<Integer, String> mDataMap = new LinkedHashMap<Integer, String>();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_submenu);
		
		// makeDefaultPhones must run before getDefaultPhones, so the factory has a phone to
		// return.
		reflectPhoneObj = new ReflectedPhoneFactory();
		reflectPhoneObj.makeDefaultPhones(getApplicationContext());
		mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());
		mHandler = new MyHandler();

		listView = (ListView) findViewById(R.id.datasubmenu_itemlist);
		bSave = (Button) findViewById(R.id.btn_datasubmenu_save);
		
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		
		// All of these extras are required. title must not be null, because every branch calls
		// title.equals.
		Bundle bundle = this.getIntent().getExtras();
		dataValues = bundle.getStringArray("DATASUBMENU");
		labels = bundle.getStringArray("DATASUBMENULABELS");
		SetPPDataParams = bundle.getStringArray("DATASUBMENUEDITABLES");
		title = bundle.getString("TITLE");
		SPCCode = bundle.getString("SPCCODE");

		setTitle(title);
		bSave.setOnClickListener(this);
		
		if(title.equals("Advanced") ) {
			/** Request AGPS configuration */
			String request[] = new String[1];
			request[0] = "37";
			// Request "37" is paired with EVENT_GET_AGPS_CONFIG. Its reply fills rows 17 and 18.
			mPhone.invokeOemRilRequestStrings(request, mHandler.obtainMessage(MyHandler.EVENT_GET_AGPS_CONFIG));
		}
		
		for (int i=0; i<dataValues.length; i++ ) {
			/**
			 * For the data profile, the password entries (3 and 5) start
			 * empty in the hash map; their stored values are kept aside
			 * and shown by the adapter. */
			if(title.equals("Data Profile") && (i == 3 || i == 5) ) {
				// null marks an unchanged password. The focus listener writes to this key only if
				// the shown text differs from the stored value.
				mDataMap.put(i, null);
				if( i == 3 ) {
					haPwdLabelName = labels[i];
					haPwdOldDataValue = dataValues[i];
				}
				if( i == 5 ) {
					aaaPwdLabelName = labels[i];
					aaaPwdOldDataValue = dataValues[i];
				}
			}else {
				mDataMap.put(i, dataValues[i]);
			}
		}
		
		MyListAdapter listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
	}
	
	
	/** Resets the CDMA radio state.
	 *  Called after PPDATA has been set successfully.
	 */
	public void resetCDMAradioState() {
		// Request "42". It is sent only from the handler after a PPDATA set reports no exception.
		String request[] = new String[1];
		request[0] = "42";
		mPhone.invokeOemRilRequestStrings (request, mHandler
                .obtainMessage(MyHandler.EVENT_RESET_CDMA_RADIO_STATE));
	}
	
	@Override
	public void onClick(View v) {
		// Only the save button is handled. Each title branch sends its requests and then the
		// activity finishes.
		if(v.equals(bSave)) {
			if (title.equals("EVDO")) {
				// Request "36" carries the chosen DDTM index. The preference is written only when
				// the reply has no exception.
				String request[] = new String[2];
				request[0] = "36";
				request[1] = DDTMValue;
				mPhone.invokeOemRilRequestStrings (request, mHandler
            			.obtainMessage(MyHandler.EVENT_SET_DDTM_PREF));
			} else if (title.equals("Advanced")) {
				// Clearing focus fires the focused field's focus listener, which commits its text
				// to mDataMap before the copy below reads it.
				listView.clearFocus();
				for (int i=0; i<mDataMap.size(); i++ ) {
					dataValues[i] = mDataMap.get(i);
				}
				// Row 13 becomes the last PPDATA parameter, and every other parameter except the
				// SPC code is left null.
				SetPPDataParams[10] = dataValues[13];
				
				/** index 17 and 18 have AGPS configuration
				 *  update AGPS configuration also */
				String request[] = new String[3];
				request[0] = "38";
				request[1] = dataValues[17];
				request[2] = dataValues[18];
				mPhone.invokeOemRilRequestStrings(request, mHandler.obtainMessage(MyHandler.EVENT_SET_AGPS_CONFIG));
				
				SetPPDataParams[0] = SPCCode;
				// A PPDATA request has 12 strings: the code "12" followed by 11 parameters. Here
				// only slot 1 (SPC) and slot 11 (row 13) are set.
				int params = 12;
				String request_cp[] = new String[params];
				request_cp[0] = "12";
				for(int i=1;i<params;i++)
					request_cp[i] = null;
				
				request_cp[1] = SetPPDataParams[0];	// SPC Code
				request_cp[11] = SetPPDataParams[10]; 
				mPhone.invokeOemRilRequestStrings(request_cp, mHandler.obtainMessage(MyHandler.EVENT_SET_PPDATA));
                
			} else if (title.equals("Data Profile")) {
				listView.clearFocus();
				/**
				 * Copy the edited values from the hash map back into dataValues
				 */
				for (int i=0; i<mDataMap.size(); i++ ) {
					dataValues[i] = mDataMap.get(i);
				}
				// Slot 0 is the SPC code and slots 1 to 9 are rows 0 to 8. An untouched password
				// row is still null, so for example row 3 gives SetPPDataParams[4] = null, and
				// that reaches request_cp[5] as null.
				SetPPDataParams[0] = SPCCode;
				SetPPDataParams[1] = dataValues[0];
				SetPPDataParams[2] = dataValues[1];
				SetPPDataParams[3] = dataValues[2];
				SetPPDataParams[4] = dataValues[3];
				SetPPDataParams[5] = dataValues[4];
				SetPPDataParams[6] = dataValues[5];
				SetPPDataParams[7] = dataValues[6];
				SetPPDataParams[8] = dataValues[7];
				SetPPDataParams[9] = dataValues[8];
				
				int params = 12;
                String request_cp[] = new String[params];
                request_cp[0] = "12";
                // With i from 1 to 10, request_cp[i] = SetPPDataParams[i-1], which shifts the
                // parameters one place after the request code.
                for(int i=1;i<params-1;i++) {
                	request_cp[i] = SetPPDataParams[i-1];
                }
                	
                request_cp[11] = null; 
                mPhone.invokeOemRilRequestStrings(request_cp, mHandler.obtainMessage(MyHandler.EVENT_SET_PPDATA));
			}
			// The activity finishes right after the requests are queued, so the replies are
			// handled by mHandler after the screen has closed.
			finish();
		}
	}

	private void handleSetAGPSConfigResponse(Message msg)
	{
		AsyncResult ar = (AsyncResult)msg.obj;
		
		if (ar.exception == null)
		{
			Log.i(LOG_TAG, "SET_AGPS_CONFIG response received");
		}
	}
	
	private void handleGetAGPSConfigResponse(Message msg)
	{
		AsyncResult ar = (AsyncResult)msg.obj;
		String resp[] = (String[])ar.result;
		
		if (ar.exception == null)
		{
			Log.i(LOG_TAG, "inside handleGetAGPSConfigResponse");
			// mDataMap is what the rows show and what the save path copies over dataValues
			// before it reads indices 17 and 18.
			mDataMap.put(17, resp[0]);
			mDataMap.put(18, resp[1]);
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	private void handleSetDDTMPrefResponse(Message msg) {
		AsyncResult ar = (AsyncResult)msg.obj;
		
		if (ar.exception != null)
		{
			Log.d(LOG_TAG, "SET ppDATA failed");		
		} else {
			Log.i(LOG_TAG, "DDTM set Success");			
			// DataMenuActivity shows DDTM from this preference.
			PreferenceManager.getDefaultSharedPreferences(DataSubMenuActivityEdit.this).edit()
					.putInt("DDTM_PREF", Integer.parseInt(DDTMValue)).commit();
		}
	}
	
	private void handleResetCdmaRadioStateResponse(Message msg)
	{
		AsyncResult ar = (AsyncResult)msg.obj;
		
		if (ar.exception == null)
		{
			Log.i(LOG_TAG, "RESET_CDMA_RADIO_STATE response received");
		}
	}	
	
	/** Reflected Phone Factory Implementation */
	public class ReflectedPhoneFactory {
		
		/**
		 * Loads PhoneFactory through the context's class loader and calls its static
		 * getDefaultPhone. IllegalArgumentException is rethrown, and any other failure is logged
		 * and null is returned.
		 */
		public Object getDefaultPhones(Context context) throws IllegalArgumentException {
			Object ret = null;
			try {
				Class<?> PhoneFactory = context.getClassLoader()
					.loadClass("com.android.internal.telephony.PhoneFactory");
				Method get = PhoneFactory.getMethod("getDefaultPhone");
				ret = get.invoke(null);
			} catch (IllegalArgumentException iAE) {
				throw iAE;
			} catch (Exception e) {
				Log.e("DataSubMenuActivityEdit", "getDefaultPhone", e);
			}
			return ret;
		}

		/**
		 * Calls the static PhoneFactory.makeDefaultPhone(Context) by reflection. Failures other
		 * than IllegalArgumentException are only logged.
		 */
		public void makeDefaultPhones(Context context)
		throws IllegalArgumentException {
			try {
				Class<?> PhoneFactory = context.getClassLoader().loadClass(
				"com.android.internal.telephony.PhoneFactory");
				Class parameters[] = new Class[1];
				parameters[0] = Context.class;
				Method get = PhoneFactory.getMethod("makeDefaultPhone",
						parameters);
				Object arglist[] = new Object[1];
				arglist[0] = context;
				get.invoke(null, arglist);
			} catch (IllegalArgumentException iAE) {
				throw iAE;
			} catch (Exception e) {
				Log.e("DataSubMenuActivityEdit", "makeDefaultPhones", e);
			}
		}
	}
	
	private class MyHandler extends Handler {
		
        /**
         * Used as Message.what values so each OEM reply is sent to its handler.
         */
        static final int EVENT_SET_PPDATA = 0;
        static final int EVENT_SET_DDTM_PREF = 1;
        static final int EVENT_SET_AGPS_CONFIG = 2;
        static final int EVENT_GET_AGPS_CONFIG = 3;
        static final int EVENT_RESET_CDMA_RADIO_STATE = 4;
        
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
                case EVENT_SET_PPDATA:
                	// A successful PPDATA set is followed by a radio state reset, and a failure is
                	// only logged.
                	AsyncResult ar = (AsyncResult)msg.obj;
            		if (ar.exception != null)
            		{
            			Log.d(LOG_TAG, "SET ppDATA FAILED");		
            		} else {
            			Log.d(LOG_TAG, "SET PPDATA DONE  ");
            			resetCDMAradioState();
            		}
                	break;
                case EVENT_SET_DDTM_PREF:
                	handleSetDDTMPrefResponse(msg);
                	break;
                case EVENT_SET_AGPS_CONFIG:
                	handleSetAGPSConfigResponse(msg);
                	break;	
                case EVENT_GET_AGPS_CONFIG:
                	handleGetAGPSConfigResponse(msg);
                	break;
                case EVENT_RESET_CDMA_RADIO_STATE:
                	handleResetCdmaRadioStateResponse(msg);
                	break;
            }
        }
    }

	/**
	 * Caches one row's views on the row itself so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		EditText mEditText;
		TextView mTextView;
	}

	private class MyListAdapter extends BaseAdapter {
		/**
		 * One row per map entry, so row positions match mDataMap keys and label indexes.
		 */
		public int getCount() {
			return mDataMap.size();
		}
		
		public Object getItem(int arg0) {
			return mDataMap.get(arg0);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				
				// The EditText tag holds the row position, and the touch and focus listeners use
				// it to find their map key.
				convertView = LayoutInflater.from(DataSubMenuActivityEdit.this).inflate(R.layout.raw_layout, null);
				
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView.findViewById(R.id.mTextView);
				holder.mEditText = (EditText) convertView.findViewById(R.id.mEditText);
				holder.mEditText.setTag(Integer.valueOf(position));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row still being edited loses focus first, so its text is written under
				// its old position. It then gets the current position as its tag, so the focus and
				// touch listeners write to the right map key.
				holder.mEditText.clearFocus();
				holder.mEditText.setTag(Integer.valueOf(position));
			}
			
			holder.mTextView.setText(labels[position]);
			
			// Password rows are identified by label text, not by position, and show the stored
			// password instead of the null in the map.
			if(holder.mTextView.getText().equals(haPwdLabelName)) {
				holder.mEditText.setText(haPwdOldDataValue);
			}else if(holder.mTextView.getText().equals(aaaPwdLabelName)) {
				holder.mEditText.setText(aaaPwdOldDataValue);
			}else {
				holder.mEditText.setText((String)getItem(position));
			}
			
			/** Alert choicelist */
			holder.mEditText.setOnTouchListener(new View.OnTouchListener() 
 			{ 
 				public boolean onTouch(final View view, MotionEvent event) 
 				{
 					// Only ACTION_DOWN opens the dialog, so a single tap shows it once rather than
 					// once for each touch event.
 					if(event.getAction() == MotionEvent.ACTION_DOWN)
 					{
            			boolean segment_flag = false;
            			ItemClicked = (Integer)view.getTag();
            			// Only row 0 of the EVDO screen offers the Enable/Disable/AUTO dialog.
            			// Every other row is edited as plain text.
            			if (title.equals("EVDO")) {
            				//EVDO Data
            				if(ItemClicked == 0) {
                				choiceList = new CharSequence[3];
            					choiceList[0] = "Enable";
            					choiceList[1] = "Disable";
            					choiceList[2] = "AUTO";
            					segment_flag = true;
                			} else {
                				choiceList = null;
                			}

            			} else {
            				//Data Profile and Advanced 
            				choiceList = null;
            			}
            			
            			if((segment_flag == true)) {
            				/** Segment View Choicelist Dialog */
            				AlertDialog.Builder builder = new AlertDialog.Builder(DataSubMenuActivityEdit.this);
            				builder.setTitle("choice list");
            				// Starting at -1 means the dialog opens with nothing checked, and OK
            				// does nothing until a choice is made.
            				selected = -1; 
            				
            				builder.setSingleChoiceItems(choiceList, selected,
            						new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int which) {
            								selected = which;
            							}
            						}).setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int which) {
            								// nothing chosen yet
            								if (selected < 0) {
            									return;
            								}
            								((EditText) view).setText(choiceList[selected]);
            								// The stored value is the choice index, not the label,
            								// so choosing Disable sets DDTMValue to "1".
            								DDTMValue = String.valueOf(selected);
            							}
            						});
            				AlertDialog alert = builder.create();
            				alert.show();
            			}        				
 					} 
					// Returning false lets the EditText still handle the touch itself, for focus
					// and cursor placement.
					return false; 
 				} 
 			
 			}); 	
			
					
			holder.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The tag is read when the event fires, so a recycled row writes to the
					// position it shows now.
					int position = (Integer) v.getTag();
					String text = ((EditText) v).getEditableText().toString();
					// mDataMap changes only when a field loses focus. Typing alone updates
					// nothing. A password row (3 or 5) still showing its stored value was not
					// edited, so it stays null.
					if (!hasFocus && (mDataMap.get(position) != null
							|| !text.equals(position == 3 ? haPwdOldDataValue : aaaPwdOldDataValue))) {
						mDataMap.put(position, text);
					}
				}
			});
			
			return convertView;
		}
		
	}
}
