/*
 * Shows a list of data menu sections and, on a tap, opens a sub-screen that lists that section's
 * values with labels. onCreate gets the default phone through reflection and sends asynchronous
 * OEM RIL string requests. Their replies reach MyHandler by message code (0 profile, 1 code check,
 * 2 voice, 3 AGPS), and MyHandler copies the reply strings into the public fields. Before any
 * profile fetch, a dialog makes the user choose VIEW, which requests the profile at once, or EDIT,
 * which first sends a typed code and requests the profile only after a successful check.
 * onItemClick copies the fields as they stand at tap time into intent extras.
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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.Phone;

import java.lang.reflect.Method;

public class DataMenuActivity extends Activity implements AdapterView.OnItemClickListener {

    ListView listView;
    Intent intent;
    /**
     * Set in onCreate through ReflectedPhoneFactory. Every RIL request in this class goes through
     * it, so it must be set before any request is sent or any dialog button runs.
     */
    private Phone mPhone = null;
    /**
     * Receives every RIL reply. The what code given to obtainMessage picks the branch in
     * MyHandler.handleMessage.
     */
    private MyHandler mHandler;
    /**
     * Eleven slots that handleGetppDataResponse fills in a fixed order, lock code first and ACCOLC
     * last. The whole array goes to every sub-screen as DATASUBMENUEDITABLES. Until a successful
     * profile reply arrives, each slot is null.
     */
    String[] editableItems = new String[11];
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Chosen in the first dialog: true for EDIT, false for VIEW. onItemClick uses it to pick which
     * sub-screen class to start.
     */
    private boolean editable = false;
    private ReflectedPhoneFactory reflectPhoneObj = null;
    /**
     * Set only after the entered code is accepted. onResume re-requests the profile only when it
     * is true, so in a VIEW session a resume refreshes just the AGPS values.
     */
    private boolean Auth_Complete = false;
    /**
     * Display values for the sub-screens. Each starts as "Unknown" and keeps that until a
     * successful reply overwrites it, so a tap before the replies arrive shows "Unknown".
     */
    public String UserNAI = "Unknown";
    public String RevTunneling = "Unknown";
    public String HASPI = "Unknown";
    public String AAASPI = "Unknown";
    public String DeviceIP = "Unknown";
    public String PrimaryHAIP = "Unknown";
    public String SecondaryHAIP = "Unknown";
    public String HAPassword = "Unknown";
    public String AAAPassword = "Unknown";
    public String MEID = "Unknown";
    public String ESN = "Unknown";
    public String P_REV = "Unknown";
    public String Vocoder = "Unknown";
    public String EVRC_B = "Unknown";
    public String SCM = "Unknown";
    public String LockCode = "Unknown";
    public String SlottedMode = "Unknown";
    public String SlottedIndex = "Unknown";
    public String HomeNID = "Unknown";
    public String HomeSID = "Unknown";
    public String MCC = "Unknown";
    public String MNC = "Unknown";
    public String ACCOLC = "Unknown";
    public String HomeSysReg = "Unknown";
    public String FSIDReg = "Unknown";
    public String FNIDReg = "Unknown";
    public String LBSIPAddress = "Unknown";
    public String LBSIPPort = "Unknown";
    public String BrowserGatewayIP = "Unknown";
    public String BrowserPort = "Unknown";
    public String BrowserSecurePort = "Unknown";
    public String MediaIpAddress = "Unknown";
    public String MediaPort = "Unknown";
    public String MediaBufferLen = "Unknown";
    public String MediaTimeout = "Unknown";
    public String DDTM = "Unknown";
    public String HDRPref = "Unknown";
    /**
     * Becomes the typed code once the check accepts it, and otherwise stays "Unknown". It is
     * forwarded to every sub-screen as SPCCODE.
     */
    public String SPC = "Unknown";
    /**
     * The last code typed in the EDIT prompt. It is copied into SPC only when the check reply
     * signals success, because the reply does not carry the code back.
     */
    public String userInputCode="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The default phone is made first and then fetched. getDefaultPhones returns null when the
        // reflective call fails, and the requests below need a non-null phone.
        reflectPhoneObj = new ReflectedPhoneFactory();
        reflectPhoneObj.makeDefaultPhones(getApplicationContext());
        mPhone = (Phone) reflectPhoneObj.getDefaultPhones(getApplicationContext());
        mHandler = new MyHandler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_menu);
        // Loads DDTM from the default preferences before any tap can read it.
        getDDTMPref();
        listView = (ListView) findViewById(R.id.dataitemlist);
        listView.setOnItemClickListener(this);
        // The section names come from the launching intent under DATAMENU. Their list positions
        // must match the case numbers in onItemClick, from 0 (Data Profile) to 4 (Advanced).
        String[] menuItems = getIntent().getExtras().getStringArray("DATAMENU");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                menuItems);
        listView.setAdapter(adapter);
        // Get voice configuration
        String[] cmd35 = {"35"};
        // The reply carries what code 2, so it lands in handleVoiceGetConfigResponse.
        mPhone.invokeOemRilRequestStrings(cmd35, mHandler.obtainMessage(2));
        //Get AGPS CFGs
        String[] cmd37 = {"37"};
        // What code 3 routes the reply to handleGetAGPSConfigResponse. onResume sends this same
        // request again.
        mPhone.invokeOemRilRequestStrings(cmd37, mHandler.obtainMessage(3));
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Access Mode");
        alertDialogBuilder.setMessage("Please Select the Mode to see Menu");
        // The dialog is not cancelable, so the user must pick VIEW or EDIT. The profile request is
        // sent only from those two paths, or from onResume after a successful check.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("VIEW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editable = false;//value false is for view mode
                        String[] cmd11 = {"11"};
                        // VIEW needs no code: the profile request goes out at once, and its reply
                        // arrives as what code 0.
                        mPhone.invokeOemRilRequestStrings(cmd11, mHandler.obtainMessage(0));
                    }
                })
                .setNegativeButton("EDIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("DataMenuActivity", "Inside dilog Edit option editable is " + editable);
                        // Set before the code is checked. If the check succeeds, later taps open
                        // the edit screen; if it fails, the activity closes.
                        editable=true;
                        Log.i("DataMenuActivity", "Inside dilog Edit option editable is " + editable);
                        AlertDialog.Builder AuthenticationDialog = new AlertDialog.Builder(
                                DataMenuActivity.this);
                        AuthenticationDialog.setTitle("Access code for DATA menu");
                        AuthenticationDialog.setMessage("Please enter code below");
                        final EditText input = new EditText(DataMenuActivity.this);
                        AuthenticationDialog.setView(input);
                        AuthenticationDialog.setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Log.i("DataMenuActivity", "Inside Builder2 is editable is " + editable);
                                        userInputCode = input.getText().toString();
                                        Log.i("DataMenuActivity", "Entered MSL code");
                                        // The typed code goes as the second string after the
                                        // request id. The reply comes back as what code 1 and is
                                        // judged in handleMessage.
                                        String[] oemHookStrComnd = {"13", userInputCode};
                                        mPhone.invokeOemRilRequestStrings(oemHookStrComnd, mHandler.obtainMessage(1));
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Cancelling the code prompt closes the whole menu instead
                                        // of falling back to view mode.
                                        finish();
                                    }
                                });
                        AuthenticationDialog.show();
                    }
                });
        alertDialogBuilder.show();
    };

    /**
     * onResume also runs right after onCreate, so on first launch the AGPS request is sent from
     * both methods. The profile is re-requested only once a code has been accepted.
     */
    public void onResume() {
        super.onResume();
        if (Auth_Complete) {
            String[] cmd11 = {"11"};
            mPhone.invokeOemRilRequestStrings(cmd11, mHandler.obtainMessage(0));
        }
        String[] cmd37 = {"37"};
        mPhone.invokeOemRilRequestStrings(cmd37, mHandler.obtainMessage(3));
    }

    /**
     * Reads DDTM_PREF as an int, defaulting to 0 when absent, and stores its decimal text. On a
     * fresh install DDTM therefore shows "0" rather than "Unknown".
     */
    private void getDDTMPref() {
        int ddtm = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("DDTM_PREF", 0);

        DDTM = String.valueOf(ddtm);
    }

    /**
     * For each section, builds a values array and a labels array of equal length, because the
     * sub-screen joins them index by index. Values are copied at tap time, so replies that arrive
     * later show only on the next tap. Both sub-screen classes get the same extras; editable
     * decides which one starts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        if (editable) {
            intent = new Intent(getApplicationContext(), DataSubMenuActivityEdit.class);
        } else {
            intent = new Intent(getApplicationContext(), DataSubMenuActivity.class);
        }
        // A position outside 0 to 4 adds no section extras, so only the three common extras below
        // are sent.
        switch (position) {
            case 0:
                String[] DataSubMenuItems1 = new String[9];
                String[] DataSubMenuItemsLabels1 = new String[9];
                DataSubMenuItems1[0] = UserNAI;
                DataSubMenuItems1[1] = RevTunneling;
                DataSubMenuItems1[2] = HASPI;
                // Both password slots are masked with six asterisks on screen, so HAPassword and
                // AAAPassword are not shown in this section.
                DataSubMenuItems1[3] = "******";
                DataSubMenuItems1[4] = AAASPI;
                DataSubMenuItems1[5] = "******";
                DataSubMenuItems1[6] = DeviceIP;
                DataSubMenuItems1[7] = PrimaryHAIP;
                DataSubMenuItems1[8] = SecondaryHAIP;
                DataSubMenuItemsLabels1[0] = "User Name      : ";
                DataSubMenuItemsLabels1[1] = "Rev. Tunneling : ";
                DataSubMenuItemsLabels1[2] = "HA SPI         : ";
                DataSubMenuItemsLabels1[3] = "HA Password    : ";
                DataSubMenuItemsLabels1[4] = "AAA SPI        : ";
                DataSubMenuItemsLabels1[5] = "AAA Password   : ";
                DataSubMenuItemsLabels1[6] = "Device IP      : ";
                DataSubMenuItemsLabels1[7] = "Primary HA IP  : ";
                DataSubMenuItemsLabels1[8] = "Secondary HA IP: ";
                intent.putExtra("DATASUBMENU", DataSubMenuItems1);
                intent.putExtra("DATASUBMENULABELS", DataSubMenuItemsLabels1);
                intent.putExtra("TITLE", "Data Profile");
                break;
            case 1:
                String[] DataSubMenuItems2 = new String[3];
                String[] DataSubMenuItemsLabels2 = new String[3];
                DataSubMenuItems2[0] = BrowserGatewayIP;
                DataSubMenuItems2[1] = BrowserPort;
                DataSubMenuItems2[2] = BrowserSecurePort;
                DataSubMenuItemsLabels2[0] = "Gateway IP : ";
                DataSubMenuItemsLabels2[1] = "Port       : ";
                DataSubMenuItemsLabels2[2] = "Secure Port: ";
                intent.putExtra("DATASUBMENU", DataSubMenuItems2);
                intent.putExtra("DATASUBMENULABELS", DataSubMenuItemsLabels2);
                intent.putExtra("TITLE", "Browser");
                break;
            case 2:
                String[] DataSubMenuItems3 = new String[4];
                String[] DataSubMenuItemsLabels3 = {
                        "IP Address   : ",
                        "Port         : ",
                        "Buffer Length: ",
                        "Timeout      : "
                };
                DataSubMenuItems3[0] = MediaIpAddress;
                DataSubMenuItems3[1] = MediaPort;
                DataSubMenuItems3[2] = MediaBufferLen;
                DataSubMenuItems3[3] = MediaTimeout;
                intent.putExtra("DATASUBMENU", DataSubMenuItems3);
                intent.putExtra("DATASUBMENULABELS", DataSubMenuItemsLabels3);
                intent.putExtra("TITLE", "Multimedia");
                break;
            case 3:
                String[] DataSubMenuItems4 = new String[2];
                String[] DataSubMenuItemsLabels4 = new String[2];
                DataSubMenuItems4[0] = DDTM;
                DataSubMenuItems4[1] = HDRPref;
                DataSubMenuItemsLabels4[0] = "DDTM    : ";
                DataSubMenuItemsLabels4[1] = "HDR Pref: ";
                intent.putExtra("DATASUBMENU", DataSubMenuItems4);
                intent.putExtra("DATASUBMENULABELS", DataSubMenuItemsLabels4);
                intent.putExtra("TITLE", "EVDO");
                break;
            case 4:
                // Nineteen values and nineteen labels. The two arrays must keep the same order and
                // length.
                String[] DataSubMenuItems5 = new String[19];
                String[] DataSubMenuItemsLabels5 = new String[19];
                DataSubMenuItems5[0] = MEID;
                DataSubMenuItems5[1] = ESN;
                DataSubMenuItems5[2] = P_REV;
                DataSubMenuItems5[3] = Vocoder;
                DataSubMenuItems5[4] = EVRC_B;
                DataSubMenuItems5[5] = SCM;
                DataSubMenuItems5[6] = LockCode;
                DataSubMenuItems5[7] = SlottedMode;
                DataSubMenuItems5[8] = SlottedIndex;
                DataSubMenuItems5[9] = HomeNID;
                DataSubMenuItems5[10] = HomeSID;
                DataSubMenuItems5[11] = MCC;
                DataSubMenuItems5[12] = MNC;
                DataSubMenuItems5[13] = ACCOLC;
                DataSubMenuItems5[14] = HomeSysReg;
                DataSubMenuItems5[15] = FSIDReg;
                DataSubMenuItems5[16] = FNIDReg;
                DataSubMenuItems5[17] = LBSIPAddress;
                DataSubMenuItems5[18] = LBSIPPort;
                DataSubMenuItemsLabels5[0] = "MEID          : ";
                DataSubMenuItemsLabels5[1] = "ESN           : ";
                DataSubMenuItemsLabels5[2] = "P_REV         : ";
                DataSubMenuItemsLabels5[3] = "Vocoder       : ";
                DataSubMenuItemsLabels5[4] = "EVRC-B        : ";
                DataSubMenuItemsLabels5[5] = "SCM           : ";
                DataSubMenuItemsLabels5[6] = "Lock Code     : ";
                DataSubMenuItemsLabels5[7] = "Slotted Mode  : ";
                DataSubMenuItemsLabels5[8] = "Slotted Index : ";
                DataSubMenuItemsLabels5[9] = "Home NID      : ";
                DataSubMenuItemsLabels5[10] = "Home SID      : ";
                DataSubMenuItemsLabels5[11] = "MCC           : ";
                DataSubMenuItemsLabels5[12] = "MNC           : ";
                DataSubMenuItemsLabels5[13] = "ACCOLC        : ";
                DataSubMenuItemsLabels5[14] = "Home Sys Reg  : ";
                DataSubMenuItemsLabels5[15] = "FSID Reg      : ";
                DataSubMenuItemsLabels5[16] = "FNID Reg      : ";
                DataSubMenuItemsLabels5[17] = "LBS IP Address: ";
                DataSubMenuItemsLabels5[18] = "LBS IP Port   : ";
                intent.putExtra("DATASUBMENU", DataSubMenuItems5);
                intent.putExtra("DATASUBMENULABELS", DataSubMenuItemsLabels5);
                intent.putExtra("TITLE", "Advanced");
                break;
        }
        // These three extras are added for every position, so each sub-screen receives the
        // editable slots and SPC, whether or not a code was accepted.
        intent.putExtra("DATASUBMENUEDITABLES", editableItems);
        intent.putExtra("SPCCODE", SPC);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reaches PhoneFactory through the app's class loader and reflection. Both methods call static
     * methods, so invoke gets a null target.
     */
    public class ReflectedPhoneFactory {
        /**
         * Returns whatever getDefaultPhone returns, or null when loading or calling fails.
         * IllegalArgumentException is rethrown; every other exception, including an exception
         * thrown by the target method, is only logged.
         */
        public Object getDefaultPhones(Context context) throws IllegalArgumentException {
            Object ret = null;
            try {
                Class<?> PhoneFactory = context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");
                Method get = PhoneFactory.getMethod("getDefaultPhone");
                ret = get.invoke(null);
            } catch (IllegalArgumentException iAE) {
                throw iAE;
            } catch (Exception e) {
                Log.e("DataMenuActivity", "getDefaultPhone", e);
            }
            return ret;
        }

        /**
         * Calls the static makeDefaultPhone(Context) with the given context and must run before
         * getDefaultPhones in onCreate. Failures other than IllegalArgumentException are logged
         * and swallowed, so onCreate carries on.
         */
        public void makeDefaultPhones(Context context) throws IllegalArgumentException {
            try {
                Class<?> PhoneFactory =
                        context.getClassLoader().loadClass("com.android.internal.telephony.PhoneFactory");
                Class[] paramTypes = {Context.class};
                Method get = PhoneFactory.getMethod("makeDefaultPhone", paramTypes);
                Object[] params = {context};
                get.invoke(null, params);
            } catch (IllegalArgumentException iAE) {
                throw iAE;
            } catch (Exception e) {
                Log.e("DataMenuActivity", "makeDefaultPhones", e);
            }
        }
    }

    /**
     * Created in onCreate with no looper argument, so it handles replies on the main thread. That
     * lets its branches write fields and show dialogs directly.
     */
    private class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            // What codes other than 0 to 3 match no case and are ignored.
            switch (msg.what) {
                case 0:
                    // Get ppdatap configuration
                    handleGetppDataResponse(msg);
                    break;
                case 1:
                    // check the MSL
                    AsyncResult ar = (AsyncResult) msg.obj;
                    String[] resp = (String[]) ar.result;
                    // An error reply counts as a failed check. Only a first element of "1",
                    // after trimming, counts as success; any other value shows the failure
                    // dialog, which closes the activity.
                    if (ar.exception == null && resp[0].trim().equals("1")) {
                        Log.i("DataMenuActivity", "MSL/SPC Validation success");
                        // Success unlocks the profile refresh in onResume, keeps the typed code as
                        // SPC, and requests the profile with what code 0.
                        Auth_Complete = true;
                        SPC = userInputCode;
                        String[] cmd11 = {"11"};
                        mPhone.invokeOemRilRequestStrings(cmd11,
                                mHandler.obtainMessage(0));
                    } else {
                        Log.i("DataMenuActivity", "MSL/SPC Validation failed");
                        AlertDialog.Builder AuthenticationFailed = new AlertDialog.Builder(
                                DataMenuActivity.this);
                        AuthenticationFailed.setMessage("Invalid MSL Code");
                        AuthenticationFailed.setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                finish();
                                            }
                                        });
                        AuthenticationFailed.show();
                    }
                    break;
                case 2:
                    // Get voice configuration
                    handleVoiceGetConfigResponse(msg);
                    break;
                case 3:
                    // Get agps configuration
                    handleGetAGPSConfigResponse(msg);
                    break;
            }
        }

        /**
         * Only index 1 of the voice reply is kept, as the EVRC-B value. On an error reply the
         * field keeps its previous value.
         */
        private void handleVoiceGetConfigResponse(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            String[] resp = (String[]) ar.result;
            if (ar.exception == null) {
                EVRC_B = resp[1];
            }
        }

        /**
         * The first two strings of the AGPS reply become the LBS address and port shown in the
         * Advanced section. An error reply leaves both unchanged.
         */
        private void handleGetAGPSConfigResponse(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            String[] resp = (String[]) ar.result;
            if (ar.exception == null) {
                LBSIPAddress = resp[0];
                LBSIPPort = resp[1];
            }
        }

        /**
         * Picks each value out of the reply by the ordinal of its OemHookResp constant. The
         * reply's field order must therefore match that enum's declaration order, and reordering
         * the enum changes which string lands in which field.
         */
        private void handleGetppDataResponse(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            String[] resp = (String[]) ar.result;

            if (ar.exception == null) {
                UserNAI = resp[OemHookResp.OEM_PPDATAP_USER_NAI.ordinal()];
                RevTunneling = resp[OemHookResp.OEM_PPDATAP_REV_TUNNELING_SETTING.ordinal()];
                HASPI = resp[OemHookResp.OEM_PPDATAP_HA_SPI.ordinal()];
                AAASPI = resp[OemHookResp.OEM_PPDATAP_AAA_SPI.ordinal()];
                DeviceIP = resp[OemHookResp.OEM_PPDATAP_HOME_IP.ordinal()];
                PrimaryHAIP = resp[OemHookResp.OEM_PPDATAP_PRIMARY_HA_IP.ordinal()];
                SecondaryHAIP = resp[OemHookResp.OEM_PPDATAP_SECONDARY_HA_IP.ordinal()];
                MEID = resp[OemHookResp.OEM_PPDATAP_MEID.ordinal()];
                ESN = resp[OemHookResp.OEM_PPDATAP_P_ESN.ordinal()];
                P_REV = resp[OemHookResp.OEM_PPDATAP_P_REV.ordinal()];
                SCM = resp[OemHookResp.OEM_PPDATAP_STATION_CLASS_MARK.ordinal()];
                // The lock code is not taken from the reply. It is masked with six asterisks both
                // on screen and in editableItems[0].
                LockCode = "******";
                SlottedIndex = resp[OemHookResp.OEM_PPDATAP_SLOTTED_MODE_INDEX.ordinal()];
                HomeNID = resp[OemHookResp.OEM_PPDATAP_HOME_NID.ordinal()];
                HomeSID = resp[OemHookResp.OEM_PPDATAP_HOME_SID.ordinal()];
                MCC = resp[OemHookResp.OEM_PPDATAP_MCC.ordinal()];
                MNC = resp[OemHookResp.OEM_PPDATAP_MNC.ordinal()];
                ACCOLC = resp[OemHookResp.OEM_PPDATAP_ACCOLC.ordinal()];
                HomeSysReg = resp[OemHookResp.OEM_PPDATAP_HOME_SYS_REG.ordinal()];
                FSIDReg = resp[OemHookResp.OEM_PPDATAP_FSID.ordinal()];
                FNIDReg = resp[OemHookResp.OEM_PPDATAP_FNID.ordinal()];
                // editableItems is refilled only here, on a successful profile reply. Slots 4 and
                // 6 take HAPassword and AAAPassword, which this handler does not assign, so they
                // keep whatever those fields hold.
                editableItems[0] = LockCode;
                editableItems[1] = UserNAI;
                editableItems[2] = RevTunneling;
                editableItems[3] = HASPI;
                editableItems[4] = HAPassword;
                editableItems[5] = AAASPI;
                editableItems[6] = AAAPassword;
                editableItems[7] = DeviceIP;
                editableItems[8] = PrimaryHAIP;
                editableItems[9] = SecondaryHAIP;
                editableItems[10] = ACCOLC;
            }
        }
    }
}
