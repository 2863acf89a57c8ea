/*
 * Runs a full-screen FUMO screen driven by the radio layer through raw OEM hook messages. onCreate
 * reaches the default Phone through reflection and may open a timed Yes/No/Later prompt described
 * by the EVENT bytes. It then registers mFUMOStatus for unsolicited messages with what 1002, which
 * are decoded byte by byte into progress, result, session and failure screens. User choices and
 * cancel go back as string OEM requests whose replies return to the same handler. A polling
 * thread, joined to the UI through myHandler and the volatile flags pollEvents and
 * control_clicked, turns a click or a timeout into one selection request.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Both Handler fields use the no-argument constructor while the activity is built on the main
 * thread, so they bind to the main looper; every view change runs there, and worker threads only
 * post messages.
 */
public class NIHFAFUMO extends Activity implements View.OnClickListener
{

    private Button mButtonOK;
    private Button mButtonYes;
    private Button mButtonNo;
    private Button mButtonLater;
    private Button mButtonCancel;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    /**
     * Holds the OK and Cancel buttons that the status handlers toggle; mButtonContainerOptin is
     * shown only by onCreate for a prompt, and every status screen hides it again.
     */
    private RelativeLayout mButtonContainer;
    private RelativeLayout mButtonContainerOptin;
    /**
     * Used once in onCreate to create and then fetch the default phone by reflection.
     */
    private ReflectedPhoneFactory reflectPhoneObj = null;
    // 1 = yes, 2 = no, 3 = later
    private int defaultSelection = 1;
    /**
     * Changed by the Yes/No/Later handlers only while pollEvents is set, and by HandleTimeoutEvent
     * to defaultSelection; HandleUserSelection reads it on the main thread.
     */
    private int UserSelection = 1;
    private Phone mPhone = null;
    /**
     * Wall-clock start of the prompt; the polling loop measures elapsed seconds from it.
     */
    private long mStartTime;
    /**
     * Prompt timeout in seconds, taken from EVENT bytes 3 and 4; with 0 the polling loop never
     * runs and the default choice is sent at once.
     */
    private int mUserInputTimeout = 0;
    /**
     * Volatile because the polling thread and the UI thread both read and write these two flags.
     */
    private volatile boolean pollEvents = false;
    private volatile boolean control_clicked = false;

    private final static String LOG_TAG = "NIHFAFUMO";

    /**
     * Must run before the hook is registered, because every status handler dereferences these
     * views; it starts with the progress bar and both button containers hidden.
     */
    private void setupView()
    {
        setContentView(R.layout.update_fumo);
        setTitle(R.string.ni_update_FUMO);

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
        mButtonContainer.setVisibility(View.GONE);
        mButtonContainerOptin.setVisibility (View.GONE);
        mTextView.setText(R.string.ready_ni_fumo_update);

    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        byte data[] = null;
        Intent intent = getIntent();
        // EVENT is read only when the intent has extras. It may still be missing, which leaves
        // data null and inputReq 0.
        if (getIntent().getExtras() != null)
        {
            data = intent.getByteArrayExtra("EVENT");
        }

        setupView();

        reflectPhoneObj = new ReflectedPhoneFactory ();
        // makeDefaultPhones must come before getDefaultPhones, which only fetches the phone that
        // the first call created.
        reflectPhoneObj.makeDefaultPhones (getApplicationContext());
        mPhone = (Phone) reflectPhoneObj.getDefaultPhones (getApplicationContext());

        // The length check above 4 also guarantees bytes 3 and 4 exist for the timeout read; since
        // data[2] is a signed byte, negative values also count as a request.
        int inputReq = (data != null && data.length > 4) ? data[2] : 0;
        // 0 means no user interface is required
        if (inputReq != 0)
        {
            ManageUserInputRequest (data, inputReq);
            // Swaps the OK/Cancel row for the choice row so that only Yes, No and Later are
            // offered.
            mButtonContainer.setVisibility(View.GONE);
            mButtonContainerOptin.setVisibility (View.VISIBLE);
            // Byte 1 picks the question text; any value other than 2 or 5 keeps the ready text
            // from setupView.
            if (data[1] == 2)
            {
            	mTextView.setText(R.string.query_ni_fumo_download);
            }
            else if (data[1] == 5)
            {
            	mTextView.setText(R.string.query_ni_fumo_update);
            }
        }

        // Registered last so that views and mPhone exist before the first status message can
        // arrive.
        mPhone.setOnUnsolOemHookRaw (mFUMOStatus, 1002, null);
    }

