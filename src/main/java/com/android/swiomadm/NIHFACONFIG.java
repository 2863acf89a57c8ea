/*
 * Shows a prompt or status text for a network-initiated OMA-DM configuration session, driven by
 * the byte array in the launching intent's "EVENT" extra and by unsolicited OEM raw RIL
 * indications. onCreate gets the default Phone through reflection. When the extra describes a
 * config event with a nonzero size, it starts a timed OK/Cancel prompt. A background thread checks
 * the volatile click flag about once a second, then posts message 1 (click) or 2 (timeout) to
 * myHandler on the main thread. That handler sends the choice as an OEM RIL string request, and
 * the reply returns to mNIHandler as 1007, while status indications (1001) update the text and
 * finish the activity when a session or the configuration ends.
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
import android.widget.TextView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;

public class NIHFACONFIG extends Activity implements View.OnClickListener {

    /**
     * Filled once in onCreate; mPhone is whatever PhoneFactory.getDefaultPhone returned, and it is
     * used for registration, requests and unregistration.
     */
    private ReflectedPhoneFactory reflectPhoneObj = null;
    private Phone mPhone = null;

    /**
     * Last PRL state from a type-8 indication; stays -1 until one arrives, and the session
     * handlers read it to pick their text.
     */
    private int omadm_current_state = -1;
    private TextView mTextView;
    private Button mButtonOK;
    private Button mButtonCancel;

    /**
     * True only when the launch extra carried a user-input request, which decides whether the
     * buttons are wired in setupView.
     */
    private boolean send_set_selection = false;

    /**
     * Used as the message code that starts polling, not as a count.
     */
    private static final int TIMEOUT_COUNT = 0;
    private long mStartTime;
    /**
     * Timeout in seconds, read from bytes 3 and 4 of the launch extra; the polling loop compares
     * whole elapsed seconds against it.
     */
    private int mUserInputTimeout = 0;
    /**
     * Written by the polling thread and by the main thread (clicks, onDestroy), hence volatile;
     * clicks count only while pollEvents is true.
     */
    private volatile boolean pollEvents = false, control_clicked = false;

    /**
     * Checked on timeout, but both of its branches submit the same selection.
     */
    private int defaultSelection = 1;

    /**
     * 1 means OK and 2 means Cancel; HandleUserSelection sends this value as the second request
     * string.
     */
    private int UserSelection = 1;

    /**
     * Needs send_set_selection set first, since it decides whether the OK/Cancel listeners are
     * attached and which message is shown.
     */
    private void setupView() {
        setContentView(R.layout.update_omadm);
        setTitle(R.string.update_nihfaomadma);

        mTextView = (TextView) findViewById(R.id.omadm_text_message);

        if (send_set_selection) {
            mButtonOK = (Button) findViewById(R.id.btn_omadm_ok);
            mButtonCancel = (Button) findViewById(R.id.btn_omadm_cancel);

            mButtonOK.setOnClickListener(this);
            mButtonCancel.setOnClickListener(this);

            mTextView.setText(R.string.accept_reject_nihfa_config);
        }
        else {
            mTextView.setText(R.string.nihfa_config_without_user_input);
        }
    }

    @Override
    public void onBackPressed(){
        // Back is swallowed, so the screen closes only through finish() or destruction.
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Every step below needs a launch extra with at least 3 bytes, byte 0 equal to 1 and byte 1
     * equal to 1 or 2; for any other extra the view is not set and no indications are registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        byte[] resp = intent.getByteArrayExtra("EVENT");

        // makeDefaultPhones must run before getDefaultPhones, which only fetches the phone that it
        // created.
        reflectPhoneObj = new ReflectedPhoneFactory();
        reflectPhoneObj.makeDefaultPhones(this.getApplicationContext());
        mPhone = (Phone) reflectPhoneObj.getDefaultPhones(this
                .getApplicationContext());

        if ((resp != null) && (resp.length >= 3)
                && (resp[0] == 1) && ((resp[1] == 1) || (resp[1] == 2))) {
            int size = resp[2];

            // A nonzero size also needs bytes 3 and 4 for the timeout, hence the length check;
            // size 0 shows the no-input text instead.
            if (size != 0 && resp.length >= 5) {
                ManageUserInputRequest(resp, size);
                send_set_selection = true;
            }
            setupView();
            // 1001: OMADM status indication
            mPhone.setOnUnsolOemHookRaw(mNIHandler, 1001, null);
        }
        return;
    }

    /**
     * Shows the start text for state 10, 12 or 16; any other state leaves the text unchanged.
     */
    private void handleNIHFASessionStartEvent() {
        switch (omadm_current_state) {
        case 10:
            mTextView.setText(R.string.hfa_dc_started);
            break;

        case 12:
            mTextView.setText(R.string.hfa_prl_started);
            break;

        case 16:
            mTextView.setText(R.string.ni_session_started);
            break;

        default:
            return;
        }
    }

    /**
     * States 11, 13 and 17 pick the success text; the caller decides success from the status code.
     */
    private void handleNIHFASessionSuccessEvent() {
        switch (omadm_current_state) {
        case 11:
            mTextView.setText(R.string.hfa_dc_success);
            break;

        case 13:
            mTextView.setText(R.string.hfa_prl_success);
            break;

        case 17:
            mTextView.setText(R.string.ni_session_success);
            break;

        default:
            return;
        }
    }

    /**
     * Same states as the success handler, paired with the failure strings.
     */
    private void handleNIHFASessionFailureEvent() {
        switch (omadm_current_state) {
        case 11:
            mTextView.setText(R.string.hfa_dc_fail);
            break;

        case 13:
            mTextView.setText(R.string.hfa_prl_fail);
            break;

        case 17:
            mTextView.setText(R.string.ni_session_fail);
            break;

        default:
            return;
        }
    }

    /**
     * Called for DM state 3, right before the activity finishes.
     */
    private void handleNIHFAConfigCompleteEvent() {
        mTextView.setText(R.string.nihfa_config_update_complete);
    }

    /**
     * Records the prompt start time used by the polling loop, then kicks off polling.
     */
    private void ManageUserInputRequest(byte[] resp, int size) {
        mStartTime = System.currentTimeMillis();
        // The message is handled on the main looper only after onCreate returns, so
        // mUserInputTimeout is already set when polling reads it.
        new Thread() {
            public void run() {
                myHandler.sendEmptyMessage(TIMEOUT_COUNT);
            }
        }.start();
        // Bytes 3 and 4 hold the timeout; for example, 0x00 0x1E gives 30 seconds.
        mUserInputTimeout = extractshort(resp, 3);
    }

    // Reads two bytes at offset as an unsigned big-endian value
    private int extractshort(byte[] data, int offset) {
        int highByte;
        int lowByte;
        highByte = data[offset];
        // Java bytes are signed, so -12 becomes 256 - 12 = 244, the unsigned value.
        if (highByte < 0) {
            highByte = 256 - Math.abs(highByte);
        }

        lowByte = data[offset + 1];
        if (lowByte < 0) {
            lowByte = 256 - Math.abs(lowByte);
        }

        // For example, the bytes 0x01 and 0xF4 (244) give 244 + 1 * 256 = 500.
        return (lowByte + (highByte * 256));
    }

    /**
     * Ignored unless polling is active; the polling thread sees the flag within about a second and
     * posts message 1.
     */
    private void HandleOKClicked() {
        if (pollEvents) {
            control_clicked = true;
            UserSelection = 1;
        }
    }

    private void HandleCancelClicked() {
        if (pollEvents) {
            control_clicked = true;
            UserSelection = 2;
            Log.d("NIHFACONFIG", "Polling of events in progress,user selection taken cancel");
        }
    }

    /**
     * Only the two prompt buttons have this listener, and only when a prompt was requested.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_omadm_ok) {
            HandleOKClicked();
        } else if (v.getId() == R.id.btn_omadm_cancel) {
            HandleCancelClicked();
        }
    }

    /**
     * Reached from message 2. Whatever defaultSelection holds, selection 1 is submitted, the same
     * as OK.
     */
    private void HandleTimeoutEvent() {
        pollEvents = false;
        control_clicked = false;

        if (defaultSelection == 1) {
            // ok button selected
            UserSelection = 1;
            HandleUserSelection();
        } else {

            UserSelection = 1;
            HandleUserSelection();
        }

    }

    /**
     * Runs on the main thread. 1001 carries unsolicited raw data in ar.result, and 1007 is the
     * reply to the selection request.
     */
    private final Handler mNIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar;
            ar = (AsyncResult) msg.obj;

            switch (msg.what) {
            case 1001: {

                Log.d("NIHFACONFIG", "inside event EVENT_NI_OMADM_STATUS");

                // Byte 0 is the event type. Byte 1 is the state, and for type 8 bytes 2 and 3 are
                // a big-endian status code.
                byte[] rawData = (byte[]) ar.result;

                int event_type = rawData[0];

                // 1: DM events
                if (event_type == 1) {
                    // States 1 and 2 are only logged; state 3 ends the screen.
                    int state = rawData[1];
                    switch (state) {
                    case 1:
                    case 2:
                        Log.d("NIHFACONFIG", "Event EVENT_CONFIG_READ/CHANGE_IND");
                        break;
                    case 3:
                        Log.d("NIHFACONFIG", "Event EVENT_CONFIG_COMPLETE_IND");
                        handleNIHFAConfigCompleteEvent();
                        finish();
                        break;

                    default:
                        break;
                    }
                } else if (event_type == 8) {
                    /*
                     * PRL states notification from the RIL
                     */
                    int state = rawData[1];
                    // Stored before the handlers run, because they switch on omadm_current_state
                    // rather than on this local.
                    omadm_current_state = state;
                    int status_code = extractshort(rawData, 2);

                    Log.d("NIHFACONFIG", "PRL notification status code is " + status_code);

                    switch (state) {
                    case 10:
                    case 12:
                    case 16:
                        {
                            handleNIHFASessionStartEvent();
                        }
                        break;

                    case 11:
                    case 13:
                    case 17:
                        {
                            // Status codes 0 to 4 count as success; any other value, such as 5 or
                            // 300, shows the failure text.
                            if (status_code>=0 && status_code<=4)
                                handleNIHFASessionSuccessEvent();
                            else
                                handleNIHFASessionFailureEvent();
                            // An end state always closes the screen, whatever the outcome.
                            finish();
                        }
                        break;

                    default:
                        break;
                    }
                }
            }
            break;

            // 1007: OEM RIL string request done
            case 1007: {
                // On failure the screen closes; on success it stays open for later status
                // indications.
                if (ar.exception != null) {
                    Log.d("NIHFACONFIG", "User selection fails");
                    finish();
                } else {
                    Log.d("NIHFACONFIG", "User selection sucessful");
                }
            }
            break;

            default:
                break;
            }
        }
    };

    /**
     * Bound to the main looper, so messages 1 and 2 call HandleUserSelection on the UI thread,
     * where the buttons are changed.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            Log.d("NIHFACONFIG", "MyHandler invoked");
            switch (what) {
            // Polling runs on a new thread so that the sleeps never block the UI.
            case TIMEOUT_COUNT:
                new Thread() {
                    public void run() {
                        pollEvents = true;
                        control_clicked = false;

                        // Whole seconds elapsed, compared against the timeout. With a timeout of
                        // 30, the loop keeps checking about once a second until 30 s have passed,
                        // or until onDestroy clears pollEvents.
                        while (pollEvents && (System.currentTimeMillis() - mStartTime) / 1000 < mUserInputTimeout) {
                            try {
                                Log.d("NIHFACONFIG", "Inside User thread");

                                Thread.sleep(1000);

                                // A click found here ends the wait early.
                                if (control_clicked == true) {
                                    break;
                                }
                            } catch (Exception e) {
                                Log.e("NIHFACONFIG", "Exception returned \n" + e.getMessage());

                            }
                        }

                        // The click is read once, so exactly one of messages 1 and 2 is posted,
                        // and none once the screen is gone.
                        if (pollEvents) {
                            myHandler.sendEmptyMessage(control_clicked ? 1 : 2);
                        }
                    }
                }.start();
                break;

            // The user clicked before the timeout; flags are cleared first so that late clicks are
            // ignored.
            case 1: {
                control_clicked = false;
                pollEvents = false;
                HandleUserSelection();
            }
            break;

            // The timeout elapsed with no click.
            case 2: {

                control_clicked = false;
                pollEvents = false;
                HandleTimeoutEvent();
            }
            break;

            }
        }
    };

    /**
     * Sends the OEM RIL string request {"32", selection}, with the reply routed to mNIHandler as
     * 1007, then disables both buttons so no second choice is sent.
     */
    void HandleUserSelection() {

        if (UserSelection == 1) {
            // Request format for OK: the first string "32" with the selection "1".
            String[] request = new String[2];
            request[0] = "32";

            request[1] = "1";

            Log.d("NIHFACONFIG", "Calling option OK");

            mPhone.invokeOemRilRequestStrings(request, mNIHandler
                    .obtainMessage(1007));
            mButtonOK.setEnabled(false);
            mButtonCancel.setEnabled(false);
        } else if (UserSelection == 2) {
            String[] request = new String[2];
            request[0] = "32";

            request[1] = "2";

            Log.d("NIHFACONFIG", "Calling Option Cancel");

            mPhone.invokeOemRilRequestStrings(request, mNIHandler
                    .obtainMessage(1007));
        }

        // Runs for any selection value, including one that sent no request.
        mButtonOK.setEnabled(false);
        mButtonCancel.setEnabled(false);

    }


    @Override
    protected void onDestroy() {
        // Unregisters unconditionally, even when onCreate skipped the registration. Clearing
        // pollEvents ends a pending prompt's polling, so no choice is sent after the screen.
        mPhone.unSetOnUnsolOemHookRaw(mNIHandler);
        pollEvents = false;

        super.onDestroy();
    }

    /**
     * Inner class that reaches the platform PhoneFactory through the app's class loader and
     * reflection.
     */
    public class ReflectedPhoneFactory {

        /**
         * Returns null when the class or method cannot be loaded or invoked, after logging; only
         * IllegalArgumentException propagates.
         */
        public Object getDefaultPhones(Context contextBase)
                throws IllegalArgumentException {
            Object defaultPhone = null;
            Class phoneFactory = null;

            try {
                 phoneFactory = contextBase.getClassLoader().loadClass(
                "com.android.internal.telephony.PhoneFactory");

                Method m = phoneFactory.getMethod("getDefaultPhone");
                // The null receiver works because getDefaultPhone is static.
                defaultPhone = m.invoke(null);
            } catch (IllegalArgumentException iAE) {
                throw iAE;
            } catch (Exception e) {
                Log.e("NIHFACONFIG", "getDefaultPhone", e);
            }
            return defaultPhone;
        }

        /**
         * Has to run before getDefaultPhones. Failures other than IllegalArgumentException are
         * logged and swallowed.
         */
        public void makeDefaultPhones(Context contextBase)
                throws IllegalArgumentException {

            Class phoneFactory = null;

            try {
                 phoneFactory = contextBase.getClassLoader().loadClass(
                "com.android.internal.telephony.PhoneFactory");
                Method m = phoneFactory.getMethod("makeDefaultPhone", Context.class);

                Object arg[] = new Object[1];
                arg[0] = contextBase;
                // Invokes the static makeDefaultPhone with the application context as its single
                // argument.
                m.invoke(null, arg);
            } catch (IllegalArgumentException iAE) {
                throw iAE;
            } catch (Exception e) {
                Log.e("NIHFACONFIG", "makeDefaultPhones", e);
            }
        }
    }
}
