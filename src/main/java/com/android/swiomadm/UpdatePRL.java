/*
 * Runs a screen that follows a PRL update session carried over the phone's OEM RIL hook. onCreate
 * gets the default Phone by reflection, sends a start request and subscribes to raw unsolicited
 * OEM events, all delivered to mPRLStatus. Events are parsed by byte position to change the text
 * and the OK/Cancel states, show text sent by the network, or open a timed prompt. During a prompt
 * a background thread polls once a second for a button press recorded in the volatile flags. It
 * then hands the outcome back to myHandler, which finishes the screen or sends the cancel request.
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
import android.widget.TextView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;

public class UpdatePRL extends Activity implements View.OnClickListener {
	private Button mButtonOK;
	private Button mButtonCancel;
	private TextView mTextView;
	/**
	 * Nothing in this class assigns another value, so a prompt timeout always resolves to choice
	 * 1, which finishes the activity.
	 */
	private int defaultSelection = 0;
	private int UserSelection = 0;
	private Phone mPhone = null;
	private int mAlertMessageLen = 0;
	/**
	 * pollEvents and control_clicked are shared between the UI thread and the polling thread;
	 * while pollEvents is true a button press is only recorded, and control_clicked ends the wait
	 * early.
	 */
	private volatile boolean pollEvents = false;
	private volatile boolean control_clicked = false;
	private ReflectedPhoneFactory reflectPhoneObj = null;
	private long mStartTime;

	/**
	 * This is assigned after message 0 is posted, but both handlers run on the thread that created
	 * the activity, so it is set before the polling thread starts.
	 */
	private int mUserInputTimeout = 0;

	/**
	 * Handles 1002 for each raw unsolicited event, 1001 for the start request's reply (acted on
	 * only when it carries an exception), and 1003 for the cancel reply.
	 */
	private final Handler mPRLStatus = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			byte[] response;
			int state = 0;
			ar = (AsyncResult) msg.obj;

			switch (msg.what) {

			case 1002: {
				Log.d("UpdatePRL",
						"UpdatePRL class : Event UNSOL_EVENT_CDMA_UPDATE_PRL_STATUS");
				response = (byte[]) ar.result;

				// response type 1: configuration status
				if (response[0] == 1) {
					state = response[1];
					switch (state) {

					case 1:
					case 2: {
						Log.d("UpdatePRL",
								"UpdatePRL class : Event EVENT_CONFIG_READ/CHANGE_IND");
						break;
					}

					case 3: {
						Log.d("UpdatePRL",
								"UpdatePRL class : Event EVENT_CONFIG_COMPLETE_IND");
						handleCIPRLConfigCompleteEvent();
						break;
					}
					}
					// Any nonzero byte here, negative values included, opens a timed prompt.
					int inputReq = response[2];
					Log.d("UpdatePRL",
							"UpdatePRL class :input request value is"
									+ inputReq);
					if (inputReq != 0)
						ManageUserInputRequest(response, inputReq);

					int length;
					// Bytes 5 and 6 hold the length; it goes through mAlertMessageLen because
					// displayCustomMessage reads it from there, not from a parameter.
					length = extractshort(response, 5);

					Log.d("UpdatePRL",
							"UpdatePRL class :Length of message from network is "
									+ length);
					mAlertMessageLen = length;

					if (length > 0) {
						displayCustomMessage(response);
					}
				// response type 8: notification
				} else if (response[0] == 8) {
					state = response[1];
					switch (state) {

					case 6: {
						handleCIStartEvent();
						break;
					}
					case 7:

					{
						int status_code;
						// Bytes 2 and 3 hold the result: 0 shows success, and any other value,
						// such as 1, shows the unavailable text.
						status_code = extractshort(response, 2);
						Log.d("UpdatePRL",
								"UpdatePRL class :PRL notification status code is "
										+ status_code);
						if (status_code == 0)
							handleCIPRLSuccessEvent();
						else {
							Log.d("UpdatePRL",
									"UpdatePRL class :invoke PRL failure event ");
							handleCIPRLFailureEvent();
						}
						break;
					}
					}
				}
				break;
			}
			case 1001: {
				if (ar.exception != null) {
					handleCIPRLFailureEvent();
				}
				break;
			}
			case 1003: {
				Log.d("UpdatePRL",
						"UpdatePRL class :Cancel session returned");
				mButtonCancel.setEnabled(false);
				break;
			}
			}
		}
	};

	private void setupView() {
		setContentView(R.layout.update_omadm);
		setTitle(R.string.update_prl);
		mTextView = ((TextView) findViewById(R.id.omadm_text_message));
		mButtonOK = (Button) findViewById(R.id.btn_omadm_ok);
		mButtonCancel = (Button) findViewById(R.id.btn_omadm_cancel);
		mButtonOK.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	/**
	 * The start request's reply comes back as 1001, and the raw events registered here arrive as
	 * 1002 until onDestroy unregisters them.
	 */
	private void handleClientInitStartup() {
		String[] s = new String[2];
                s[0] = "30";
                s[1] = String.valueOf(3);
		mPhone.invokeOemRilRequestStrings(
				s,
				mPRLStatus
						.obtainMessage(1001));
		mPhone.setOnUnsolOemHookRaw(mPRLStatus,
				1002, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before handleCIStartEvent or any handler touches them, and mPhone
		// must be set before handleClientInitStartup uses it.
		setupView();
		reflectPhoneObj = new ReflectedPhoneFactory();
		reflectPhoneObj.makeDefaultPhones(getApplicationContext());
		mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());

		handleClientInitStartup();
		handleCIStartEvent();
	}

	/**
	 * Back is swallowed, so the screen closes only through finish() in HandleOKClicked or
	 * HandleUserSelection.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			Log.d("UpdatePRL",
					"UpdatePRL class : Going to invoke Cancel Session");
			mPhone.invokeOemRilRequestStrings(s,
					mPRLStatus
							.obtainMessage(1003));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies len bytes from index into a new array; len 0 gives an empty array, and index + len
	 * must stay within sourceArray.
	 */
	private byte[] copyBytes(byte[] sourceArray, int index, int len) {
		byte[] Destarray = new byte[len];
		int i = index;
		int j = 0;
		while (i < len + index) {
			Destarray[j++] = sourceArray[i++];
		}
		return Destarray;
	}

	private void handleCIStartEvent() {
		mTextView.setText(R.string.check_prl_update);
		mButtonOK.setEnabled(false);
		mButtonCancel.setEnabled(true);
	}

	private void handleCIPRLSuccessEvent() {
		mTextView.setText(R.string.prl_update_success);
		mButtonOK.setEnabled(true);
		mButtonCancel.setEnabled(false);
	}

	private void handleCIPRLFailureEvent() {
		mTextView.setText(R.string.prl_update_unavailable);
		mButtonOK.setEnabled(true);
		mButtonCancel.setEnabled(false);
	}

	private void handleCIPRLConfigCompleteEvent() {
		mTextView.setText(R.string.prl_config_complete);
		mButtonOK.setEnabled(true);
		mButtonCancel.setEnabled(false);
	}

	private void displayCustomMessage(byte[] response) {
		// the alert message text starts at byte 7 of the response
		int available = Math.max(0, response.length - 7);
		// The length is clamped to the bytes after offset 7, so a 20-byte response claiming 40
		// bytes copies 13.
		int len = Math.min(mAlertMessageLen, available);
		byte[] updatedresp = copyBytes(response,
				7, len);
		String decoded = null;
		try {
			// Java's UTF-16 charset honours a leading byte-order mark and otherwise reads
			// big-endian pairs, two bytes per character.
			decoded = new String(updatedresp, "UTF-16");
		} catch (Exception e) {
		}
		mTextView.setText(decoded);

	}

	/**
	 * The start time is stamped before message 0 is posted, so the polling loop measures the
	 * timeout from the moment the request arrived.
	 */
	private void ManageUserInputRequest(byte[] response, int inputReq) {

		mStartTime = System.currentTimeMillis();

		new Thread() {
			public void run() {
				myHandler.sendEmptyMessage(0);
			}
		}.start();
		// user input timeout in seconds, stored at byte 3 of the response
		mUserInputTimeout = extractshort(response,
				3);

	}

	/**
	 * Combines two bytes into an unsigned big-endian value from 0 to 65535; for bytes 1 and -12,
	 * -12 maps to 244 and the result is 1*256 + 244 = 500.
	 */
	private int extractshort(byte[] data, int offset) {

		int byte_1 = data[offset];
		int byte_2 = data[offset + 1];
		int extracted_sh;
		if (byte_1 < 0) {
			byte_1 = 256 - (Math.abs(byte_1));
		}
		byte_1 = byte_1 * 256;
		if (byte_2 < 0) {
			byte_2 = 256 - (Math.abs(byte_2));
		}
		extracted_sh = byte_1 + byte_2;

		return extracted_sh;
	}

	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int res = msg.what;
			Log.d("UpdatePRL", "UpdatePRL class : MyHandler invoked");

			switch (res) {
			case 0: {

				new Thread() {
					public void run() {
						pollEvents = true;

						control_clicked = false;

						while (true) {
							// Compares whole elapsed seconds with the timeout: a timeout of 10
							// gives about ten one-second sleeps, and 0 exits at once so the
							// default choice applies.
							if (((System.currentTimeMillis() - mStartTime) / 1000) >= mUserInputTimeout) {
								break;
							}
							try {
								Log.d("UpdatePRL",
										"UpdatePRL class : Inside User thread");
								// lets poll for user selection
								Thread.sleep(1000);

								// control shifted to timeout thread for
								// processing
								if (control_clicked) {
									break;
								}
							} catch (Exception e) {
								Log.e("UpdatePRL",
										"UpdatePRL class : Exception returned \n"
												+ e.getMessage());
							}
						}
						// The press is read once, so exactly one of messages 1 and 2 is sent.
						myHandler.sendEmptyMessage(control_clicked ? 1 : 2);
					}
				}.start();
				break;
			}
			case 1: {
				control_clicked = false;
				pollEvents = false;
				HandleUserSelection();
				break;
			}

			case 2: {
				control_clicked = false;
				pollEvents = false;
				HandleTimeoutEvent();
				break;
			}
			}
		}

	};

	/**
	 * During a prompt Cancel records choice 3, and the cancel request is sent later by
	 * HandleUserSelection once the polling thread reports; otherwise the request goes out at once.
	 */
	private void HandleCancelClicked() {
		if (pollEvents) {
			control_clicked = true;
			UserSelection = 3;
			Log.d("UpdatePRL",
					"UpdatePRL class :Polling of events in progress,user selection taken cancel");

		} else {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			Log.d("UpdatePRL",
					"UpdatePRL class : Going to invoke Cancel Session");
			mPhone.invokeOemRilRequestStrings(s,
					mPRLStatus
							.obtainMessage(1003));
		}
	}

	private void HandleOKClicked() {

		if (pollEvents) {
			control_clicked = true;
			UserSelection = 1;
		} else {

			finish();
		}
	}

	public void onClick(View v) {
		if ((v.getId()) == R.id.btn_omadm_ok) {
			HandleOKClicked();

		} else if ((v.getId()) == R.id.btn_omadm_cancel) {

			HandleCancelClicked();
		}
	}

	private void HandleTimeoutEvent() {

		pollEvents = false;
		control_clicked = false;
		if (defaultSelection != 0) {

			UserSelection = 3;
			HandleUserSelection();

		} else {

			UserSelection = 1;
			HandleUserSelection();

		}
	}

	/**
	 * Choice 1 finishes and 3 sends the cancel request; OK is disabled in every case, including
	 * when no choice was ever recorded.
	 */
	void HandleUserSelection() {
		if (UserSelection == 1) {

			finish();

		} else if (UserSelection == 3) {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			mPhone.invokeOemRilRequestStrings(s,
					mPRLStatus
							.obtainMessage(1003));
		}
		mButtonOK.setEnabled(false);

	}

	/**
	 * Undoes the raw-event registration made in handleClientInitStartup before the activity is
	 * torn down.
	 */
	protected void onDestroy() {
		mPhone.unSetOnUnsolOemHookRaw(mPRLStatus);
		super.onDestroy();

	}

	/**
	 * Loads the telephony PhoneFactory by name through the context's class loader and calls its
	 * static methods; IllegalArgumentException is rethrown, other failures are logged, and
	 * getDefaultPhones then returns null.
	 */
	public class ReflectedPhoneFactory {
		public Object getDefaultPhones(Context context)
				throws IllegalArgumentException {
			Object ret = null;
			try {
				Class<?> PhoneFactory = context.getClassLoader().loadClass(
						"com.android.internal.telephony.PhoneFactory");
				Method get = PhoneFactory.getMethod("getDefaultPhone");
				ret = get.invoke(null);

			} catch (IllegalArgumentException iAE) {
				throw iAE;
			} catch (Exception e) {
				Log.e("UpdatePRL", "getDefaultPhone", e);
			}
			return ret;
		}

		public void makeDefaultPhones(Context context)
				throws IllegalArgumentException {
			try {
				Class<?> PhoneFactory = context.getClassLoader().loadClass(
						"com.android.internal.telephony.PhoneFactory");
				Class[] paramTypes = { Context.class };
				Method get = PhoneFactory.getMethod("makeDefaultPhone",
						paramTypes);
				Object[] params = { context };
				get.invoke(null, params);
			} catch (IllegalArgumentException iAE) {
				throw iAE;
			} catch (Exception e) {
				Log.e("UpdatePRL", "makeDefaultPhones", e);
			}
		}
	}
}
