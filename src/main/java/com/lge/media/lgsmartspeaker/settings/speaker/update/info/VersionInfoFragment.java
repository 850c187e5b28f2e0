/*
 * Displays the firmware version of each component of a speaker, taken from an
 * UpdateViewInfoResponse handed over in the arguments. With type 0 and an update needed, it lists
 * server versions, marks the components to update and shows the update button, which swaps in
 * UpdateProgressFragment. Otherwise it lists the installed versions. Its presenter is attached in
 * onStart, but this screen sends no request. A later response with an update in progress closes
 * the screen, and a failed one swaps in FailFragment.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdateContract;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdatePresenter;
import com.lge.media.lgsmartspeaker.settings.speaker.update.fail.FailFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.progress.UpdateProgressFragment;

public class VersionInfoFragment extends SpeakerSettingsBaseFragment implements UpdateContract.UpdateView {
    /**
     * This is 0 when the screen is opened from LoadingFragment, and also 0 when the argument is
     * absent. Any other value makes the installed list show server versions for most rows and
     * keeps onRetry from closing the screen.
     */
    private int type;

    /**
     * These views are assigned by VersionInfoFragment_ViewBinding during ButterKnife.bind and set
     * back to null on unbind, so they are valid only in between. They are package-private so the
     * binding can write them.
     */
    TextView textViewMain;

    TextView textViewDapp;

    TextView textViewMicom;

    TextView textViewDsp;

    TextView textViewHdmi;

    TextView textViewSoundEffect;

    TextView textViewTouch;

    TextView textViewChromecast;

    TextView textViewLocale;

    TextView textViewExistence;

    Button buttonUpdate;

    ImageView imageViewMain;

    ImageView imageViewDapp;

    ImageView imageViewMicom;

    ImageView imageViewDsp;

    ImageView imageViewHdmi;

    ImageView imageViewSoundEffect;

    ImageView imageViewTouch;

    ImageView imageViewChromecast;

    /**
     * Read from the arguments in onCreate. onCreateView reads it directly, so newInstance must
     * supply it.
     */
    private UpdateViewInfoResponse versionResponse;

    public static VersionInfoFragment newInstance(String speakerId, UpdateViewInfoResponse response, int type) {
        VersionInfoFragment fragment = new VersionInfoFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerId);
        // putSerializable keeps the response in the arguments, so the screen still has it after
        // the fragment is recreated.
        args.putSerializable("version_response", response);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The key-up of back is consumed and forwarded to the activity, which in UpdateSettingActivity
     * sets RESULT_OK and finishes.
     */
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Builds the needs-update view. Each component whose check passes gets a row with its server
     * version, plus a new-version marker only if that component itself needs updating. For
     * example, with Main checked and needing an update and a server version of 2.0, the main
     * marker shows and the row reads "Main : 2.0". An unchecked component keeps its layout state.
     */
    private void fillServerVersions() {
        textViewExistence.setText(getString(R.string.settings_need_to_update));
        buttonUpdate.setVisibility(View.VISIBLE);

        if (versionResponse.checkMain()) {
            if (versionResponse.needToUpdateMain()) {
                imageViewMain.setVisibility(View.VISIBLE);
            }
            textViewMain.setVisibility(View.VISIBLE);
            textViewMain.setText("Main : " + versionResponse.getServerMainVersion());
        }
        if (versionResponse.checkDapp()) {
            if (versionResponse.needToUpdateDapp()) {
                imageViewDapp.setVisibility(View.VISIBLE);
            }
            textViewDapp.setVisibility(View.VISIBLE);
            textViewDapp.setText("DAPP : " + versionResponse.getServerDappVersion());
        }
        if (versionResponse.checkMicom()) {
            if (versionResponse.needToUpdateMicom()) {
                imageViewMicom.setVisibility(View.VISIBLE);
            }
            textViewMicom.setVisibility(View.VISIBLE);
            textViewMicom.setText("Micom : " + versionResponse.getServerMicomVersion());
        }
        if (versionResponse.checkDsp()) {
            if (versionResponse.needToUpdateDsp()) {
                imageViewDsp.setVisibility(View.VISIBLE);
            }
            textViewDsp.setVisibility(View.VISIBLE);
            textViewDsp.setText("DSP : " + versionResponse.getServerDspVersion());
        }
        if (versionResponse.checkHdmi()) {
            if (versionResponse.needToUpdateHdmi()) {
                imageViewHdmi.setVisibility(View.VISIBLE);
            }
            textViewHdmi.setVisibility(View.VISIBLE);
            textViewHdmi.setText("HDMI : " + versionResponse.getServerHdmiVersion());
        }
        if (versionResponse.checkMeq()) {
            if (versionResponse.needToUpdateMeq()) {
                imageViewSoundEffect.setVisibility(View.VISIBLE);
            }
            textViewSoundEffect.setVisibility(View.VISIBLE);
            textViewSoundEffect.setText("Sound Effect : " + versionResponse.getServerMeqVersion());
        }
        if (versionResponse.checkTouch()) {
            if (versionResponse.needToUpdateTouch()) {
                imageViewTouch.setVisibility(View.VISIBLE);
            }
            textViewTouch.setVisibility(View.VISIBLE);
            textViewTouch.setText("Touch : " + versionResponse.getServerTouchVersion());
        }
        // Chromecast and locale have no server value or marker here; the installed version is
        // shown whenever it is non-null.
        if (versionResponse.getSystemChromecastVersion() != null) {
            textViewChromecast.setVisibility(View.VISIBLE);
            textViewChromecast.setText("Chromecast : " + versionResponse.getSystemChromecastVersion());
        }
        if (versionResponse.getSystemRegionVersion() != null) {
            textViewLocale.setVisibility(View.VISIBLE);
            textViewLocale.setText("Locale : " + versionResponse.getSystemRegionVersion());
        }
    }

    /**
     * Builds the installed-version view, in which a row appears only when the speaker reports a
     * non-empty installed version. With type 0 the row shows that installed version. With any
     * other type most rows show the server version instead, so installed Micom 1.0 and server 1.1
     * gives "Micom : 1.1". DAPP, Chromecast and locale always show installed versions.
     */
    private void dismissCoachMarkIfShown() {
        // The status line is hidden when there is no speaker or the assistant is enabled;
        // otherwise it says the version is current.
        if (speaker == null || speaker.assistantEnabled)
            textViewExistence.setVisibility(View.GONE);
        else textViewExistence.setText(getString(R.string.settings_lastest_version));

        if (!TextUtils.isEmpty(versionResponse.getSystemMainVersion())) {
            textViewMain.setVisibility(View.VISIBLE);
            textViewMain.setText("Main : " + (type == 0 ? versionResponse.getSystemMainVersion() : versionResponse.getServerMainVersion()));
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemDappVersion())) {
            textViewDapp.setVisibility(View.VISIBLE);
            textViewDapp.setText("DAPP : " + versionResponse.getSystemDappVersion());
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemMicomVersion())) {
            textViewMicom.setVisibility(View.VISIBLE);
            textViewMicom.setText("Micom : " + (type == 0 ? versionResponse.getSystemMicomVersion() : versionResponse.getServerMicomVersion()));
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemDspVersion())) {
            textViewDsp.setVisibility(View.VISIBLE);
            textViewDsp.setText("DSP : " + (type == 0 ? versionResponse.getSystemDspVersion() : versionResponse.getServerDspVersion()));
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemHdmiVersion())) {
            textViewHdmi.setVisibility(View.VISIBLE);
            textViewHdmi.setText("HDMI : " + (type == 0 ? versionResponse.getSystemHdmiVersion() : versionResponse.getServerHdmiVersion()));
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemMeqVersion())) {
            textViewSoundEffect.setVisibility(View.VISIBLE);
            textViewSoundEffect.setText("Sound Effect : " + (type == 0 ? versionResponse.getSystemMeqVersion() : versionResponse.getServerMeqVersion()));
        }
        if (!TextUtils.isEmpty(versionResponse.getSystemTouchVersion())) {
            textViewTouch.setVisibility(View.VISIBLE);
            textViewTouch.setText("Touch : " + (type == 0 ? versionResponse.getSystemTouchVersion() : versionResponse.getServerTouchVersion()));
        }
        if (versionResponse.getSystemChromecastVersion() != null) {
            textViewChromecast.setVisibility(View.VISIBLE);
            textViewChromecast.setText("Chromecast : " + versionResponse.getSystemChromecastVersion());
        }
        if (versionResponse.getSystemRegionVersion() != null) {
            textViewLocale.setVisibility(View.VISIBLE);
            textViewLocale.setText("Locale : " + versionResponse.getSystemRegionVersion());
        }
    }

    /**
     * Only the type-0 screen closes on retry.
     */
    @Override
    public void onRetry() {
        if (this.type == 0) {
            finishWithResult(0);
        }
    }

    @Override
    public void showVersionInfo(UpdateViewInfoResponse response) {

    }

    /**
     * Any response with an update in progress closes the screen, whatever the type.
     */
    @Override
    public void onRetryConnection() {
        finishWithResult(0);
    }

    /**
     * Called for a failed version response, which can arrive at any moment. The swap therefore
     * uses commitAllowingStateLoss, which avoids the exception that commit throws once the
     * activity state is saved. The FailFragment gets state -1.
     */
    @Override
    public void disableCoachMark() {
        if (speaker == null || getActivity() == null) return;
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FailFragment.newInstance(speaker.getDeviceId(), -1))
                .commitAllowingStateLoss();
    }

    /**
     * Runs when the update button is clicked, through the binding. The tag lets
     * UpdateSettingActivity find the progress screen when handling the home button.
     */
    void gotoUpdateView() {
        if (speaker == null || getActivity() == null) return;
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, UpdateProgressFragment.newInstance(speaker.getDeviceId(), versionResponse), UpdateProgressFragment.TAG)
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_software_version_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created only when arguments exist and the base class supplied a
        // speaker; without it, onStart attaches nothing.
        Bundle args = getArguments();
        if(args != null) {
            versionResponse = (UpdateViewInfoResponse) args.getSerializable("version_response");
            type = args.getInt("type");
            if(speaker != null) {
                presenter = new UpdatePresenter(speaker);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_version_info, null);
        ButterKnife.bind(this, view);
        // The server list is used only for type 0 with a pending update; every other case shows
        // the installed list.
        if (type == 0 && versionResponse.needToUpdate()) fillServerVersions();//업데이트 필요하면 서버 버전 남울라줌
        else dismissCoachMarkIfShown();
        // Focus is needed so that onKey receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this::onKey);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null)
            presenter.attachView(this);
    }
}
