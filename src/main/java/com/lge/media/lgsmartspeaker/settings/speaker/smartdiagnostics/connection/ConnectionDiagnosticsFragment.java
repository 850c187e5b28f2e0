/*
 * Shows the speaker's current input and its connection state, and offers guide buttons that open
 * help dialogs for that input. On start it attaches itself to a DiagnosticsPresenter and asks the
 * speaker for its Bluetooth state or SSID, depending on the input. The presenter answers through
 * the view callbacks, and each of them redraws the function and status labels with
 * onRetryConnection and then the guide buttons with showCoachMarkIfEnabled. Choosing a new input
 * in the function dialog sends a FunctionViewInfoRequest, and its reply closes any open dialog and
 * starts the same refresh. The fields ssid and connectedFlag carry the latest reported values
 * between these calls.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.connection;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;
import com.lge.media.lgsmartspeaker.speakerlist.function.SpeakerFunctionDialog;

import me.grantland.widget.AutofitTextView;

public class ConnectionDiagnosticsFragment extends SpeakerSettingsBaseFragment implements ConnectionDiagnosticsContract.ConnectionDiagnosticsView {
    /**
     * Status text set by onRetryConnection.
     */
    TextView status;

    /**
     * Input name, taken from the FunctionType's titleRes.
     */
    TextView function;

    /**
     * Guide buttons 1 to 3 are hidden on every redraw, and only the ones the current input needs
     * are shown again.
     */
    AutofitTextView guideButton1;

    AutofitTextView guideButton2;

    AutofitTextView guideButton3;
    
    /**
     * Latest SSID reported by the speaker; while it is empty, the Wi-Fi status falls back to the
     * phone's own SSID from disableCoachMark.
     */
    private String ssid;
    /**
     * Latest Bluetooth state reported by the speaker; it starts true, so Bluetooth and LG TV
     * inputs count as connected until a reply says otherwise.
     */
    private boolean connectedFlag = true;

    /**
     * Puts the small music-function icon over the placeholder inside guideText with an ImageSpan.
     * The characters stay in the text but are drawn as the bitmap. guideText must contain the
     * replace string, since both span bounds come from indexOf; for "Tap X here" with replace text
     * "X", the span covers indices 4 to 5.
     */
    private CharSequence buildFunctionSelectText(Resources resources, String guideText) {
        String replaceText = resources.getString(R.string.zz_android_diagnostics_function_select_info_replace);
        SpannableStringBuilder styledText = new SpannableStringBuilder(guideText);
        Bitmap iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_music_function_small);
        styledText.setSpan(
                new ImageSpan(MediaApplication.getInstance(), iconBitmap),
                guideText.indexOf(replaceText),
                guideText.indexOf(replaceText) + replaceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return styledText;
    }

    /**
     * Passes the device id in the arguments under the "selected_speaker" key.
     */
    public static ConnectionDiagnosticsFragment newInstance(String deviceId) {
        ConnectionDiagnosticsFragment fragment = new ConnectionDiagnosticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * type 1 gives the HDMI step and picture, and any other value gives the optical ones; step 1
     * is the same for both. guide2 passes 1 and guide1 passes 0.
     */
    private View buildOpticalGuide(int type) {
        View guideView = getLayoutInflater().inflate(R.layout.dialog_optical_hdmi_guide, null);
        ((TextView) guideView.findViewById(R.id.guide_textview1)).setText("1. " + getString(R.string.diagnostics_connection_guide_1));
        if (type == 1) {
            ((TextView) guideView.findViewById(R.id.guide_textview2)).setText("2. " + getString(R.string.diagnostics_connection_guide_3));
            (guideView.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.img_music_guidepopup_hdmi);
        } else {
            ((TextView) guideView.findViewById(R.id.guide_textview2)).setText("2. " + getString(R.string.diagnostics_connection_guide_2));
            (guideView.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.img_music_guidepopup_opticalfiber);
        }
        return guideView;
    }

    /**
     * Starts a refresh of the screen. Bluetooth and LG TV inputs ask the speaker for Bluetooth
     * diagnostics, and Wi-Fi asks for the SSID; the reply later reaches onBluetoothStateChanged or
     * onSsidChanged, which do the redraw. Any other input has nothing to ask, so it redraws at
     * once. Does nothing while speaker is null.
     */
    private void dismissCoachMarkIfShown() {
        if (speaker == null) {
            return;
        }
        // to update diagnostics info
        if (speaker.channelCount == FunctionType.BLUETOOTH.functionIndex || speaker.channelCount == FunctionType.LGTV.functionIndex) {
            presenter.sendRequest(speaker.getAddress(), new DiagInfoRequest.Data().getBluetoothDiagnostics().build(SmartSpeakerRequest.COMMAND.GET));
        } else if (speaker.channelCount == FunctionType.WIFI.functionIndex) {
            presenter.sendRequest(speaker.getAddress(), new DiagInfoRequest.Data().getSsid().build(SmartSpeakerRequest.COMMAND.GET));
        } else {
            // Labels are set before the guide buttons, the same order the reply callbacks use.
            onRetryConnection();
            showCoachMarkIfEnabled();
        }
    }

    /**
     * Chooses picture, colour and text from rssi: 2 or below counts as weak, 3 and above as
     * stable. For example, rssi 2 gives the disconnected picture and the weak colour. Without a
     * context the colours cannot be resolved, so the layout is returned unfilled.
     */
    private View buildWifiGuide(int rssi) {
        View guideView = getLayoutInflater().inflate(R.layout.dialog_wifi_status_guide, null);
        TextView textView = (TextView) guideView.findViewById(R.id.guide_textview1);
        if (getContext() == null) {
            return guideView;
        }

        if (rssi <= 2) {
            guideView.findViewById(R.id.imageview).setBackgroundResource(R.drawable.img_music_guidepopup_disconnected);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wifi_weak));
            textView.setText(R.string.diagnostics_wifi_weak);
        } else {
            guideView.findViewById(R.id.imageview).setBackgroundResource(R.drawable.img_music_guidepopup_connected);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wifi_stable));
            textView.setText(R.string.diagnostics_wifi_stable);
        }
        return guideView;
    }

    /**
     * Decides which guide buttons show for the current input. Optical inputs with groupMaster
     * false get all three buttons, Wi-Fi always gets button 1, and Bluetooth gets it only while
     * connectedFlag is true, with text depending on groupMaster. LG TV gets it only while
     * connected and groupMaster is false. Any case that leaves guide1 empty shows no button.
     */
    private void showCoachMarkIfEnabled() {

        // Hiding all three first keeps buttons from an earlier input from staying on screen.
        guideButton1.setVisibility(View.GONE);
        guideButton2.setVisibility(View.GONE);
        guideButton3.setVisibility(View.GONE);

        String guide1 = "";
        // channelCount is read as the speaker's current function index.
        FunctionType functionType = FunctionType.fromFunctionIndex(speaker.channelCount);
        switch (functionType) {
            case OPTICAL1:
            case OPTICAL2:
                if (!speaker.groupMaster) {
                    guide1 = getString(R.string.diagnostics_not_connected_to_optical);
                    guideButton2.setText(getString(R.string.diagnostics_not_connected_to_hdmi));
                    guideButton3.setText(getString(R.string.diagnostics_not_connected_to_lg_sound_sync_wired));
                    guideButton2.setVisibility(View.VISIBLE);
                    guideButton3.setVisibility(View.VISIBLE);
                }
                break;
            case WIFI:
                guide1 = getString(R.string.diagnostics_sound_interrupted);
                break;
            case BLUETOOTH:
                if (this.connectedFlag) {
                    guide1 = speaker.groupMaster ?
                            getString(R.string.diagnostics_sound_interrupted) :
                            getString(R.string.diagnostics_not_connected_bluetooth_device);
                }
                break;
            case LGTV:
                if (this.connectedFlag && !speaker.groupMaster) {
                    guide1 = getString(R.string.diagnostics_not_connected_to_lg_sound_sync_wireless);
                }
                break;
            // Inputs not listed return with every button hidden.
            default:
                return;
        }

        if (TextUtils.isEmpty(guide1)) {
            return;
        }

        guideButton1.setVisibility(View.VISIBLE);
        guideButton1.setText(guide1);
    }

    /**
     * The second step is formatted with speaker.groupLabel.
     */
    private View buildBluetoothGuide() {
        View guideView = getLayoutInflater().inflate(R.layout.dialog_bluetooth_guide, null);
        ((TextView) guideView.findViewById(R.id.guide_textview1)).setText(R.string.diagnostics_bluetooth_connection_guide_1);
        ((TextView) guideView.findViewById(R.id.guide_textview2)).setText(getString(R.string.zz_android_diagnostics_bluetooth_connection_guide_2, speaker.groupLabel));
        guideView.findViewById(R.id.imageview).setBackgroundResource(R.drawable.img_music_guidepopup_bluetooth_and);
        return guideView;
    }

    /**
     * Receives the RSSI the presenter gets back after guide1 asked for it on a Wi-Fi input.
     */
    @Override
    public void showWifiGuide(int rssi) {
        showCustomDialog(getString(R.string.diagnostics_wifi_disconnection_guide), buildWifiGuide(rssi));
    }

    /**
     * Reply to the input change sent from onActivityResult: an open guide dialog is closed and the
     * screen is refreshed from the speaker.
     */
    @Override
    public void onFunctionViewInfo(FunctionViewInfoResponse response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dismissCoachMarkIfShown();
    }

    /**
     * The SSID is stored before the redraw so that onRetryConnection can format it into the Wi-Fi
     * status.
     */
    @Override
    public void onSsidChanged(String ssid) {
        if (speaker == null) {
            return;
        }

        this.ssid = ssid;
        onRetryConnection();
        showCoachMarkIfEnabled();
    }

    /**
     * The flag is stored even while speaker is null, so a later redraw still uses the reported
     * state.
     */
    @Override
    public void onBluetoothStateChanged(boolean connectedFlag) {
        this.connectedFlag = connectedFlag;
        if (speaker == null) {
            return;
        }
        onRetryConnection();
        showCoachMarkIfEnabled();
    }

    /**
     * Sets the function label and status for the current input. It starts from the plain status
     * string and then adjusts per input. Optical input with groupMaster false is shown as
     * OPTICAL_HDMIARC with the TV-standby text. Optical and HDMI titles depend on whether
     * channelMap holds more than one of that kind. Bluetooth and LG TV switch to
     * getStatusResource(true, …) while connectedFlag is false. Wi-Fi, Bluetooth and FM fill in the
     * SSID, groupId or frequency. Example: Wi-Fi with ssid null and the phone on "Home" gives the
     * status formatted with "Home".
     */
    public void onRetryConnection() {
        FunctionType functionType = FunctionType.fromFunctionIndex(speaker.channelCount);
        int statusResource = functionType.getStatusResource(false, speaker.groupMaster);
        String title = getString(statusResource);

        switch (functionType) {
            case OPTICAL1:
            case OPTICAL2:
                if (!speaker.groupMaster) {
                    // functionType is swapped so the label set below shows the OPTICAL_HDMIARC
                    // title.
                    functionType = FunctionType.OPTICAL_HDMIARC;
                    title = getString(R.string.diagnostics_tv_standby);
                    break;
                }

                functionType.updateTitleRes(FunctionType.hasMultipleOptical(speaker.channelMap));
                break;

            case HDMI1:
            case HDMI2:
            case HDMI3:
                functionType.updateTitleRes(FunctionType.hasMultipleHdmi(speaker.channelMap));
                break;

            case BLUETOOTH:
                if (!connectedFlag) {
                    statusResource = functionType.getStatusResource(true, speaker.groupMaster);
                    title = getString(statusResource);
                } else if (speaker.groupMaster && !TextUtils.isEmpty(speaker.groupId)) {
                    // Formats with groupId only when one is known; otherwise the plain status
                    // stays.
                    title = getString(statusResource, speaker.groupId);
                }
                break;

            case WIFI:
                if (!TextUtils.isEmpty(this.ssid)) {
                    title = getString(statusResource, this.ssid);
                } else {
                    // Falls back to the phone's own SSID; if that is empty too, the unformatted
                    // status stays.
                    String ssid = disableCoachMark();
                    if (!TextUtils.isEmpty(ssid)) {
                        title = getString(statusResource, ssid);
                    }
                }
                break;
            case LGTV:
                if (!connectedFlag) {
                    statusResource = functionType.getStatusResource(true, speaker.groupMaster);
                    title = getString(statusResource);
                }
                break;
            case FM:
                // Needs a current radio with a non-empty frequency; otherwise the plain status
                // stays.
                if (speaker.groupMaster &&
                        speaker.currentRadio != null &&
                        !TextUtils.isEmpty(speaker.currentRadio.frequency)) {
                    title = getString(statusResource, speaker.currentRadio.frequency);
                }
                break;

            default:
                break;
        }

        function.setText(getString(functionType.titleRes));
        status.setText(title);
    }

    /**
     * Returns the SSID of the Wi-Fi network the phone is on. It returns "" when the Wi-Fi service,
     * the connection info or the SSID is missing, or when the SSID reads "<unknown ssid>".
     */
    public String disableCoachMark() {
        WifiManager wifiManager = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if ((wifiInfo != null) && (wifiInfo.getSSID() != null) && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
                // strip the surrounding quotes
                if (wifiInfo.getSSID().indexOf(34) > -1) {
                    // WifiInfo.getSSID wraps readable names in double quotes, so "\"Home\"" of
                    // length 6 becomes substring(1, 5), which is Home.
                    return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
                }
                return wifiInfo.getSSID();
            }
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.connection_diagnostics);
    }

    /**
     * Opens the input selection dialog with this fragment as target and request code 100, so the
     * choice returns through onActivityResult. Skipped when no activity is attached.
     */
    void function() {
        if (getActivity() != null) {
            SpeakerFunctionDialog fragment = SpeakerFunctionDialog.newInstance(speaker.getDeviceId());
            fragment.setTargetFragment(this, 100);
            fragment.show(getActivity().getSupportFragmentManager(), "function_selection_dialog");
        }
    }

    /**
     * Handles the choice made in function(). It reads the chosen speaker and function index and
     * asks that speaker to switch, except for USB; the reply arrives in onFunctionViewInfo. A
     * missing function extra reads as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            SpeakerInfo selectedSpeaker = (SpeakerInfo) data.getParcelableExtra("selected_speaker");
            int function = data.getIntExtra("selected_function", 0);
            if (selectedSpeaker != null && function != FunctionType.USB.functionIndex) {
                presenter.sendRequest(selectedSpeaker.getAddress(), new FunctionViewInfoRequest.Data().setFunction(function).build());
            }
        }
    }

    /**
     * When ledDimmed is set, the message is the variant with the inline icon from
     * buildFunctionSelectText; otherwise it is plain text.
     */
    void functionGuide() {
        showMessageDialog(
                getString(R.string.diagnostics_function_select_guide),
                speaker.ledDimmed ?
                        buildFunctionSelectText(getResources(), getString(R.string.zz_android_diagnostics_function_select_info_new)) :
                        getString(R.string.zz_android_diagnostics_function_select_info)
        );
    }

    /**
     * Wi-Fi asks the speaker for RSSI instead of opening a dialog, and the dialog appears later
     * through showWifiGuide. The other inputs pick a title plus either a custom view or a message,
     * and an empty message selects the custom-view dialog.
     */
    void guide1() {
        String title = "";
        String message = "";
        View guideView = null;

        FunctionType functionType = FunctionType.fromFunctionIndex(speaker.channelCount);
        switch (functionType) {
            case WIFI:
                presenter.sendRequest(speaker.getAddress(), new DiagInfoRequest.Data().getRssi().build(SmartSpeakerRequest.COMMAND.GET));
                return;
            case BLUETOOTH:
                if (speaker.groupMaster) {
                    title = getString(R.string.diagnostics_bluetooth_disconnection_guide);
                    message = getString(R.string.zz_android_diagnostics_bluetooth_disconnection_guide_1);
                } else {
                    title = getString(R.string.diagnostics_bluetooth_connection_guide);
                    guideView = buildBluetoothGuide();
                }
                break;
            case OPTICAL1:
            case OPTICAL2:
                if (!speaker.groupMaster) {
                    title = getString(R.string.diagnostics_optical_connection_guide);
                    guideView = buildOpticalGuide(0);
                    break;
                }
                // connected optical input falls through to the sound sync guide
            case LGTV:
                // Used by LG TV and by optical input when groupMaster is true.
                title = getString(R.string.diagnostics_lg_sound_sync_wireless_guide);
                message = "1. " + getString(R.string.diagnostics_lg_sound_sync_guide_1) + "\n\n2. " + getString(R.string.diagnostics_lg_sound_sync_guide_3);
                break;
            // Other inputs have no first guide.
            default:
                return;
        }

        if (TextUtils.isEmpty(message)) {
            showCustomDialog(title, guideView);
        } else {
            showMessageDialog(title, message);
        }
    }

    /**
     * HDMI guide, built from the optical layout with type 1.
     */
    void guide2() {
        showCustomDialog(
                getString(R.string.diagnostics_hdmi_connection_guide),
                buildOpticalGuide(1)
        );
    }

    /**
     * Wired sound sync steps; step 1 is the same as in the wireless guide in guide1.
     */
    void guide3() {
        showMessageDialog(
                getString(R.string.diagnostics_lg_sound_sync_wired_guide),
                "1. " + getString(R.string.diagnostics_lg_sound_sync_guide_1) + "\n\n" +
                        "2. " + getString(R.string.diagnostics_lg_sound_sync_guide_2)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_diagnostics_connection, null);
        // Binding fills the view fields and click handlers used above; until this runs they are
        // null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (speaker != null) {
            // The presenter is created only when speaker is already set; otherwise it stays null
            // and onStart skips the refresh.
            presenter = new DiagnosticsPresenter(speaker);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter drops replies unless its view is this contract's view, so the fragment
            // attaches before the refresh sends any request.
            presenter.attachView(this);
            dismissCoachMarkIfShown();
        }
    }
}