    @Override
    public void onBackPressed()
    {
    //Disabling the Back button functionality
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The end-call key sends the same cancel request as the Cancel button, and the activity
        // finishes when the 1003 reply arrives; the key is still passed on to super.
        if(keyCode == KeyEvent.KEYCODE_ENDCALL)
        {
            String request[]={"31",String.valueOf(1)};
            Log.d(LOG_TAG,"Going to invoke Cancel Session");
            mPhone.invokeOemRilRequestStrings (request, mFUMOStatus.obtainMessage(1003));
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleNIHFAStartEvent(int state)
    {
        // States other than 14 and 16 keep the current text, but the buttons are still switched.
        if (state == 14)
            mTextView.setText(R.string.hfa_fumo_started);
        else if (state == 16)
            mTextView.setText(R.string.ni_fumo_started);

        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        // During a session only Cancel is usable, so the screen cannot be dismissed with OK.
        mButtonOK.setEnabled(false);
        mButtonCancel.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleNIHFAStopEvent(int state)
    {
        // Ends the session view: OK becomes the only way out and Cancel is disabled.
        if (state == 15)
            mTextView.setText(R.string.hfa_fumo_completed);
        else if (state == 17)
            mTextView.setText(R.string.ni_fumo_completed);

        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(true);
        mButtonCancel.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleNIHFAFUMOFailureEvent()
    {
        // Shown for status state 1 and for an error reply to 1001; OK is re-enabled so the user
        // can leave.
        mTextView.setText(R.string.fumo_screen11);
        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(true);
        mButtonCancel.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleNIHFAFwDownloading(byte byteArray[])
    {
        // Needs bytes 5 to 12 for the two 4-byte sizes; a shorter message is ignored and the
        // screen stays as it was.
        if (byteArray.length < 13)
            return;
        int packageSize = byteArrayToInt(byteArray, 5);
        int receivedBytes = byteArrayToInt(byteArray, 9);
        // 100L makes the product a long so it cannot overflow int; e.g. size 2,000,000 and
        // received 500,000 give 50,000,000 / 2,000,000 = 25 percent, and a zero size shows 0.
        int val = (packageSize != 0) ? (int) (100L * receivedBytes / packageSize) : 0;
        Log.d(LOG_TAG, "Val = " + receivedBytes + " % " + packageSize + " = "
                + val);
        mTextView.setText(R.string.fumo_screen5);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(val);
        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(false);
        mButtonCancel.setEnabled(true);
    }

    /**
     * Decodes the same layout as handleNIHFAFwDownloading and differs only in the text shown.
     */
    private void handleNIHFAFwUpdating(byte byteArray[])
    {
        if (byteArray.length < 13)
            return;
        int packageSize = byteArrayToInt(byteArray, 5);
        int receivedBytes = byteArrayToInt(byteArray, 9);
        int val = (packageSize != 0) ? (int) (100L * receivedBytes / packageSize) : 0;
        Log.d(LOG_TAG, "Val = " + receivedBytes + " % " + packageSize + " = "
                + val);
        mTextView.setText(R.string.fumo_screen6);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(val);
        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(false);
        mButtonCancel.setEnabled(true);
    }

    private void handleNIHFAFwDownloaded(byte byteArray[])
    {
        // Two more bytes than the progress messages are needed, because the 16-bit result code
        // sits at bytes 13 and 14.
        if (byteArray.length < 15)
            return;
        int packageSize = byteArrayToInt(byteArray, 5);
        int receivedBytes = byteArrayToInt(byteArray, 9);
        int val = (packageSize != 0) ? (int) (100L * receivedBytes / packageSize) : 0;
        Log.d(LOG_TAG, "Val = " + receivedBytes + " % " + packageSize + " = "
                + val);

        int resultCode = extractshort(byteArray, 13);
        Log.d(LOG_TAG, "Result code " + resultCode);

        // Since && binds tighter than ||, this reads as 200 or 250 to 299; e.g. 204 shows failure
        // and 251 shows success.
        if ((resultCode == 200) || (resultCode >= 250) && (resultCode <= 299))
        {
            mTextView.setText(R.string.fumo_download_success);
        }
        else
        {
            mTextView.setText(R.string.fumo_download_failure);
        }
        mButtonContainerOptin.setVisibility (View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mButtonOK.setEnabled(true);
        mButtonCancel.setEnabled(false);
        // Resets the bar so that the next progress screen does not start from the old value.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleNIHFAFwUpdated(byte byteArray[])
    {
        // Same byte layout and success range as the download result, with update texts.
        if (byteArray.length < 15)
            return;
        int packageSize = byteArrayToInt(byteArray, 5);
        int receivedBytes = byteArrayToInt(byteArray, 9);
        int val = (packageSize != 0) ? (int) (100L * receivedBytes / packageSize) : 0;
        Log.d(LOG_TAG, "Val = " + receivedBytes + " % " + packageSize + " = "
                + val);

        int resultCode = extractshort(byteArray, 13);
        Log.d(LOG_TAG, "Result code " + resultCode);

        if ((resultCode == 200) || (resultCode >= 250) && (resultCode <= 299))
        {
            mTextView.setText(R.string.fumo_update_success);
        }
        else
        {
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
     * Receives both unsolicited status messages (1002) and the replies to the OEM requests sent
     * from this activity, each with an AsyncResult in obj.
     */
    private final Handler mFUMOStatus = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            AsyncResult ar = (AsyncResult) msg.obj;
            switch (msg.what)
            {
                // cancel session request done
                case 1003:
                {
                    finish();
                }
                break;

                // unsolicited FUMO status update
                case 1002:
                {
                    Log.d (LOG_TAG,"inside event uNSOL_EVENT_CDMA_UPDATE_FUMO_STATUS");

                    byte byteArray[] = (byte[]) ar.result;
                    // The event type and state bytes are needed before any branch; shorter results
                    // are dropped.
                    if (byteArray == null || byteArray.length < 2)
                        break;
                    // 0 = FUMO status event
                    if (byteArray[0] == 0)
                    {
                        int state = byteArray[1];
                        Log.d (LOG_TAG,"OMADM_FOTA state: "+state);
                        // Only states 1, 3, 4, 6 and 7 change the screen; any other state is
                        // logged and ignored.
                        switch (state)
                        {
                            case 1:
                                handleNIHFAFUMOFailureEvent();
                                break;
                            case 3:
                            case 6:
                            {
                                if (state == 3)
                                    handleNIHFAFwDownloading(byteArray);
                                else
                                    handleNIHFAFwUpdating(byteArray);
                            }
                                break;
                            case 4:
                            case 7:
                            {
                                if (state == 4)
                                    handleNIHFAFwDownloaded(byteArray);
                                else
                                    handleNIHFAFwUpdated(byteArray);
                            }
                                break;
                        }
                    // 8 = DM notification
                    } else if (byteArray[0] == 8 && byteArray.length >= 4)
                    {
                        int state = byteArray[1];
                        int status_code = extractshort(byteArray, 2);
                        Log.d (LOG_TAG,"notification status code: "+status_code);
                        switch (state)
                        {

                            case 16:
                            case 14:

                            {
                                if (state == 14)
                                    Log.d (LOG_TAG,"HFA-FUMO session started");
                                else
                                    Log.d (LOG_TAG,"NI session started");
                                handleNIHFAStartEvent(state);
                            }
                                break;

                            case 15:
                            case 17:

                            {
                                if (state == 15)
                                    Log.d (LOG_TAG,"HFA-FUMO session ended");
                                else
                                    Log.d (LOG_TAG,"NI session stopped");
                                handleNIHFAStopEvent(state);
                            }
                                break;
                        }
                    }
                }
                break;

                case 1001:
                {
                    // An error reply shows the failure screen; a successful reply changes nothing
                    // and later status messages drive the screen.
                    if (ar.exception != null)
                    {
                        handleNIHFAFUMOFailureEvent();
                    }
                }
                break;

                // user selection YES sent
                case 1007:
                {
                    // On error the prompt becomes a result screen with OK enabled, since
                    // HandleUserSelection disabled it; on success the screen waits for status
                    // messages.
                    if (ar.exception != null)
                    {
                        Log.d(LOG_TAG,"User selection fails");
						mTextView.setText(R.string.fumo_update_failure);
                        mButtonContainerOptin.setVisibility (View.GONE);
                        mButtonContainer.setVisibility(View.VISIBLE);
                        mButtonOK.setEnabled(true);
                        mButtonCancel.setEnabled(false);
                        mProgressBar.setVisibility(View.GONE);
                    } else
                    {
                        Log.d(LOG_TAG,"User selection sucessful");
                    }
                }
                break;

                // user selection NO sent
                case 1008:
                {
                    if (ar.exception != null)
                        Log.d(LOG_TAG,"User selection fails");
                    else
                        Log.d(LOG_TAG,"User selection sucessful");
                    // A No answer closes the activity whether or not the request failed.
                    finish();
                }
                break;

                // user selection LATER sent
                case 1009:
                {
                    // Later closes the activity without looking at the reply.
                    finish();
                }
                break;
            }
        }
    };

    /**
     * Called from onCreate, so message 0 can only be handled after onCreate returns; by then
     * mUserInputTimeout is already set, and the polling thread started from that message sees the
     * value.
     */
    private void ManageUserInputRequest(byte byteArray[], int inputReq)
    {
        mStartTime = System.currentTimeMillis();
        new Thread()
        {
            public void run()
            {
                myHandler.sendEmptyMessage(0);
            }
        }.start();

        // Unsigned big-endian seconds; e.g. bytes 0x00 and 0x3C give 60.
        mUserInputTimeout = extractshort(byteArray, 3);
    }

    private final Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // start polling for the user's choice until the timeout expires
                case 0:
                {
                    // Sleeping off the UI thread keeps the screen responsive while the prompt
                    // waits up to mUserInputTimeout seconds.
                    new Thread()
                    {
                        public void run()
                        {
                            pollEvents = true;
                            control_clicked = false;
                            // onDestroy ends polling by clearing pollEvents.
                            while (pollEvents && (System.currentTimeMillis() - mStartTime)/1000 < mUserInputTimeout)
                            {
                                try
                                {
                                    // Sleeping comes before the check, so a click is noticed up to
                                    // about one second later.
                                    Thread.sleep(1000);
                                    if(control_clicked)
                                    {
                                        break;
                                    }
                                } catch (Exception e)
                                {
                                    // An interrupted sleep is only logged, and the loop goes on
                                    // until the timeout or a click.
                                    Log.e(LOG_TAG, e.getMessage());
                                }
                            }
                            // The click is read once, so exactly one of messages 1 and 2 is sent,
                            // and none once the screen is gone.
                            if(pollEvents)
                            {
                                myHandler.sendEmptyMessage(control_clicked ? 1 : 2);
                            }
                        }
                    }.start();
                }
                break;

                // a choice button was clicked
                case 1:
                {
                    // Clearing pollEvents first makes any later Yes/No/Later press a no-op,
                    // because those handlers record a choice only while polling.
                    control_clicked = false;
                    pollEvents = false;
                    HandleUserSelection();
                }
                break;

                // no choice made before the timeout
                case 2:
                {
                    control_clicked = false;
                    pollEvents = false;
                    HandleTimeoutEvent();
                }
                break;
            }
        }
    };


    /**
     * Reads two bytes at byteNum and byteNum+1 as an unsigned big-endian value from 0 to 65535;
     * both indexes must exist.
     */
    private int extractshort (byte byteArray[], int byteNum)
    {
       int highByte = byteArray[byteNum];
       if (highByte < 0)
         highByte = 256-(Math.abs (highByte));
       highByte = highByte*256;
       int tempVal = byteArray[byteNum+1];
       if (tempVal < 0)
         tempVal = 256-(Math.abs (tempVal));

       return (highByte + tempVal);

    }

    /**
     * Reads four bytes from byteNum as a big-endian value, with the same signed-to-unsigned step
     * per byte; e.g. 0x00, 0x00, 0x01, 0x00 give 256. Callers check that byteNum+3 is in range.
     */
    private int byteArrayToInt(byte[] b, int byteNum)
    {
        int value = 0;

      int num4 = b[byteNum];
      if (num4 < 0)
        num4 = 256-(Math.abs (num4));
      value += (num4 * 16777216);

      int num3 = b[byteNum+1];
      if (num3 < 0)
        num3 = 256-(Math.abs (num3));
      value += (num3 * 65536);

      int num2 = b[byteNum+2];
      if (num2 < 0)
        num2 = 256-(Math.abs (num2));
      value += (num2 * 256);

      int num1 = b[byteNum+3];
      if (num1 < 0)
        num1 = 256-(Math.abs (num1));
      value += num1;

      return value;


    }

    private void HandleCancelClicked()
    {
        // The reply comes back as 1003, which finishes the activity, so the screen closes only
        // once the radio has answered.
        String request[]={"31",
                     String.valueOf(1)};
        Log.d(LOG_TAG,"Going to invoke Cancel Session");
        mPhone.invokeOemRilRequestStrings (request,
                mFUMOStatus
                .obtainMessage(1003));
    }

    private void HandleOKClicked()
    {
        finish();
    }

    private void HandleUserOptionYes()
    {
        // A choice is recorded only while the polling thread runs; the thread notices
        // control_clicked and posts message 1, which sends the request.
        if(pollEvents)
        {
            control_clicked = true;
            UserSelection = 1;
            Log.d(LOG_TAG,"Polling of events in progress... user selection taken YES");
        }
    }

    private void HandleUserOptionNo()
    {
        if(pollEvents)
        {
            control_clicked = true;
            UserSelection = 2;
            Log.d(LOG_TAG,"Polling of events in progress... user selection taken NO");
        }
    }

    private void HandleUserOptionLater()
    {
        if(pollEvents)
        {
            control_clicked = true;
            UserSelection = 3;
            Log.d(LOG_TAG,"Polling of events in progress... user selection taken LATER");
        }
    }

    /**
     * Called after every choice press, so each prompt accepts a single answer even when no polling
     * was active.
     */
    private void DisableYesNoLater()
    {
        mButtonYes.setEnabled(false);
        mButtonNo.setEnabled(false);
        mButtonLater.setEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id, because one listener serves all five buttons.
        if (v.getId() == R.id.btn_omadm_ok )
        {
            Log.d(LOG_TAG, "OK Button Clicked");
            HandleOKClicked();
        }
        else if (v.getId() == R.id.btn_omadm_cancel)
        {
            Log.d(LOG_TAG, "Cancel Button Clicked");
            HandleCancelClicked();
        }
        else if (v.getId() == R.id.btn_omadm_yes)
        {
            HandleUserOptionYes();
            DisableYesNoLater();
        }
        else if (v.getId() == R.id.btn_omadm_no)
        {
            HandleUserOptionNo();
            DisableYesNoLater();
        }
        else if (v.getId() == R.id.btn_omadm_later)
        {
            HandleUserOptionLater();
            DisableYesNoLater();
        }
    }

    private void HandleTimeoutEvent()
    {
        pollEvents = false;
        control_clicked = false;
        // defaultSelection is 1, so an unanswered prompt is sent as Yes.
        UserSelection = defaultSelection;
        HandleUserSelection();
    }

    /**
     * Maps choice 1, 2 or 3 to the request {"32", n} with reply what 1007, 1008 or 1009; any other
     * value sends nothing.
     */
    void HandleUserSelection()
    {
        if(UserSelection==1)
        {
            String request[]={"32",
                         String.valueOf(1)};
            mPhone.invokeOemRilRequestStrings (request,
                    mFUMOStatus.obtainMessage(1007));
        }
        else if(UserSelection==2)
        {
            String request[]={"32",
                         String.valueOf(2)};
            mPhone.invokeOemRilRequestStrings (request,
                    mFUMOStatus.obtainMessage(1008));
        }

        else if(UserSelection==3)
        {
            String request[]={"32",
                         String.valueOf(3)};
            mPhone.invokeOemRilRequestStrings (request,
                    mFUMOStatus.obtainMessage(1009));
        }

            // OK stays disabled after a choice until a reply or a status message enables it again.
            mButtonOK.setEnabled (false);
    }

    @Override
    protected void onDestroy()
    {
        // Stops raw OEM hook delivery to this handler once the activity is gone, and ends a
        // pending prompt's polling so that no choice is sent after it.
        mPhone.unSetOnUnsolOemHookRaw(mFUMOStatus);
        pollEvents = false;

        super.onDestroy();
    }

    /**
     * Reaches PhoneFactory by name through the application class loader, and invokes its static
     * methods with a null receiver.
     */
    public class ReflectedPhoneFactory {

        /**
         * Returns null when the class or method is missing or the call fails, which is only
         * logged; an IllegalArgumentException is rethrown to the caller.
         */
        public  Object getDefaultPhones (Context context) throws IllegalArgumentException {

         Object ret = null;
         try
         {
           Class<?> PhoneFactory = context.getClassLoader().loadClass ("com.android.internal.telephony.PhoneFactory");
           Method get = PhoneFactory.getMethod ("getDefaultPhone");
           ret = get.invoke (null);
         }
         catch (IllegalArgumentException iAE)
         {
           throw iAE;
         }
         catch (Exception e)
         {
           Log.e (LOG_TAG, "getDefaultPhone", e);
         }
         return ret;
       }

     /**
      * Creates the default phone through the static makeDefaultPhone(Context) with the given
      * context; failures other than IllegalArgumentException are logged and not thrown.
      */
     public void makeDefaultPhones (Context context)  throws IllegalArgumentException{

        try {
          Class<?> PhoneFactory = context.getClassLoader().loadClass ("com.android.internal.telephony.PhoneFactory");

          Class[] paramTypes = new Class [1];

          paramTypes[0] = Context.class;

          Method get = PhoneFactory.getMethod ("makeDefaultPhone", paramTypes);

          Object[] params = new Object[1];
          params[0] = context;

          get.invoke (null, params);

        } catch (IllegalArgumentException iAE)
        {
          throw iAE;
        } catch (Exception e)
        {
          Log.e (LOG_TAG, "makeDefaultPhones", e);
        }
    }

    }

}
