/*
 * Runs a screen that follows a profile update session over the phone's OEM RIL hook, with the same
 * flow as the PRL screen but different request arguments and notification states. A start request
 * goes out, and unsolicited raw events are routed to mProfileStatus, which updates the text and
 * buttons. It can also show UTF-16 text from the network or open a timed prompt. The prompt's
 * polling thread and the UI-thread handler myHandler share pollEvents, control_clicked and
 * UserSelection. Through them a button press or a timeout becomes either finish() or the cancel
 * request.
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

public class UpdateProfile extends Activity implements View.OnClickListener {
	private Button mButtonOK;
	private Button mButtonCancel;
	private TextView mTextView;
	/**
	 * Only ever 0 here, so HandleTimeoutEvent takes the OK branch and the screen finishes when the
	 * user does not answer in time.
	 */
	private int defaultSelection = 0;
	private int UserSelection = 0;
	private Phone mPhone = null;
	private int mAlertMessageLen = 0;
	/**
	 * Volatile because the polling thread reads these flags while click handlers on the UI thread
	 * write them.
	 */
	private volatile boolean pollEvents = false;
	private volatile boolean control_clicked = false;
	private ReflectedPhoneFactory reflectPhoneObj = null;
	private long mStartTime;

	private int mUserInputTimeout = 0;

	/**
	 * For 1002 the payload is a byte array whose byte 0 selects the layout; 1001 and 1003 are
	 * replies to this screen's own requests.
	 */
	private final Handler mProfileStatus = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			byte[] response;
			int state = 0;
			ar = (AsyncResult) msg.obj;

			switch (msg.what) {

			case 1002: {
				Log.d("UpdateProfile",
						"UpdateProfile class : event UNSOL_EVENT_CDMA_UPDATE_PROFILE_STATUS");
				response = (byte[]) ar.result;

				// response type 1: configuration status
				if (response[0] == 1) {
					state = response[1];
					switch (state) {

					case 1:
					case 2: {
						Log.d("UpdateProfile",
								"UpdateProfile class : Event EVENT_CONFIG_READ/CHANGE_IND");
						break;
					}

					case 3: {
						Log.d("UpdateProfile",
								"UpdateProfile class : Event EVENT_CONFIG_COMPLETE_IND");
						handleCIProfileConfigCompleteEvent();
						break;
					}
					}
					// Read as a signed byte, so any nonzero value, negative ones included, starts
					// a prompt whose timeout sits at bytes 3 and 4.
					int inputReq = response[2];
					Log.d("UpdateProfile",
							"UpdateProfile class :input request value is"
									+ inputReq);
					if (inputReq != 0)
						ManageUserInputRequest(response, inputReq);

					int length;
					// Bytes 5 and 6 give the text length, which is kept in mAlertMessageLen for
					// displayCustomMessage to clamp and copy.
					length = extractshort(response, 5);

					Log.d("UpdateProfile",
							"UpdateProfile class :Length of message from network is "
									+ length);
					mAlertMessageLen = length;

					if (length > 0) {
						displayCustomMessage(response);
					}
				// response type 8: notification
				} else if (response[0] == 8) {
					state = response[1];
					switch (state) {

					// In this notification layout, state 4 returns to the start view and state 5
					// carries a result code in bytes 2 and 3, where 0 means success.
					case 4: {
						handleCIStartEvent();
						break;
					}
					case 5:

					{
						int status_code;
						status_code = extractshort(response, 2);
						Log.d("UpdateProfile",
								"UpdateProfile class :PRL notification status code is "
										+ status_code);
						if (status_code == 0)
							handleCIProfileSuccessEvent();
						else
						{
							handleCIProfileFailureEvent();
						}
						break;
					}
					}
				}
				break;
			}
			case 1001: {
				if (ar.exception != null) {
					handleCIProfileFailureEvent();
				}
				break;
			}
			case 1003: {
				mButtonCancel.setEnabled(false);
				break;
			}
			}
		}
	};

	private void setupView() {
		setContentView(R.layout.update_omadm);
		setTitle(R.string.update_profile);
		mTextView = ((TextView) findViewById(R.id.omadm_text_message));
		mButtonOK = (Button) findViewById(R.id.btn_omadm_ok);
		mButtonCancel = (Button) findViewById(R.id.btn_omadm_cancel);
		mButtonOK.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	/**
	 * The second request string here is 2, where the PRL screen sends 3; the reply is routed as
	 * 1001 and raw events as 1002.
	 */
	private void handleClientInitStartup() {
		String[] s = new String[2];
                s[0] = "30";
                s[1] = String.valueOf(2);
		mPhone.invokeOemRilRequestStrings(
				s,
				mProfileStatus
						.obtainMessage(1001));
                mPhone.setOnUnsolOemHookRaw(mProfileStatus,
                                1002, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views come first because every later step updates them, and the phone must be obtained
		// before the start request can be sent through it.
		setupView();
		reflectPhoneObj = new ReflectedPhoneFactory();
		reflectPhoneObj.makeDefaultPhones(getApplicationContext());
		mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());

		handleClientInitStartup();
		handleCIStartEvent();
	}

	/**
	 * Back does nothing, leaving OK or the prompt outcome as the only ways to finish.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// End Call sends the same cancel request as Cancel, whose 1003 reply disables the Cancel
		// button, and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			Log.d("UpdateProfile",
					"UpdateProfile class : Going to invoke Cancel Session");
			mPhone.invokeOemRilRequestStrings(s,
					mProfileStatus
							.obtainMessage(1003));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Allocates exactly len bytes and copies from index onward, so a clamped len of 0 yields an
	 * empty array.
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
		mTextView.setText(R.string.profile_info);
		mButtonOK.setEnabled(false);
		mButtonCancel.setEnabled(true);
	}

	private void handleCIProfileSuccessEvent() {
		mTextView.setText(R.string.profile_update_success);
		mButtonOK.setEnabled(true);
		mButtonCancel.setEnabled(false);
	}

	private void handleCIProfileFailureEvent() {
		mTextView.setText(R.string.profile_unavailable);
		mButtonOK.setEnabled(true);
		mButtonCancel.setEnabled(false);
	}

	private void handleCIProfileConfigCompleteEvent() {
		mTextView.setText(R.string.profile_config_complete);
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
			// UTF-16 decoding takes two bytes per character and uses a leading byte-order mark
			// when one is present.
			decoded = new String(updatedresp, "UTF-16");
		} catch (Exception e) {
		}
		mTextView.setText(decoded);

	}

	/**
	 * The start time is taken here rather than in the polling thread, so any delay before that
	 * thread starts counts against the timeout.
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
	 * Treats each byte as unsigned and puts the first one high: bytes -1 and -1 become 255*256 +
	 * 255 = 65535, the largest result.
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

	/**
	 * Message 0 starts the polling thread, 1 applies the recorded press and 2 applies the default;
	 * 1 and 2 reset both flags first so later presses act directly.
	 */
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int res = msg.what;

			switch (res) {
			case 0: {
				new Thread() {
					public void run() {
						pollEvents = true;

						control_clicked = false;
						while (true) {
							// With a timeout of 3 the loop sleeps about three times before giving
							// up; a press is noticed only after the current one-second sleep ends.
							if (((System.currentTimeMillis() - mStartTime) / 1000) >= mUserInputTimeout) {
								break;
							}
							try {
								// lets poll for user selection
								Thread.sleep(1000);

								// control shifted to timeout thread for
								// processing
								if (control_clicked) {
									break;
								}
							} catch (Exception e) {
								Log.e("UpdateProfile", e.getMessage());
							}
						}
						// The press is read once, so message 1 carries it or, with none in time,
						// message 2 applies the default choice; never both nor neither.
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
	 * If a prompt is polling, this only records choice 3 and signals the thread, so the cancel
	 * request waits for message 1; otherwise it sends the request now.
	 */
	private void HandleCancelClicked() {
		if (pollEvents) {
			control_clicked = true;
			UserSelection = 3;
			Log.d("UpdateProfile",
					"UpdateProfile class : Polling of events in progress, UserSelection = CANCEL");
		} else {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			Log.d("UpdateProfile",
					"UpdateProfile class : Going to invoke Cancel Session");
			mPhone.invokeOemRilRequestStrings(s,
					mProfileStatus
							.obtainMessage(1003));
		}

	}

	/**
	 * OK during a prompt becomes choice 1 and closes the screen through HandleUserSelection;
	 * outside a prompt it finishes at once.
	 */
	private void HandleOKClicked() {

		if (pollEvents) {
			control_clicked = true;
			UserSelection = 1;
			Log.d("UpdateProfile",
					"UpdateProfile class :Polling of events in progress, UserSelection = OK");
		} else {
			finish();
		}
	}

	public void onClick(View v) {
		if ((v.getId()) == R.id.btn_omadm_ok) {
			Log.d("UpdateProfile", "OK Button Clicked");
			HandleOKClicked();

		} else if ((v.getId()) == R.id.btn_omadm_cancel) {
			Log.d("UpdateProfile", "Cancel Button Clicked");
			HandleCancelClicked();
		}
	}

	/**
	 * Clears the flags before choosing, so a click landing after the timeout is handled directly
	 * instead of being recorded.
	 */
	private void HandleTimeoutEvent() {
		pollEvents = false;
		control_clicked = false;
		if (defaultSelection != 0) {
			Log.i("UpdateProfile", "CANCEL is the default selection");
			UserSelection = 3;
			HandleUserSelection();
		} else {
			Log.i("UpdateProfile", "OK is the default selection");
			UserSelection = 1;
			HandleUserSelection();
		}
	}

	/**
	 * Unlike the PRL screen, OK is left as it is here; choice 1 finishes and 3 sends the cancel
	 * request.
	 */
	void HandleUserSelection() {
		if (UserSelection == 1) {
			finish();
		} else if (UserSelection == 3) {
			String[] s = new String[2];
			s[0] = "31";
			s[1] = String.valueOf(255);
			Log.d("UpdateProfile", "Going to invoke Cancel Session");
			mPhone.invokeOemRilRequestStrings(s,
					mProfileStatus
							.obtainMessage(1003));
		}
	}

	/**
	 * Removes the registration of mProfileStatus made at startup.
	 */
	protected void onDestroy() {
		mPhone.unSetOnUnsolOemHookRaw(mProfileStatus);
		super.onDestroy();
	}

	/**
	 * Calls PhoneFactory's static methods by reflection: makeDefaultPhones logs any failure other
	 * than IllegalArgumentException, and getDefaultPhones returns null in that case.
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
				Log.e("UpdateProfile", "getDefaultPhone", e);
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
				Log.e("UpdateProfile", "makeDefaultPhones", e);
			}
		}
	}
}
