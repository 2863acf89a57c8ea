/*
 * Gates a reset screen behind a numeric access code that the radio checks, then shows values read
 * from the radio and offers a reset. onCreate gets the phone through ReflectedPhoneFactory, hides
 * every label, field and the reset button, and asks for the code. Each request goes out through
 * invokeOemRilRequestStrings with a MyHandler message whose what value selects how the reply is
 * handled. A passed check reveals the views and issues three reads that fill the fields. A
 * confirmed reset sends a request and shows a wait dialog; a delayed message then ends the
 * activity and, when the MODE extra was true, broadcasts a master-clear intent.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;

public class DebugRTN extends Activity implements View.OnClickListener{


	/**
	 * Set once from the boolean MODE extra. It picks the dialog texts, the wait length (30000 ms
	 * versus 6000 ms) and whether the host reset broadcast follows the module reset.
	 */
	private boolean ClearUserData;
	private Button bReset;

	/**
	 * Obtained by reflection in onCreate. Every request in this activity goes through it, so it
	 * must be non-null by the time any dialog button or the reset button is pressed.
	 */
	private Phone mPhone = null;
	private ReflectedPhoneFactory reflectPhoneObj = null;
	private AlertDialog mAlertDialog;
	private TextView mTextView = null;

	private TextView mPhoneNumberView = null;
	private TextView mMSIDView = null;
	private TextView mESNView = null;
	private TextView mPRLView = null;
	private TextView mMIPProfileView = null;
	private TextView mProvisionStatusView = null;
	private TextView mSIDView = null;
	private TextView mNIDView = null;

	private EditText mPhoneNumberResp = null;
	private EditText mMSIDResp = null;
	private EditText mESNResp = null;
	private EditText mPRLResp = null;
	private EditText mMIPProfileResp = null;
	private EditText mProvisionStatusResp = null;
	private EditText mSIDResp = null;
	private EditText mNIDResp = null;

	/**
	 * Values filled from radio replies. The "Unknown" defaults stay for any reply that fails,
	 * because each handler assigns only when the AsyncResult has no exception.
	 */
	public String PhoneNumber = "Unknown";
    public String MSID = "Unknown";
    public String ESN = "Unknown";
    public String PRL = "Unknown";
    public String MipProfileNAI = "Unknown";
    public String ProvisionStatus = "Unknown";
    public String SID = "Unknown";
    public String NID = "Unknown";
    /**
     * Seven- and three-character defaults for the two halves that are joined into MSID as Min2
     * followed by Min1.
     */
    public String Min1 = "0000000";
    public String Min2 = "000";

	/**
	 * Created before any request is sent, so every obtainMessage call in this class targets it. It
	 * runs on the thread that created it, here the UI thread, which lets its cases change views
	 * directly.
	 */
	private MyHandler mHandler;

	/**
	 * Kept after the access prompt so that the reset request can send the same code again.
	 */
	public String userInputCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // makeDefaultPhones must run before getDefaultPhones. On any reflection failure other than
        // IllegalArgumentException, both calls only log, and mPhone stays null.
        reflectPhoneObj = new ReflectedPhoneFactory();
		reflectPhoneObj.makeDefaultPhones(getApplicationContext());
		mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());

		mHandler = new MyHandler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_rtn);

        bReset = (Button) findViewById(R.id.btn_rtn);
        bReset.setOnClickListener(this);

        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getBoolean returns false when MODE is absent, which selects the module-only reset.
		ClearUserData = extras.getBoolean("MODE");
		Log.i("Debug RTN","Host Factory Reset = " + ClearUserData);

        mTextView = (TextView) findViewById(R.id.rtn_text_message);

        if(ClearUserData)
        	mTextView.setText("Clear Module Profile and Phone User data");
        else
        	mTextView.setText("Clear Module Profile");

        mPhoneNumberView = (TextView)findViewById(R.id.phoneNumber_textview);
        mMSIDView = (TextView)findViewById(R.id.msid_textview);
        mESNView = (TextView)findViewById(R.id.esn_textview);
        mPRLView = (TextView)findViewById(R.id.prlrev_textview);
        mMIPProfileView = (TextView)findViewById(R.id.mipProfileNAI_textview);
        mProvisionStatusView = (TextView)findViewById(R.id.provisionStatus_textview);
        mSIDView =  (TextView)findViewById(R.id.sid_textview);
        mNIDView =  (TextView)findViewById(R.id.nid_textview);

        mPhoneNumberResp = (EditText)findViewById(R.id.phoneNumber_editview);
        mMSIDResp = (EditText)findViewById(R.id.msid_editview);
        mESNResp = (EditText)findViewById(R.id.esn_editview);
        mPRLResp = (EditText)findViewById(R.id.prlrev_editview);
        mMIPProfileResp = (EditText)findViewById(R.id.mipProfileNAI_editview);
        mProvisionStatusResp = (EditText)findViewById(R.id.provisionStatus_editview);
        mSIDResp = (EditText)findViewById(R.id.sid_editview);
        mNIDResp = (EditText)findViewById(R.id.nid_editview);

        // Everything stays hidden until the radio accepts the access code; MyHandler case 1 makes
        // this same set visible.
        bReset.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
		mPhoneNumberView.setVisibility(View.GONE);
		mMSIDView.setVisibility(View.GONE);
		mESNView.setVisibility(View.GONE);
		mPRLView.setVisibility(View.GONE);
		mMIPProfileView.setVisibility(View.GONE);
		mProvisionStatusView.setVisibility(View.GONE);
		mNIDView.setVisibility(View.GONE);
		mSIDView.setVisibility(View.GONE);

		mPhoneNumberResp.setVisibility(View.GONE);
		mMSIDResp.setVisibility(View.GONE);
		mESNResp.setVisibility(View.GONE);
		mPRLResp.setVisibility(View.GONE);
		mMIPProfileResp.setVisibility(View.GONE);
		mProvisionStatusResp.setVisibility(View.GONE);
		mNIDResp.setVisibility(View.GONE);
		mSIDResp.setVisibility(View.GONE);


		AlertDialog.Builder AuthenticationDialog = new AlertDialog.Builder(this);
		AuthenticationDialog.setTitle("Access code for RTN menu");
	    AuthenticationDialog.setMessage("Please enter code below");

	    // Digits-only entry field inside the dialog; its text is read when OK is pressed.
	    final EditText input = new EditText(this);
	    input.setInputType(InputType.TYPE_CLASS_NUMBER);
	    AuthenticationDialog.setView(input);

	    // Not cancelable, so the user must either submit a code or press Cancel, which closes the
	    // whole activity.
	    AuthenticationDialog.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog,int id) {

	    		userInputCode = input.getText().toString();
	    		Log.i("Debug RTN","Entered MSL code");

					//Validate MSL code
					String[] oemHookStrComnd = new String[]{"13",userInputCode};
					// The array holds a request selector followed by the entered code; the reply
					// arrives later as MyHandler message 1.
					mPhone.invokeOemRilRequestStrings(oemHookStrComnd,
                    mHandler.obtainMessage(1));
	    		}
	    	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    		dialog.cancel();
	    		DebugRTN.this.finish();
	    		}
	    });

			AuthenticationDialog.show();

    }

    /**
     * Only called from the timer case after a module reset, and only when ClearUserData is true.
     */
    private void HostFactoryReset(){
		sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
	}
	private void ModuleFactoryReset(){
		/* Reset modem */
		Log.i("Debug RTN","Reset modem");
		// Reuses the code entered at the access prompt. The reply comes back as message 6, which
		// MyHandler ignores, so the WaitDialog timer alone decides when the flow ends.
		String[] resetCommand = new String[]{"6",userInputCode};
		mPhone.invokeOemRilRequestStrings(resetCommand,
         mHandler.obtainMessage(6));

		WaitDialog();
	}

	/**
	 * Sends three independent reads back to back. Their replies arrive as messages 2, 3 and 4 in
	 * whatever order the radio answers, and each handler fills only its own fields.
	 */
	private void FetchRTNParameters(){

		Log.i("Debug RTN","Fetch RTN Parameters");

		//3GPP RTN
        String[] fetchParam = new String[]{"39"};
        mPhone.invokeOemRilRequestStrings(fetchParam,
           mHandler.obtainMessage(2));

       //CDMA Mip Profile
        String[] fetchParam1 = new String[]{"11"};
        mPhone.invokeOemRilRequestStrings(fetchParam1,
           mHandler.obtainMessage(3));

       //Provision Status
        String[] fetchParam2 = new String[]{"41"};
        mPhone.invokeOemRilRequestStrings(fetchParam2,
           mHandler.obtainMessage(4));

	}

	private void WaitDialog() {

		AlertDialog.Builder builder =   new AlertDialog.Builder(this);
		mAlertDialog = builder.create();
		// Back cannot dismiss the wait, so the timer below always ends it.
		mAlertDialog.setCancelable(false);

		// Message 0 is scheduled after the chosen delay; it is the only thing that closes this
		// dialog and the activity.
		if(ClearUserData){
			mAlertDialog.setTitle("Clear Module Profile and User Data");
			mAlertDialog.setMessage("Resetting Module and Phone. Please Wait.");
			mHandler.sendEmptyMessageDelayed(0,
                    30000);
		}
		else{
			mAlertDialog.setTitle("Clear Module Profile");
			mAlertDialog.setMessage("Resetting Module. Please Wait.");
			mHandler.sendEmptyMessageDelayed(0,
                    6000);
		}
		mAlertDialog.show();

	}

   public void onClick(View v) {

	   // The reset button is the only view wired to this listener.
	   if (v.equals(bReset)) {

		   	AlertDialog.Builder ResetDialog = new AlertDialog.Builder(this);
		   	ResetDialog.setTitle("Reset Profile");
		   	ResetDialog.setMessage("Reset Profile Now?");
		   	// Cancelable, unlike the other dialogs. Back dismisses only the prompt, while Cancel
		   	// closes the whole activity.
		   	ResetDialog.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    	ModuleFactoryReset();
			    		}
			    	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id) {
			    		dialog.cancel();
			    		DebugRTN.this.finish();
			    		}
			    });
		   	ResetDialog.show();

		}
	}

   private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			// Message codes: 0 is the timer end, 1 the access-code reply, 2 to 4 the parameter
			// replies, and 6 the reset reply.
			switch(msg.what)
			{
				case 0:
					// Acts only while the wait dialog is showing, so a timer that fires after the
					// dialog is gone does nothing. finish only requests closing, so the broadcast
					// after it still runs.
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
						DebugRTN.this.finish();

						if(ClearUserData){
							HostFactoryReset();
						}
					}

					break;

				case 1:

					ar = (AsyncResult) msg.obj;
					String[] resp = (String[]) ar.result;
					/* Get the authentication response */
					if(ar.exception == null)
					{
						// Success is a first reply string of "1" after trimming whitespace. Any
						// other value shows a failure dialog whose OK closes the activity; with an
						// exception in the reply, neither branch runs and the screen stays hidden.
						if((resp[0].trim()).equals("1")){

							 Log.i("Debug RTN","MSL/SPC Validation success");
							 bReset.setVisibility(View.VISIBLE);
				      		 mTextView.setVisibility(View.VISIBLE);
				      		 mPhoneNumberView.setVisibility(View.VISIBLE);
				      		 mMSIDView.setVisibility(View.VISIBLE);
				      		mESNView.setVisibility(View.VISIBLE);
				      		mPRLView.setVisibility(View.VISIBLE);
				      		mMIPProfileView.setVisibility(View.VISIBLE);
				      		mProvisionStatusView.setVisibility(View.VISIBLE);
				      		mNIDView.setVisibility(View.VISIBLE);
				      		mSIDView.setVisibility(View.VISIBLE);

				      		 mPhoneNumberResp.setVisibility(View.VISIBLE);
							 mMSIDResp.setVisibility(View.VISIBLE);
							 mESNResp.setVisibility(View.VISIBLE);
							 mPRLResp.setVisibility(View.VISIBLE);
							 mMIPProfileResp.setVisibility(View.VISIBLE);
							 mProvisionStatusResp.setVisibility(View.VISIBLE);
							 mNIDResp.setVisibility(View.VISIBLE);
							 mSIDResp.setVisibility(View.VISIBLE);

				      		 // Reads are issued only after the views become visible, so their
				      		 // replies land in fields the user can already see.
				      		 FetchRTNParameters();

						}
								else{
						 Log.i("Debug RTN","MSL/SPC Validation failed");
						 AlertDialog.Builder AuthenticationFailed = new AlertDialog.Builder(DebugRTN.this);
						 AuthenticationFailed.setMessage("Invalid MSL Code");
						 AuthenticationFailed.setCancelable(false)
			        	 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
	                       finish();
					        }
					     });
						 AuthenticationFailed.show();
								}

					}
					break;
				// The reset reply needs no handling here.
				case 6:

					break;
			  case 2:

					handleGet3gppInfoResponse(msg);
					break;
			  case 3:

				  	handleGetppDataResponse(msg);
					break;
			  case 4:

				   handleProvisionStatusResponse(msg);
				  break;
		   }
  	}
   }


	/**
	 * Takes the number from resp[0] and the two MIN halves from resp[2] and resp[3]. MSID is Min2
	 * then Min1, so "555" and "1234567" give "5551234567". A number starting with "???" is
	 * replaced by that MSID.
	 */
	private void handleGet3gppInfoResponse(Message msg) {

		AsyncResult ar;
        ar = (AsyncResult) msg.obj;
        String[] resp = (String[]) ar.result;

        if (ar.exception == null) {

	        PhoneNumber = resp[0];
	        Min1 = resp[2];
	        Min2 = resp[3];
	        MSID = Min2 + Min1;

	        if(PhoneNumber.startsWith("???")) {
	        	PhoneNumber = MSID;
	        }

	        mPhoneNumberResp.setText(PhoneNumber);
	        mMSIDResp.setText(MSID);
        }

	}

	/**
	 * Shows the first reply string as the provisioning status; after an exception the field keeps
	 * its previous text.
	 */
	private void handleProvisionStatusResponse(Message msg) {

		AsyncResult ar;
        ar = (AsyncResult) msg.obj;
        String[] resp = (String[]) ar.result;

        if (ar.exception == null) {

	        ProvisionStatus = resp[0];

	        mProvisionStatusResp.setText(ProvisionStatus);

        }

	}

	/**
	 * Picks five values out of a longer reply by position, so the reply array must reach the
	 * largest ordinal used.
	 */
	private void handleGetppDataResponse(Message msg) {

		AsyncResult ar;
        ar = (AsyncResult) msg.obj;
        String[] resp = (String[]) ar.result;

        if (ar.exception == null) {

	        // The fields are indexed by OemHookResp ordinals, so reordering that enum changes which
	        // reply field each value is read from.
	        MipProfileNAI = resp[OemHookResp.OEM_PPDATAP_USER_NAI.ordinal()];
	        ESN = resp[OemHookResp.OEM_PPDATAP_P_ESN.ordinal()];
			NID = resp[OemHookResp.OEM_PPDATAP_HOME_NID.ordinal()];
			SID = resp[OemHookResp.OEM_PPDATAP_HOME_SID.ordinal()];
			PRL = resp[OemHookResp.OEM_PPDATAP_EVDO_PRL.ordinal()];

	        mMIPProfileResp.setText(MipProfileNAI);
	        mESNResp.setText(ESN);
	        mNIDResp.setText(NID);
	        mSIDResp.setText(SID);
	        mPRLResp.setText(PRL);

        }

	}

    /**
     * Reaches the internal PhoneFactory through the context's class loader and reflection, and
     * calls its static methods with a null receiver.
     */
    public class ReflectedPhoneFactory {

public Object getDefaultPhones(Context context) throws IllegalArgumentException {
   Object ret = null;
   try {
       Class<?> PhoneFactory = context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");
       Method get = PhoneFactory.getMethod("getDefaultPhone");
       ret = get.invoke(null);
   } catch(IllegalArgumentException iAE) {
       // Only IllegalArgumentException reaches the caller; any other failure, such as a missing
       // class or method, is logged and leaves ret null.
       throw iAE;
   } catch(Exception e) {
       Log.e("Debug RTN","getDefaultPhone", e);
   }
   return ret;
}

public void makeDefaultPhones(Context context) throws IllegalArgumentException {
   try {
       Class<?> PhoneFactory = context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");
       Method get = PhoneFactory.getMethod("makeDefaultPhone", new Class[] { Context.class });
       Object[] params = { context };
       get.invoke(null, params);
   } catch(IllegalArgumentException iAE) {
       throw iAE;
   } catch(Exception e) {
       // Failures here are only logged, so getDefaultPhones still runs afterwards and may return
       // null.
       Log.e("Debug RTN","makeDefaultPhones", e);
   }
}
    }

}
