/*
 * Shows the progress of a download-and-update session reported by the radio, and passes the user's
 * answers back to it. onCreate gets the default Phone by reflection and sends a string request
 * whose reply reaches mFUMOStatus as 1001. It also registers mFUMOStatus for raw unsolicited hook
 * events, which arrive as 1002. Each 1002 event is parsed by byte offset and switches the screen
 * between the checking, prompt, progress and result layouts. A prompt event starts a poll thread
 * through myHandler, which waits for Yes, No, Later or the event's timeout and sends the choice
 * back as another string request; its reply (1007 to 1009) may end the activity.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;

/**
 * Registered in setupView as the click listener of all five buttons, so onClick tells them apart
 * by view id.
 */
public class UpdateFUMO extends Activity implements
    android.view.View.OnClickListener
{
    /**
     * Used only in onCreate to reach PhoneFactory by reflection.
     */
    private ReflectedPhoneFactory reflectPhoneObj = null;    

    private TextView mTextView;
    private Button mButtonOK;
    private Button mButtonCancel;
    private Button mButtonYes;
    private Button mButtonNo;
    private Button mButtonLater;    
    /**
     * Each screen method shows one of these containers and hides the other: the plain one goes
     * with the OK/Cancel states, the opt-in one with the Yes/No/Later prompt.
     */
    private RelativeLayout mButtonContainer;
    private RelativeLayout mButtonContainerOptin;
    private ProgressBar mProgressBar;
    /**
     * Choice sent when a prompt times out; 1 is the code a Yes click stores, so a timeout answers
     * Yes.
     */
    private int defaultSelection = 1;
    /**
     * 1, 2 or 3 for Yes, No or Later; set by the click handlers while polling, and read by
     * HandleUserSelection to pick the request argument and reply code.
     */
    private int UserSelection = 1;
    /**
     * Time in milliseconds when the current prompt arrived; the poll loop compares the elapsed
     * whole seconds with mUserInputTimeout.
     */
    private long mStartTime;
    private Phone mPhone = null;
    /**
     * Seconds the user has to answer, read from bytes 3-4 of the prompt event; 0 sends the default
     * without waiting.
     */
    private int mUserInputTimeout = 0;
    /**
     * Volatile because the main thread sets and clears these flags while the poll thread reads
     * them; pollEvents decides whether clicks count, and control_clicked records that one came.
     */
    private volatile boolean pollEvents = false;
    private volatile boolean control_clicked = false;

    /**
     * Must run before any view is touched, since the view fields are filled here; the progress bar
     * starts hidden and only the progress events show it.
     */
    private void setupView() {
        setContentView(R.layout.update_fumo);
        setTitle(R.string.update_FUMO);
        mTextView = (TextView) findViewById(R.id.omadm_text_message);
        mButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainer);
        mButtonContainerOptin = (RelativeLayout) findViewById(R.id.buttonContainerOptin);

        mButtonOK = (Button) findViewById(R.id.btn_omadm_ok);
        mButtonCancel = (Button) findViewById(R.id.btn_omadm_cancel);
        mButtonYes = (Button) findViewById(R.id.btn_omadm_yes);
        mButtonNo = (Button) findViewById(R.id.btn_omadm_no);
        mButtonLater = (Button) findViewById(R.id.btn_omadm_later);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mButtonYes.setOnClickListener(this);
        mButtonNo.setOnClickListener(this);
        mButtonLater.setOnClickListener(this);

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sends the opening request, whose reply goes to mFUMOStatus as 1001, then subscribes
     * mFUMOStatus to raw hook events as 1002; mPhone must already be set.
     */
    private void handleClientInitStartup(){
       String[] s = {"30", String.valueOf(1)};
       mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1001));
       mPhone.setOnUnsolOemHookRaw(mFUMOStatus, 1002,null);      
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();

        // makeDefaultPhones must run before getDefaultPhones; if a reflective call fails, the
        // error is only logged, and getDefaultPhones then returns null.
        reflectPhoneObj = new ReflectedPhoneFactory();
        reflectPhoneObj.makeDefaultPhones(getApplicationContext());
        mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());
        handleClientInitStartup();
        // The screen starts in the checking state with only Cancel enabled, until the radio
        // reports something else.
        handleCIStartEvent();
    }
    
    @Override
    public void onBackPressed(){
        return;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The end-call key sends the same cancel request as the Cancel button, and its 1003 reply
        // finishes the activity; the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENDCALL){
            String[] s = {"31", String.valueOf(1)};
            Log.d("UpdateFUMO", "Going to invoke Cancel Session");
            mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1003));
        }
        return super.onKeyDown(keyCode, msg);
    }

    private void handleCIStartEvent(){
        mTextView.setText(R.string.check_fumo_update);
        mButtonContainerOptin.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(false);
        mButtonCancel.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Result screens enable only OK, which finishes the activity.
     */
    private void handleCIStopEvent(){
        mTextView.setText(R.string.ci_fumo_completed);
        mButtonContainerOptin.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(true);
        mButtonCancel.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Shown when the 1001 reply carries an exception or a state event has state 1; same layout as
     * the stop screen, with a failure message.
     */
    private void handleCIFUMOFailureEvent(){
        mTextView.setText(R.string.fumo_screen11);
        mButtonContainerOptin.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(true);
        mButtonCancel.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Prompt screens switch to the Yes/No/Later container; ManageUserInputRequest enables those
     * buttons, not these methods.
     */
    private void handleCIQueryDownload(){
        mTextView.setText(R.string.fumo_screen3);
        mButtonContainerOptin.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.GONE);
    }
    
    private void handleCIQueryUpdate(){
        mTextView.setText(R.string.fumo_screen4);
        mButtonContainerOptin.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.GONE);
    }
    
    /**
     * Bytes 5-8 hold the package size and bytes 9-12 the bytes received, both big-endian; e.g.
     * 512000 of 1024000 gives 100*512000/1024000 = 50 percent. The long multiply keeps
     * 100*received from overflowing int.
     */
    private void handleCIFwDownloading(byte[] resp){
       int val = 0, packageSize = 0;
       int receivedBytes = 0;      
       
       packageSize = byteArrayToInt(resp, 5);
       receivedBytes = byteArrayToInt(resp,9);
       
       val = (int) (100L*receivedBytes/packageSize);
       
       Log.d("UpdateFUMO", "Val = " + receivedBytes + " % " + packageSize + " = " + val);
       
       mTextView.setText(R.string.fumo_screen5);                  
       mProgressBar.setVisibility(View.VISIBLE);
       mProgressBar.setProgress(val);
       mButtonContainerOptin.setVisibility(View.GONE);
       mButtonContainer.setVisibility(View.VISIBLE);
       mButtonOK.setEnabled(false);
       mButtonCancel.setEnabled(true);
    }
    
    /**
     * Same offsets, percentage and layout as handleCIFwDownloading, with the update message.
     */
    private void handleCIFwUpdating(byte[] resp){
       int packageSize = byteArrayToInt(resp, 5);
       int receivedBytes = byteArrayToInt(resp,9);
       int val = (int) (100L*receivedBytes/packageSize);
       
       Log.d("UpdateFUMO", "Val = " + receivedBytes + " % " + packageSize + " = " + val);
       
       mTextView.setText(R.string.fumo_screen6);                  
       mProgressBar.setVisibility(View.VISIBLE);
       mProgressBar.setProgress(val);
       mButtonContainerOptin.setVisibility(View.GONE);
       mButtonContainer.setVisibility(View.VISIBLE);
       mButtonOK.setEnabled(false);
       mButtonCancel.setEnabled(true);
    }
    
    /**
     * The progress is computed only for the log. Bytes 13-14 give a result code, and 200 or
     * 250-299 counts as success, so 251 succeeds and 400 fails. The bar is reset and hidden, and
     * only OK stays enabled.
     */
    private void handleCIFwDownloaded(byte[] resp){
       int val = 0, packageSize = 0;
       int receivedBytes = 0;
       packageSize = byteArrayToInt(resp, 5);
       receivedBytes = byteArrayToInt(resp,9);
       
       val = (int) (100L*receivedBytes/packageSize);
       
       Log.d("UpdateFUMO", "Val = " + receivedBytes + " % " + packageSize + " = " + val);
       
       int resultCode = extractshort(resp, 13);
       Log.d("UpdateFUMO", "Result code " + resultCode);
       
       if (resultCode == 200 || (resultCode >= 250 && resultCode <= 299)){
         mTextView.setText(R.string.fumo_download_success);
       }else{
         mTextView.setText(R.string.fumo_download_failure);
       }       
       
       mButtonContainerOptin.setVisibility(View.GONE);
       mButtonContainer.setVisibility(View.VISIBLE);
       mButtonOK.setEnabled(true);
       mButtonCancel.setEnabled(false);
       mProgressBar.setProgress(0);
       mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Update version of handleCIFwDownloaded, with the same offsets and success range.
     */
    private void handleCIFwUpdated(byte[] resp){
       int val = 0, packageSize = 0;
       int receivedBytes = 0;      
       
       packageSize = byteArrayToInt(resp, 5);
       receivedBytes = byteArrayToInt(resp,9);
       
       val = (int) (100L*receivedBytes/packageSize);
       
       Log.d("UpdateFUMO", "Val = " + receivedBytes + " % " + packageSize + " = " + val);
       
       int resultCode = extractshort(resp, 13);
       Log.d("UpdateFUMO", "Result code " + resultCode);
       
       if (resultCode == 200 || (resultCode >= 250 && resultCode <= 299)){
         mTextView.setText(R.string.fumo_update_success);
       }else{
         mTextView.setText(R.string.fumo_update_failure);
       }
       
       mButtonContainerOptin.setVisibility(View.GONE);
       mButtonContainer.setVisibility(View.VISIBLE);
       mButtonOK.setEnabled(true);
       mButtonCancel.setEnabled(false);
       mProgressBar.setProgress(0);
       mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * A status event asks for user input. The start time is noted here so the poll loop can count
     * whole seconds against the timeout. Bytes 3-4 of the event hold that timeout. Yes, No and
     * Later are enabled again, so each prompt of a session takes one choice.
     */
    private void ManageUserInputRequest(byte[] resp, int inputReq) {
        
        mStartTime = System.currentTimeMillis();
        mButtonYes.setEnabled(true);
        mButtonNo.setEnabled(true);
        mButtonLater.setEnabled(true);
        
        // The thread only posts message 0 to myHandler. That handler runs on this same main
        // thread, so case 0 runs after this method returns, when mUserInputTimeout has already
        // been set below.
        new Thread() {
           public void run() {
              myHandler.sendEmptyMessage(0);
           }
        }.start(); 
        
        mUserInputTimeout  = extractshort(resp, 3); 
    }   
    
    /**
     * Reads two bytes at offset as a big-endian unsigned 16-bit value, turning each negative Java
     * byte into 0-255; e.g. 0x01 and 0xF4 (read as -12) give 1*256 + (256-12) = 500. The array
     * must reach offset+1.
     */
    private int extractshort(byte[] data, int offset) {
        int value;
        int tempVal;

        value = data[offset];
        if (value < 0)
            value = 256 - Math.abs(value);
        value *= 256;

        tempVal =data[offset+1];
        if (tempVal < 0)
            tempVal = 256 - Math.abs(tempVal);

        value += tempVal;

        return value;
    }
    
    /**
     * Same unsigned conversion over four bytes, most significant first; e.g. 00 0F A0 00 gives
     * 15*65536 + 160*256 = 1024000.
     */
    private int byteArrayToInt(byte[] b, int offset) {
        int value;
        int tempVal;

        value = b[offset];
        if (value < 0)
            value = 256 - Math.abs(value);
        value *= 256 * 256 * 256;

        tempVal = b[offset+1];
        if (tempVal < 0)
            tempVal = 256 - Math.abs(tempVal);

        value += tempVal * 256 * 256;

        tempVal = b[offset+2];
        if (tempVal < 0)
            tempVal = 256 - Math.abs(tempVal);

        value += tempVal * 256;

        tempVal = b[offset+3];
        if (tempVal < 0)
            tempVal = 256 - Math.abs(tempVal);

        value += tempVal;

        return value;
    }

    /**
     * The screen stays as it is until the 1003 reply disables Cancel and finishes.
     */
    private void HandleCancelClicked() {
       String[] s = {"31", String.valueOf(1)};
       Log.d("UpdateFUMO", "Going to invoke Cancel Session");
       mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1003));
    }

    private void HandleOKClicked() {
        finish();
    }
    
    /**
     * A click only counts while the poll thread runs; otherwise it is dropped, and onClick still
     * disables the three buttons.
     */
    private void HandleUserOptionYes() {
      if (pollEvents){
        control_clicked = true;
        UserSelection = 1;
        Log.d("UpdateFUMO", "Polling of events in progress... user selection taken YES");
      }
    }
    
    private void HandleUserOptionNo() {
    	if (pollEvents){
    	  control_clicked = true;
    	  UserSelection = 2;
    	  Log.d("UpdateFUMO", "Polling of events in progress... user selection taken NO");
    	}
    }
    
    private void HandleUserOptionLater() {
      if (pollEvents){
        control_clicked = true;
        UserSelection = 3;
        Log.d("UpdateFUMO", "Polling of events in progress... user selection taken LATER");
     }
    }
    
    /**
     * Applied even when the click was dropped, so a prompt takes at most one click.
     */
    private void DisableYesNoLater(){
      mButtonYes.setEnabled(false);
      mButtonNo.setEnabled(false);
      mButtonLater.setEnabled(false);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_omadm_ok) {
            Log.d("UpdateFUMO", "OK Button Clicked");
            HandleOKClicked();
        } else if (v.getId() == R.id.btn_omadm_cancel) {
            Log.d("UpdateFUMO", "Cancel Button Clicked");
            HandleCancelClicked();
        } else if (v.getId() == R.id.btn_omadm_yes) {
            HandleUserOptionYes();
            DisableYesNoLater();
        } else if (v.getId() == R.id.btn_omadm_no) {
            HandleUserOptionNo();
            DisableYesNoLater();
        } else if (v.getId() == R.id.btn_omadm_later) {
            HandleUserOptionLater();
            DisableYesNoLater();
        }
    }

    /**
     * Created while the activity is built, so it handles messages on the main thread: 0 starts the
     * poll thread, 1 sends the clicked choice and 2 the default. Cases 1 and 2 clear both flags
     * first, so a late click is not counted.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {                       
                switch(msg.what){
                case 0:
                   new Thread() {
                   public void run() {

                    // Clearing control_clicked at the start drops any click flag left over from an
                    // earlier prompt.
                    pollEvents = true;
                    control_clicked = false;  
                    // Checks once per second, after each sleep, so a click is acted on up to a
                    // second late. A timeout of 0 skips the loop and goes straight to the default
                    // selection. onDestroy ends polling by clearing pollEvents.
                    while(pollEvents && ((System.currentTimeMillis() - mStartTime)/1000) < mUserInputTimeout)
                    {
                      try{
                         Thread.sleep(1000);
                         if (control_clicked){
                           break;
                         }
                      }catch(Exception ex){
                        Log.e("UpdateFUMO", ex.getMessage());
                      }
                    }
                    
                    // The click is read once, so message 1 sends it or message 2 the default
                    // selection, never both nor neither; and nothing once the screen is gone.
                    if (pollEvents){
                      myHandler.sendEmptyMessage(control_clicked ? 1 : 2);
                    }

                   }
                 }.start();
                 break;
                case 1:                    
                    control_clicked = false;
                    pollEvents = false;
                    HandleUserSelection();
                    break;
                case 2:
                    control_clicked = false;
                    pollEvents = false;                   
                    HandleTimeoutEvent();
                    break;
                default: 
                    break;
                }                
        }
    };

    /**
     * Receives the replies to the string requests (1001, 1003, 1007-1009) and the raw status
     * events (1002); msg.obj is the AsyncResult the phone attaches, and for 1002 its result is the
     * raw byte array.
     */
    private final Handler mFUMOStatus= new Handler(){
        @Override
        public void handleMessage(Message msg){
            AsyncResult ar = (AsyncResult) msg.obj;
            byte data[] = null;
                switch(msg.what){                             
                case 1001:
                   if (ar.exception != null) {
                     handleCIFUMOFailureEvent();
                   }

                   break;
                case 1002:
                   Log.d("UpdateFUMO", "inside event uNSOL_EVENT_CDMA_UPDATE_FUMO_STATUS");
                   data = (byte[])ar.result;

                   int call_state, status_code;
                   // Byte 0 gives the event kind: 0 is a state update with the state in byte 1; 8
                   // is a notification with its state in byte 1 and a status code in bytes 2-3.
                   // Other kinds are ignored.
                   if(data[0] == 0){/* state update */
                     call_state = data[1];
                     
		     switch (call_state){
                       case 1:
                          handleCIFUMOFailureEvent();
                          break;
                       case 2:
                       case 5:
                          // Byte 2 is nonzero when the radio asks for an answer; the query screen
                          // is shown either way, for download on state 2 and for update on state
                          // 5.
                          int input_req = data[2];

                          // got a user interaction request event
                          if (input_req != 0){
                            ManageUserInputRequest(data, input_req);
                          }
                              
                          if (call_state == 2){
                            handleCIQueryDownload();
                          }else{
                            handleCIQueryUpdate();
                          }

                          break;
                       // States 3 and 6 are download and update progress, and 4 and 7 their
                       // results; each handler reads size, count and result code from data.
                       case 3:
                       case 6:
                          if (call_state == 3){
                             handleCIFwDownloading(data);
                          }else{
                             handleCIFwUpdating(data);
                          }

                          break;
                       case 4:
                       case 7:
                          if (call_state == 4){
                            handleCIFwDownloaded(data);
                          }else{
                            handleCIFwUpdated(data);
                          }

                          break;
                       }
                    }else if(data[0] == 8){/* notification update */
                       int notification_state = data[1];
                       status_code = extractshort (data, 2);
                       Log.d("UpdateFUMO", "notification status code: " + status_code );

                       // Only states 8 and 9 change the screen; the other notification states are
                       // only logged.
                       switch (notification_state){
	                 case 8:
                           Log.d("UpdateFUMO", "CI-FUMO session started");
                           handleCIStartEvent();
                           break;
                         case 9:
                           Log.d("UpdateFUMO", "CI-FUMO session ended");
                           handleCIStopEvent();
                           break;
                         case 14:
                           Log.d("UpdateFUMO", "HFA-FUMO session started");
                           break;
                         case 15:
                           Log.d("UpdateFUMO", "HFA-FUMO session ended");
                           break;
                         case 16:
                           Log.d("UpdateFUMO", "NI session started");
                           break;
                         case 17:
                           Log.d("UpdateFUMO", "NI session stopped");
                           break;
                         default :
                      }
		    }

		    break;
                case 1003:
                   // Reply to the cancel request: the screen closes whether or not the reply
                   // carries an exception.
                   mButtonCancel.setEnabled(false);
                   finish();
                   break;
                case 1007:
                   // Reply to a Yes: a failure shows the update-failure result with only OK
                   // enabled, while success keeps the screen open for later status events.
                   if(ar.exception != null){
                      Log.d("UpdateFUMO", "User selection fails");
                      mTextView.setText(R.string.fumo_update_failure);
                      
                      mButtonContainerOptin.setVisibility(View.GONE);
                      mButtonContainer.setVisibility(View.VISIBLE);
                      mButtonOK.setEnabled(true);
                      mButtonCancel.setEnabled(false);
                      mProgressBar.setVisibility(View.GONE);
                   }else{
                      Log.d("UpdateFUMO", "User selection sucessful");
                   }

                   break;
                case 1008:
                   // The No reply, like the Later reply below, finishes the activity whatever the
                   // outcome.
                   if(ar.exception != null){
                      Log.d("UpdateFUMO", "User selection fails");                    
                   }else{                    
                      Log.d("UpdateFUMO", "User selection sucessful");                    
                   }
                   
                   finish();
                   break;
                case 1009: 
                   finish();
                   break;
                }
        }
    };

   /**
    * Sends defaultSelection as if it had been clicked.
    */
   private void HandleTimeoutEvent(){
     pollEvents = false;
     control_clicked = false;  
     
     UserSelection = defaultSelection;
     
     HandleUserSelection();
   }
    
   /**
    * Maps 1, 2 and 3 to the request argument and reply codes 1007, 1008 and 1009; e.g. a timeout
    * with defaultSelection 1 sends {"32","1"} with reply 1007. Any other value sends nothing, and
    * OK is disabled in every case.
    */
   void HandleUserSelection(){
     if (UserSelection == 1){
       String[] s = {"32", String.valueOf(1)};
       mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1007));  
     }else if (UserSelection == 2){
       String[] s = {"32", String.valueOf(2)};
       mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1008));  
     }else if (UserSelection == 3){
       String[] s = {"32", String.valueOf(3)};
       mPhone.invokeOemRilRequestStrings(s, mFUMOStatus.obtainMessage(1009));  
     }
     
     mButtonOK.setEnabled(false);             
   }

    @Override
    protected void onDestroy() {
        // Unregisters the hook so status events stop reaching this handler once the activity is
        // gone, and ends a pending prompt's polling so that no choice is sent after it.
        mPhone.unSetOnUnsolOemHookRaw(mFUMOStatus);
        pollEvents = false;
        super.onDestroy();
    }
    
   /**
    * Calls static PhoneFactory methods by name through the context's class loader.
    * IllegalArgumentException is rethrown; any other failure is logged, so getDefaultPhones
    * returns null and makeDefaultPhones returns normally.
    */
   public class ReflectedPhoneFactory {

      public Object getDefaultPhones(Context context) throws IllegalArgumentException {

          Object ret = null;

          try {
              Class<?> PhoneFactory = context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");

              Method get = PhoneFactory.getMethod("getDefaultPhone");

              ret = get.invoke(null);
          }
          catch (IllegalArgumentException iAE) {
              throw iAE;
          }
          catch (Exception e) {
                  Log.e("UpdateFUMO", "getDefaultPhone", e);
          }

          return ret;
      }  

      public void makeDefaultPhones(Context context) throws IllegalArgumentException {
          try {
              Class<?> PhoneFactory = context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");

              Class[] paramTypes= {Context.class};

              Method get = PhoneFactory.getMethod("makeDefaultPhone", paramTypes);

              Object[] params= {context};

              get.invoke(null, params);
          }
          catch (IllegalArgumentException iAE) {
              throw iAE;
          }
          catch (Exception e) {
                  Log.e("UpdateFUMO", "makeDefaultPhones", e);
          }
      }
    }
}
