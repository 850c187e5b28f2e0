/*
 * Dialog fragment that lists a speaker's equalizer presets and sends the chosen one to the
 * speaker. onCreate resolves the speaker from the "selected_speaker" argument and builds an
 * EqualizerPresenter. onStart attaches and registers the presenter, then either requests the band
 * list from the speaker or rebuilds rows from the cached eqBands, and onStop undoes that setup.
 * The items list is shared with the adapter, and speaker.maxVolume decides which row is marked and
 * whether dolbyAtmosTextView, dtsXTextView or tvSoundShareTextView replaces the list.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.ArrayList;
import java.util.List;

public class EqualizerRecyclerDialog extends MusicflowDialogFragment
        implements DialogInterface.OnClickListener,
        EQRecyclerAdapter.ItemViewHolder.OnItemClickListener, EqualizerContract.View2 {

    public static final String TAG = "EqualizerRecyclerDialog";

    private EQRecyclerAdapter adapter;

    /**
     * The same instance is handed to the adapter, so clearing or filling it changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private List<EqualizerOption> items = new ArrayList<>();

    /**
     * Null when the argument names no known speaker; the methods that read it return early in that
     * case.
     */
    private SpeakerInfo speaker;

    private ImageButton userEqButton;

    private EqualizerPresenter presenter;

    protected RecyclerView recyclerView;

    protected TextView dolbyAtmosTextView;

    protected TextView dtsXTextView;

    protected TextView tvSoundShareTextView;

    /**
     * The id is stored under "selected_speaker", the key onCreate reads back, so it survives
     * re-creation of the fragment along with its arguments.
     */
    public static EqualizerRecyclerDialog newInstance(String speakerId) {
        EqualizerRecyclerDialog dialog = new EqualizerRecyclerDialog();

        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerId);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Opens the tone control dialog for the same speaker, with the fragment tagged
     * "external_equalizer_dialog" as target and request code 104; does nothing when there is no
     * speaker.
     */
    private void openToneControl(View v) {
        if (speaker == null) {
            return;
        }

        ToneControlDialog diag = ToneControlDialog.newInstance(speaker.getDeviceId());
        diag.setTargetFragment(getFragmentManager().findFragmentByTag("external_equalizer_dialog"), 104);
        diag.show(getActivity().getSupportFragmentManager(), "tone_control_dialog");
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        EqualizerRecyclerDialog dialog = this;
        // The custom title holds the user EQ button; disableCoachMark later shows the button only
        // when the speaker's bands include the USEREQ index.
        View title = inflater.inflate(R.layout.dialog_external_equalizer_title, null);
        if (title != null) {
            userEqButton = title.findViewById(R.id.user_eq_button);
            userEqButton.setOnClickListener((v) -> dialog.openToneControl(v));
            builder.setCustomTitle(title);
        }
        View contentView = inflater.inflate(R.layout.fragment_eq, null);

        if (contentView != null) {

            // Fills recyclerView and the three text views through
            // EqualizerRecyclerDialog_ViewBinding; each must exist in fragment_eq or binding
            // throws.
            ButterKnife.bind(this, contentView);

            // The adapter shares items and reports row clicks back to onItemClick.
            adapter = new EQRecyclerAdapter(getActivity(), items, this);

            adapter.setHasStableIds(true);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(null);
        }

        // OK is routed to onClick, which only dismisses.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setView(contentView);

        return contentView;
    }

    @Override
    public void onRetry() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (speaker == null || view == null) {
            return;
        }

        presenter.sendRequest(speaker.getAddress(),
                new EqViewInfoRequest.Data().setEq(items.get(position).value).build());

        view.announceForAccessibility(
                getString(R.string.label_selected, items.get(position).label));
    }

    @Override
    public void showInfo(EqViewInfoResponse response) {

    }

    @Override
    public void setEnhancedBassState(boolean enabled) {
        //Not used
    }

    @Override
    public void onRetryConnection() {
        if (speaker == null || speaker.eqBands == null) {
            return;
        }

        // Checked before getString, which needs the fragment attached.
        if (!isAdded()) {
            return;
        }

        // Cleared first so repeated calls never duplicate rows.
        items.clear();

        for (Integer index : speaker.eqBands) {
            if (index == EqualizerPreset.USEREQ.index) {
                continue;
            }

            if (index == EqualizerPreset.DOLBY_ATMOS.index) {
                continue;
            }

            if (index == EqualizerPreset.DTS_X.index) {
                continue;
            }

            if (index == EqualizerPreset.TV_SOUND_MODE_SHARE.index) {
                continue;
            }

            EqualizerOption item = new EqualizerOption();

            // fromIndex maps the band index to a preset whose resID gives the row label.
            item.label = getString(EqualizerPreset.fromIndex(index).resID);
            item.value = index;

            if (speaker.maxVolume == index) {
                item.enabled = true;
            }

            items.add(item);
        }

        // Applies visibility and marks, and notifies the adapter.
        disableCoachMark();
    }

    @Override
    public void setClearVocalState(boolean enabled) {
        //Not used
    }

    @Override
    public void disableCoachMark() {
        if (speaker == null) {
            return;
        }

        // Hiding everything first keeps a previous mode's view from staying visible next to the
        // new one.
        dolbyAtmosTextView.setVisibility(View.GONE);
        dtsXTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        userEqButton.setVisibility(View.GONE);
        tvSoundShareTextView.setVisibility(View.GONE);
        if (speaker.maxVolume == EqualizerPreset.DOLBY_ATMOS.index) {
            dolbyAtmosTextView.setVisibility(View.VISIBLE);
        } else if (speaker.maxVolume == EqualizerPreset.DTS_X.index) {
            dtsXTextView.setVisibility(View.VISIBLE);
        } else if (speaker.maxVolume == EqualizerPreset.TV_SOUND_MODE_SHARE.index) {
            tvSoundShareTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The user EQ button appears if any band equals the USEREQ index.
            if (speaker.eqBands != null) {
                for (int index : speaker.eqBands) {
                    if (index == EqualizerPreset.USEREQ.index) {
                        userEqButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Re-marks the rows so the only enabled ones are those whose value equals
            // speaker.maxVolume; if none match, no row is marked.
            for (int i = 0; i < items.size(); i++) {
                EqualizerOption item = items.get(i);
                item.enabled = item.value == speaker.maxVolume;
            }

            // The adapter is notified only while the fragment is attached.
            if (isAdded()) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void dismissCoachMarkIfShown() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled; it closes the dialog even if state was already
        // saved.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dismissAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so speaker, presenter and items outlive a
        // re-creation of the activity.
        setRetainInstance(true);

        // Looks the speaker up by the id from newInstance; the presenter is still created when
        // this is null, and the dialog then dismisses itself.
        speaker = SpeakerManager.getInstance().getSpeaker(getArguments().getString("selected_speaker"));

        presenter = new EqualizerPresenter(speaker);

        if (speaker == null)
            dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (speaker == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Cleared on every start, so rows from an earlier start are never kept.
        items.clear();

        // The presenter is attached to this view, registered and refreshed in that order; onStop
        // reverses the setup.
        presenter.attachView(this);
        presenter.register();
        presenter.refresh();

        // Without cached bands, the speaker is asked for them with a GET EqViewInfoRequest;
        // otherwise the rows are built at once.
        if (speaker.eqBands == null) {
            presenter.sendRequest(speaker.getAddress(),
                    new EqViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        } else {
            onRetryConnection();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister, detach and release mirror the attach and register steps in onStart.
        presenter.unregister();
        presenter.detach();
        presenter.release();
    }
}
