/*
 * Settings screen listing two diagnostics entries for one speaker: connection diagnostics, which
 * opens its own fragment, and sound diagnostics, which asks the speaker for its diagnostics state
 * through the DiagInfoController presenter. The reply arrives in onDiagInfoReceived, which either
 * opens a fragment for a failed amp check or shows a sound diagnostics dialog. That dialog reports
 * back through onActivityResult with request code 115, which sends a follow-up request and opens
 * the sound diagnostics fragment with the woofer flag saved from the reply. The presenter is built
 * in onCreate and attached in onStart.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.SoundDiagnosticsFragment2;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.connection.ConnectionDiagnosticsFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2.SoundDiagnosticsFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.dialogs.SoundDiagnosticsDialog;

import java.util.LinkedHashMap;

public class SmartDiagnosticsFragment extends SpeakerSettingsFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener,
                                                                  DiagnosticsCallbacks.DiagInfoListener
{
    /**
     * Insertion order fixes the list order, with the connection entry first; a repeated title
     * would replace the earlier entry.
     */
    private LinkedHashMap<String, SettingsItem> itemsByTitle = new LinkedHashMap<>();
    /**
     * Set from the latest reply and read when the sound dialog reports back.
     */
    private boolean               hasSoundData;
    /**
     * The dialog currently shown, kept so that a newer reply can dismiss it before showing
     * another.
     */
    private SoundDiagnosticsDialog soundDialog;

    public static SmartDiagnosticsFragment newInstance(String uuid) {
        SmartDiagnosticsFragment fragment = new SmartDiagnosticsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", uuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true after finishing with result 0 when no speaker is known, telling callers to
     * stop.
     */
    private boolean onRetryConnection() {
        if (speakerInfo == null) {
            finishWithResult(0);
            return true;
        }
        return false;
    }

    private void openConnectionDiagnostics(String id, boolean arrow) {
        if (onRetryConnection()) {
            return;
        }

        replaceFragment(ConnectionDiagnosticsFragment.newInstance(speakerInfo.getDeviceId()), true);
    }

    private void requestDiagInfo(String id, boolean arrow) {
        if (onRetryConnection()) {
            return;
        }

        // The reply reaches onDiagInfoReceived through the presenter's listener, not as a return
        // value.
        presenter.sendRequest(speakerInfo.getAddress(), new DiagInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled()
    {
        return new AppSettingsAdapter(getActivity(), items, this);
    }

    /*
     * ItemListener
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        // Negative positions are ignored; for a valid one the item's listener gets its option text
        // and false.
        if (position >= 0) {
            SettingsItem item = items.get(position);
            if (item.valueListener != null) {
                item.valueListener.handleEvent(item.optionText, false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    @Override
    public void onToggle(int position, boolean checked) {
    }

    @Override
    public void onContentReady() {
        if (speakerInfo == null) {
            return;
        }

        // Both collections are cleared first, so calling this again rebuilds the two entries
        // instead of appending duplicates.
        itemsByTitle.clear();

        SettingsItem item = new SettingsItem();
        item.hasArrow = true;
        item.title = getString(R.string.connection_diagnostics);
        item.valueListener = (id, arrow) -> {openConnectionDiagnostics(id, arrow);};

        itemsByTitle.put(item.title, item);

        item = new SettingsItem();
        item.hasArrow = true;
        item.title = getString(R.string.diagnostics_sound);
        item.valueListener = (id, arrow) -> {requestDiagInfo(id, arrow);};

        itemsByTitle.put(item.title, item);

        items.clear();
        items.addAll(itemsByTitle.values());

        // The adapter is only notified while the fragment is attached.
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.smart_diagnostics);
        description.setVisibility(View.VISIBLE);

        onContentReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 115 is the request code given to the sound dialog in onDiagInfoReceived; the result code
        // is not checked.
        if (requestCode == 115)
        {
            presenter.sendRequest(speakerInfo.getAddress(), new DiagInfoRequest.Data().build());

            replaceFragment(SoundDiagnosticsFragment.newInstance(speakerInfo.getDeviceId(), hasSoundData), true);
        }
    }

    @Override
    public void onDiagInfoReceived(DiagInfoResponse response) {
        // A null amp status counts as no failure; only an explicit false switches to
        // SoundDiagnosticsFragment2 and skips the dialog.
        if ((response.isAmpFine() != null) && (response.isAmpFine() == false)) {
            replaceFragment(SoundDiagnosticsFragment2.newInstance(speakerInfo.deviceId), true);

            return;
        }

        // Sound data (a connected woofer) counts as present only when a woofer level exists and is not -1.
        if ((response.getInitData() != null) &&
                (response.getInitData().wooferLevel != null) &&
                (response.getInitData().wooferLevel != -1)) {
            // For example, a wooferLevel of 3 gives true, while -1, a missing level or missing
            // init data gives false.
            hasSoundData = true;
        }
        else {
            hasSoundData = false;
        }

        if (response.getInitData() != null) {
            // Replaces any dialog left from an earlier reply, so only one is shown.
            if (soundDialog != null) {
                soundDialog.dismissAllowingStateLoss();
            }

            if (getActivity() != null) {
                soundDialog = SoundDiagnosticsDialog.newInstance(speakerInfo.deviceId, response.getInitData());
                // Request code 115 makes the dialog's result come back to onActivityResult here.
                soundDialog.setTargetFragment(SmartDiagnosticsFragment.this, 115);

                soundDialog.show(getActivity().getSupportFragmentManager(), "sound_diagnostics_dialog");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no speaker known at this point the presenter stays null, and onStart then attaches
        // nothing.
        if (speakerInfo != null) {
            presenter = new DiagInfoController(speakerInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.attachView(this);
        }
    }
}
