/*
 * Shows each entry of the SpeakerManager speaker list as a row with playback info, volume, mute
 * and shortcut buttons. Row actions become requests sent through a SpeakerListPresenter, or they
 * launch the settings, radio, USB and function screens. onStart attaches and starts the presenter,
 * asks every known speaker for its list-view state and, 300 ms later, for its play info; onStop
 * tears the presenter down again. Rows read speaker state afresh from the shared list on each
 * bind, so redraws go through notifyDataSetChanged. A refresh resets the presenter and, after 5
 * seconds, stops the spinner and updates the empty view.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lge.media.lgsmartspeaker.BaseActivity;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoRequest;
import com.lge.media.lgsmartspeaker.playback.CustomStepSeekBar;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
import com.lge.media.lgsmartspeaker.radio.RadioActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;
import com.lge.media.lgsmartspeaker.speakerlist.function.SpeakerFunctionDialog;
import com.lge.media.lgsmartspeaker.usb.UsbActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SpeakerListFragment extends MediaFragment implements
        SpeakerListContract.SpeakerListView {

    /**
     * Never assigned in this class, so recyclerView, emptyView and swipeRefreshLayout depend on
     * the ButterKnife.bind call in onCreateView and are null before it.
     */
    RecyclerView recyclerView;
    View emptyView;
    private SpeakerAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onCreate, attached and started in onStart, and detached in onStop. Every speaker
     * request from this fragment goes through its sendRequest.
     */
    private SpeakerListPresenter speakerController;
    /**
     * Kept so a second prompt is not opened while one is still showing.
     */
    private MusicflowAlertDialog calibrationDialog;
    private MusicflowAlertDialog terminateDialog;

    /**
     * Has no list of its own: count, positions and item data all come from SpeakerManager's
     * speaker list at call time, so the list must not change between a count and a bind without a
     * notify.
     */
    private class SpeakerAdapter extends RecyclerView.Adapter {

        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_list, parent, false));
        }

        /**
         * Looks the speaker up by position on every bind, and every listener below captures that
         * speaker object. A recycled row therefore gets all its listeners replaced when it is
         * rebound.
         */
        public void bindViewHolder(final GroupViewHolder holder, int position) {
            final SpeakerInfo speaker = (SpeakerInfo) SpeakerManager.getInstance().getSpeakerList().get(position);
            // With an empty name, only the model name is shown. The content descriptions are set
            // only when a name exists and are cleared otherwise.
            if (TextUtils.isEmpty(speaker.name)) {
                holder.speakerName.setText(SpeakerModel.getModelName(speaker.modelType));
                holder.itemLayout.setContentDescription(null);
                holder.functionButton.setContentDescription(null);
                holder.settingsButton.setContentDescription(null);
            } else {
                // Builds the row description as logo name, speaker name and current function title
                // joined by commas, for example "model, Kitchen, Wi-Fi".
                holder.itemLayout.setContentDescription(SpeakerListFragment.this.getString(SpeakerModel.getModelLogoName(speaker.modelType)) + "," + speaker.name + "," + SpeakerListFragment.this.getString(FunctionType.fromFunctionIndex(speaker.channelCount).titleRes));
                holder.speakerName.setText(speaker.name);
                holder.functionButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_functions, new Object[]{speaker.name}));
                holder.settingsButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_settings, new Object[]{speaker.name}));
            }
            holder.speakerIcon.setBackgroundResource(SpeakerModel.getModelIcon(speaker.modelType));
            holder.speakerModelLogo.setBackgroundResource(SpeakerModel.getModelLogo(speaker.modelType, speaker.assistantEnabled));
            // bindSpeakerInfo runs before the online check below, so the updating text set there
            // replaces the title chosen here.
            SpeakerListFragment.this.bindSpeakerInfo(holder.titleView, holder.artistView, holder.coverArtView, holder.optionLayout, speaker);
            // With powerOn true the row shows the mute icon and mute label, and toggleMute then
            // sends setMute(false). With powerOn false the row shows the plain volume icon and
            // sends setMute(true).
            if (speaker.powerOn) {
                holder.muteButton.setImageResource(R.drawable.icon_music_vol_mute);
                holder.muteButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_mute, new Object[]{speaker.name}));
            } else {
                holder.muteButton.setImageResource(R.drawable.icon_music_vol);
                holder.muteButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_unmute, new Object[]{speaker.name}));
            }
            // When online is true the dim overlay covers the row and the track title is replaced
            // by the updating notice.
            if (speaker.online) {
                holder.itemDim.setVisibility(View.VISIBLE);
                holder.titleView.setText(R.string.settings_updating_in_speakerlist);
            } else {
                holder.itemDim.setVisibility(View.GONE);
            }
            if (speaker.gestureEnabled) {
                holder.spotifyLayout.setVisibility(View.VISIBLE);
                holder.spotifyLayout.setContentDescription(SpeakerListFragment.this.getString(R.string.label_move_to, new Object[]{SpeakerListFragment.this.getString(R.string.spotify)}));
            } else {
                holder.spotifyLayout.setVisibility(View.GONE);
            }
            // pendingUpdate only decides whether the assistant button appears.
            // firmwareUpdateAvailable separately picks its active or disabled logo and its label.
            if (speaker.pendingUpdate) {
                holder.amazonButton.setVisibility(View.VISIBLE);
            } else {
                holder.amazonButton.setVisibility(View.GONE);
            }
            if (speaker.firmwareUpdateAvailable) {
                holder.amazonButton.setBackgroundResource(R.drawable.icon_music_logo_alexa_01);
                holder.amazonButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_amzon_alexa_activate));
            } else {
                holder.amazonButton.setBackgroundResource(R.drawable.icon_music_logo_alexa_01_dis);
                holder.amazonButton.setContentDescription(SpeakerListFragment.this.getString(R.string.label_amzon_alexa_deactivate));
            }
            if (speaker.ledDimmed) {
                holder.functionButton.setBackgroundResource(R.drawable.btn_music_function_new);
            } else {
                holder.functionButton.setBackgroundResource(R.drawable.btn_music_function);
            }
            // maxVolume is read as an equalizer preset index, and the volume area is hidden only
            // for TV_SOUND_MODE_SHARE.
            if (EqualizerPreset.fromIndex(speaker.maxVolume) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                holder.volumeLayout.setVisibility(View.GONE);
            } else {
                holder.volumeLayout.setVisibility(View.VISIBLE);
            }
            // Max is set before progress, so a brightness above the bar's previous max is not
            // clamped on the way in. This setProgress still fires the listener left from an
            // earlier bind, which sends nothing because the change is not from the user.
            holder.volumeSeekBar.setStep(0);
            holder.volumeSeekBar.setMax(speaker.contrast);
            holder.volumeSeekBar.setProgress(speaker.brightness);
            // The listener throttles two paths. Drag changes within 150 ms of the last send are
            // retried once after a delay. Step-button presses within 300 ms of the last step are
            // dropped.
            holder.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener() {
                // Used by the step buttons. markPinged starts the 300 ms window that onStepForward
                // and onStepBackward check.
                public void setVolume(int adjust) {
                    speaker.markPinged();
                    speaker.powerOn = false;
                    speakerController.sendRequest(speaker.getAddress(), new SpeakerListViewInfoRequest.Data().setVolume(adjust).build());
                }

                private void notifyAdapterChanged() {
                    adapter.notifyDataSetChanged();
                }

                // Records the send time for the 150 ms check, stores the new level in brightness
                // and sends it. The speaker is marked connected only while the bar is pressed
                // during a user change.
                public void applyProgress(SeekBar seekBar, boolean fromUser) {
                    speaker.markSeen();
                    if (seekBar.isPressed()) {
                        speaker.setConnected(fromUser);
                    } else {
                        speaker.setConnected(false);
                    }
                    speaker.brightness = seekBar.getProgress();
                    speaker.powerOn = false;
                    speakerController.sendRequest(speaker.getAddress(), new SpeakerListViewInfoRequest.Data().setVolume(seekBar.getProgress()).build());
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // A change was sent moments ago: retry once after 150 ms instead
                        if (speaker.seenWithin(150L)) {
                            // The task is posted to the UI thread and reads the bar when it runs. The second
                            // seenWithin check drops the change if any send happened during the wait; a row
                            // rebound to another speaker meanwhile sends nothing.
                            seekBar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.getAdapterPosition() == SpeakerManager.getInstance().getSpeakerList().indexOf(speaker)
                                            && !speaker.seenWithin(150L)) {
                                        applyProgress(seekBar, true);
                                    }
                                }
                            }, 150L);
                        } else {
                            applyProgress(seekBar, fromUser);
                        }
                    }
                    // Runs on every progress change, user-made or not. Changes that are not from
                    // the user send no request.
                    seekBar.sendAccessibilityEvent(32768);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // The final value is always sent on release, even inside the 150 ms window, with
                // connected set to false. The full redraw is posted so it runs after this touch
                // callback returns, not while the bar is still handling the event.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applyProgress(seekBar, false);
                    recyclerView.post(new Runnable() {
                        public void run() {
                            notifyAdapterChanged();
                        }
                    });
                }

                // Example: taps at 0 ms and 200 ms send only one step, because the second falls
                // inside the 300 ms window. A tap at 350 ms sends again.
                @Override
                public void onStepForward(CustomStepSeekBar seekbar) {
                    if (!speaker.pingedWithin(300L)) {
                        setVolume(seekbar.getProgress() + 1);
                    }
                }

                @Override
                public void onStepBackward(CustomStepSeekBar seekbar) {
                    if (!speaker.pingedWithin(300L)) {
                        setVolume(seekbar.getProgress() - 1);
                    }
                }
            });
            // The description is built when accessibility queries the node, so it reports the
            // bar's live progress, not the value at bind time.
            holder.volumeSeekBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(SpeakerListFragment.this.getString(R.string.label_volume_change, new Object[]{speaker.name, Integer.valueOf(holder.volumeSeekBar.getProgress())}));
                }
            });
            holder.functionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openFunctionSelection(speaker, v);
                }
            });
            holder.settingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openSpeakerSettings(speaker, v);
                }
            });
            holder.amazonButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openAmazonSettings(speaker, v);
                }
            });
            holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openRadio(speaker, v);
                }
            });
            // Only FM rows make the option area announce itself as a button leading to the
            // function view. openRadio likewise acts only for FM.
            final FunctionType type = FunctionType.fromFunctionIndex(speaker.channelCount);
            if (type == FunctionType.FM) {
                holder.optionLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onInitializeAccessibilityEvent(host, event);
                        event.setClassName(Button.class.getName());
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(Button.class.getName());
                        info.setContentDescription(SpeakerListFragment.this.getString(R.string.label_goto_function_view, new Object[]{SpeakerListFragment.this.getString(type.titleRes)}));
                    }
                });
            }
            holder.muteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggleMute(speaker, v);
                }
            });
            holder.spotifyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onSpotifyClick(v);
                }
            });
            // Passing null when gestures are off clears a cover-art listener left from an earlier
            // bind of this row.
            holder.coverArtView.setOnClickListener(speaker.gestureEnabled ? new View.OnClickListener() {
                public void onClick(View v) {
                    onCoverArtClick(v);
                }
            } : null);
        }

        private void onCoverArtClick(View v) {
            AppUtils.launchApp(SpeakerListFragment.this.getActivity(), SpeakerListFragment.this.getString(R.string.package_spotify));
        }

        /**
         * Opens the radio screen only when the speaker's current function index is FM. Taps in any
         * other mode do nothing.
         */
        private void openRadio(SpeakerInfo speaker, View v) {
            if (speaker.channelCount == FunctionType.FM.functionIndex) {
                Intent intent = new Intent(SpeakerListFragment.this.getActivity(), RadioActivity.class);
                intent.putExtra("selected_speaker", speaker.getDeviceId());
                SpeakerListFragment.this.startActivityForResult(intent, 17);
            }
        }

        /**
         * Announces the action to accessibility before sending it. The speaker's powerOn field is
         * not changed here, so the row keeps its icon until it is rebound with new state.
         */
        private void toggleMute(SpeakerInfo speaker, View v) {
            v.announceForAccessibility(speaker.powerOn ? SpeakerListFragment.this.getString(R.string.label_unmute, new Object[]{speaker.name}) : SpeakerListFragment.this.getString(R.string.label_mute, new Object[]{speaker.name}));
            SpeakerListFragment.this.speakerController.sendRequest(speaker.getAddress(), new SpeakerListViewInfoRequest.Data().setMute(!speaker.powerOn).build());
        }

        private void onSpotifyClick(View v) {
            AppUtils.launchApp(SpeakerListFragment.this.getActivity(), SpeakerListFragment.this.getString(R.string.package_spotify));
        }

        /**
         * Skipped when the fragment is detached. Request code 100 ties the dialog's result to the
         * case handled in onActivityResult.
         */
        private void openFunctionSelection(SpeakerInfo speaker, View view) {
            if (SpeakerListFragment.this.getActivity() != null) {
                SpeakerFunctionDialog dialog = SpeakerFunctionDialog.newInstance(speaker.getDeviceId());
                dialog.setTargetFragment(SpeakerListFragment.this, 100);
                dialog.show(SpeakerListFragment.this.getActivity().getSupportFragmentManager(), "function_selection_dialog");
            }
        }

        private void openSpeakerSettings(SpeakerInfo speaker, View view) {
            Intent intent = new Intent(SpeakerListFragment.this.getActivity(), SpeakerSettingsActivity.class);
            intent.putExtra("selected_speaker", speaker.getDeviceId());
            SpeakerListFragment.this.startActivityForResult(intent, 17);
        }

        /**
         * Same screen as openSpeakerSettings, with an extra flag asking it to go straight to the
         * assistant settings.
         */
        private void openAmazonSettings(SpeakerInfo speaker, View view) {
            Intent intent = new Intent(SpeakerListFragment.this.getActivity(), SpeakerSettingsActivity.class);
            intent.putExtra("selected_speaker", speaker.getDeviceId());
            intent.putExtra("key_goto_amazon_settings", true);
            SpeakerListFragment.this.startActivityForResult(intent, 17);
        }

        @Override
        public int getItemCount() {
            return SpeakerManager.getInstance().getSpeakerList().size();
        }

        /**
         * Ids are positions, not speakers, so with stable ids set in onCreateView a speaker that
         * moves in the list gets a new id.
         */
        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((GroupViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupViewHolder(parent, viewType);
        }
    }

    /**
     * Declares nothing itself. The anonymous subclass in bindViewHolder supplies every seek and
     * step callback of CustomStepSeekBar.OnStepChangeListener.
     */
    private abstract class VolumeSeekListener implements CustomStepSeekBar.OnStepChangeListener {
    }

    /**
     * Its view fields are filled by the generated SpeakerListFragment$GroupViewHolder_ViewBinding
     * when ButterKnife.bind runs in the constructor.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageButton amazonButton;
        TextView artistView;
        ImageView coverArtView;
        ImageButton functionButton;
        ImageView itemDim;
        FrameLayout itemLayout;
        ImageButton muteButton;
        LinearLayout optionLayout;
        ImageButton settingsButton;
        ImageView speakerIcon;
        ImageView speakerModelLogo;
        TextView speakerName;
        LinearLayout spotifyLayout;
        TextView titleView;
        LinearLayout volumeLayout;
        CustomStepSeekBar volumeSeekBar;

        GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Handles the cancel button of the terminate prompt. Like the move button, it turns the prompt
     * off for good.
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        disableTerminateDialog();
    }

    /**
     * Sends the list-view GET now and the play-info GET after 300 ms. RxJava's timer runs by
     * default on its computation scheduler, so the second send happens off the caller's thread.
     */
    private void loadSpeakerInfo(final SpeakerInfo speaker) {
        this.speakerController.sendRequest(speaker.getAddress(), new SpeakerListViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        Observable.timer(300L, TimeUnit.MILLISECONDS).subscribe(time -> requestPlayInfo(speaker, time), Throwable::printStackTrace);
    }

    private void requestPlayInfo(SpeakerInfo speaker, Long time) {
        this.speakerController.sendRequest(speaker.getAddress(), new PlayInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    /**
     * Handles the move button: launches the other app, then closes the prompt and clears the flag
     * so it is not shown again.
     */
    private void onDialogDismiss(DialogInterface dialog, int which) {
        AppUtils.launchApp(getContext(), getString(R.string.package_lgsoundbar));
        dialog.dismiss();
        disableTerminateDialog();
    }

    public static SpeakerListFragment newInstance() {
        return new SpeakerListFragment();
    }

    /**
     * Once OK is pressed, key_calibration_dialog_disable stays true, and onRetryConnection no
     * longer shows the calibration prompt.
     */
    private void onCalibrationOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissCoachMarkIfShown();
    }

    private void dismissCoachMarkIfShown() {
        preferences.edit().putBoolean("key_calibration_dialog_disable", true).apply();
    }

    /**
     * Despite the name, shows no coach mark: it turns on the spinner, resets the presenter and
     * schedules the end of the refresh.
     */
    private void showCoachMarkIfEnabled() {
        this.swipeRefreshLayout.setRefreshing(true);
        this.speakerController.reset();
        scheduleDelayedRefresh();
    }

    /**
     * Uses a fixed 5-second delay posted on the list view, not a reply from the speakers. Each
     * call adds another delayed finish.
     */
    private void scheduleDelayedRefresh() {
        this.recyclerView.postDelayed(new Runnable() {
            public void run() {
                finishRefresh();
            }
        }, 5000L);
    }

    private void updateEmptyState() {
        if (SpeakerManager.getInstance().getSpeakerList().isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shown at each onStart while display_terminate_dialog is true and no prompt from this
     * fragment is showing. Because it cannot be cancelled, it closes only through one of the two
     * buttons, and both clear the flag. -1 and -2 are DialogInterface's positive and negative
     * button ids.
     */
    private void showTerminateDialog() {
        if (preferences.getBoolean("display_terminate_dialog", true)) {
            if (this.terminateDialog == null || !this.terminateDialog.isShowing()) {
                if (this.terminateDialog == null) {
                    this.terminateDialog = new MusicflowAlertDialog(getActivity());
                }
                this.terminateDialog = new MusicflowAlertDialog(getActivity());
                this.terminateDialog.setButton(-1, getActivity().getString(R.string.move), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogDismiss(dialog, which);
                    }
                });
                this.terminateDialog.setButton(-2, getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogOk(dialog, which);
                    }
                });
                this.terminateDialog.setMessage(getActivity().getString(R.string.terminate_notification));
                this.terminateDialog.setCancelable(false);
                this.terminateDialog.show();
            }
        }
    }

    private void disableTerminateDialog() {
        preferences.edit().putBoolean("display_terminate_dialog", false).apply();
    }

    /**
     * Ends a refresh. setProgressVisible(true) then updates the empty view and redraws every row.
     */
    private void finishRefresh() {
        this.swipeRefreshLayout.setRefreshing(false);
        setProgressVisible(true);
    }

    /**
     * Called by the swipe gesture, which already shows the spinner itself, so only the reset and
     * the delayed finish are needed here.
     */
    private void onRefresh() {
        this.speakerController.reset();
        scheduleDelayedRefresh();
    }

    @Override
    public void onRetry() {
        onRetryConnection();
    }

    /**
     * Styles rows that show an input or mode rather than a track: normal weight, function colour,
     * subtitle hidden (8 is View.GONE), and the function icon loaded in place of cover art.
     */
    public void styleFunctionTitle(TextView titleView, TextView subtitleView, ImageView imageView, int imageResource) {
        titleView.setTypeface(null, 0);
        if (getContext() != null) {
            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.musicflow_function));
        }
        subtitleView.setVisibility(8);
        Picasso.with(getActivity()).load(imageResource).fit().into(imageView);
    }

    /**
     * Starts from locale as title and language as subtitle, then lets the function index from
     * channelCount override them. Only the Wi-Fi case with some track text keeps these strings,
     * shows cover art from region and makes the title bold. The subtitle text is set in every
     * case, even when the view is hidden.
     */
    public void bindSpeakerInfo(TextView titleView, TextView subtitleView, ImageView imageView, LinearLayout optionLayout, SpeakerInfo speaker) {
        String title = speaker.locale;
        String subtitle = speaker.language;
        int functionIndex = speaker.channelCount;
        optionLayout.setVisibility(8);
        FunctionType function = FunctionType.fromFunctionIndex(functionIndex);
        String str;
        boolean hasMultipleInput;
        switch (function) {
            case OPTICAL1:
            case OPTICAL2:
                // The title depends on whether channelMap reports more than one optical input, so
                // a single input and several inputs can get different labels.
                hasMultipleInput = FunctionType.hasMultipleOptical(speaker.channelMap);
                function.updateTitleRes(hasMultipleInput);
                title = getString(function.titleRes);
                styleFunctionTitle(titleView, subtitleView, imageView, function.functionIconRes);
                break;
            case HDMI1:
            case HDMI2:
            case HDMI3:
                hasMultipleInput = FunctionType.hasMultipleHdmi(speaker.channelMap);
                function.updateTitleRes(hasMultipleInput);
                title = getString(function.titleRes);
                styleFunctionTitle(titleView, subtitleView, imageView, function.functionIconRes);
                break;
            case FM:
                // Shows the tuned frequency when one is known, otherwise the generic FM title. The
                // option area is made visible (0 is View.VISIBLE) so it can open the radio screen.
                if (speaker.currentRadio == null || TextUtils.isEmpty(speaker.currentRadio.frequency)) {
                    str = getString(function.titleRes);
                } else {
                    str = speaker.currentRadio.frequency;
                }
                title = str;
                optionLayout.setVisibility(0);
                styleFunctionTitle(titleView, subtitleView, imageView, function.functionIconRes);
                break;
            case WIFI:
                // Example: with both locale and language empty, the row falls back to the plain
                // Wi-Fi title and icon, like the default case.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle)) {
                    title = getString(function.titleRes);
                    styleFunctionTitle(titleView, subtitleView, imageView, function.functionIconRes);
                    break;
                }
                RequestCreator creator = null;
                // A region that is null or only spaces counts as absent, and the bundled album
                // image loads instead. A failed download also shows that image.
                if (!(speaker.region == null || speaker.region.trim().isEmpty())) {
                    creator = Picasso.with(getActivity()).load(speaker.region.trim()).placeholder(R.drawable.img_music_album_list).error(R.drawable.img_music_album_list);
                }
                if (creator == null) {
                    creator = Picasso.with(getActivity()).load(R.drawable.img_music_album_list);
                }
                creator.fit().into(imageView);
                titleView.setTypeface(null, 1);
                if (getContext() != null) {
                    titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.musicflow_primary_text));
                }
                subtitleView.setVisibility(0);
                break;
            default:
                title = getString(function.titleRes);
                styleFunctionTitle(titleView, subtitleView, imageView, function.functionIconRes);
                break;
        }
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Does nothing while the fragment is not added. Both branches redraw all rows, but only the
     * visible one also updates the empty view. The toolbar is made non-scrollable either way.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (isAdded()) {
            if (visible) {
                updateEmptyState();
            } else {
                this.adapter.notifyDataSetChanged();
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).setToolbarScrollable(false);
            }
        }
    }

    /**
     * Example: with two speakers, one CALIBRATED and one in any other supported state,
     * shouldShowDialog becomes true. The prompt then appears unless OK was pressed on it before.
     */
    @Override
    public void onRetryConnection() {
        if (getActivity() != null) {
            boolean shouldShowDialog = false;
            for (SpeakerInfo speaker : SpeakerManager.getInstance().getSpeakerList()) {
                if (!(CalibrationStatus.fromValue(speaker.calibrationState) == CalibrationStatus.NOT_SUPPORTED || CalibrationStatus.fromValue(speaker.calibrationState) == CalibrationStatus.CALIBRATED)) {
                    shouldShowDialog = true;
                }
            }
            if (shouldShowDialog && !preferences.getBoolean("key_calibration_dialog_disable", false)) {
                if (this.calibrationDialog == null || !this.calibrationDialog.isShowing()) {
                    if (this.calibrationDialog == null) {
                        this.calibrationDialog = new MusicflowAlertDialog(getActivity());
                    }
                    this.calibrationDialog = new MusicflowAlertDialog(getActivity());
                    this.calibrationDialog.setTitle(getActivity().getString(R.string.calibration_available_title));
                    this.calibrationDialog.setButton(-1, getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onCalibrationOk(dialog, which);
                        }
                    });
                    this.calibrationDialog.setMessage(getActivity().getString(R.string.calibration_available_body));
                    this.calibrationDialog.setCancelable(false);
                    this.calibrationDialog.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Request 100 expects a non-null Intent. A missing speaker ends handling, and USB
                // selections send no request: they open the speaker's USB browser.
                SpeakerInfo speaker = (SpeakerInfo) data.getParcelableExtra("selected_speaker");
                // A missing selected_function extra reads as 0 and is treated like any other
                // index.
                int modeIndex = data.getIntExtra("selected_function", 0);
                if (speaker == null) {
                    return;
                }
                if (modeIndex != FunctionType.USB.functionIndex) {
                    this.speakerController.sendRequest(speaker.getAddress(), new FunctionViewInfoRequest.Data().setFunction(modeIndex).build());
                    return;
                }
                startActivityForResult(new Intent(getActivity(), UsbActivity.class).putExtra("selected_speaker", speaker.getDeviceId()), 17);
                return;
            default:
                return;
        }
    }

    /**
     * Updates the title from this overload only below API 23. The Context overload below does so
     * on every version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23 && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).updateTitle(R.id.nav_speakers);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).updateTitle(R.id.nav_speakers);
        }
    }

    /**
     * The presenter is created once per fragment instance, so it outlives view recreation and is
     * reused across start and stop cycles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_spk_list");
        setHasOptionsMenu(true);
        this.speakerController = new SpeakerListPresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from an earlier inflation or another fragment out of this
        // menu.
        menu.clear();
        inflater.inflate(R.menu.ab_speaker_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speaker_list, null);
        ButterKnife.bind(this, rootView);
        // setHasStableIds must be called before setAdapter, because RecyclerView rejects it once
        // the adapter has observers. With no item animator, notifyDataSetChanged rebinds rows
        // without change animations.
        this.adapter = new SpeakerAdapter();
        this.adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setFocusable(false);
        this.recyclerView.setItemAnimator(null);
        if (getContext() != null) {
            this.swipeRefreshLayout.setColorSchemeColors(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.musicflow_highlight));
        }
        this.swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
        return rootView;
    }

    /**
     * Refresh is ignored while a refresh is already running. Adding a speaker uses BLE setup with
     * request code 2 when the device supports Bluetooth LE, and otherwise manual setup with code
     * 3.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.speaker_refresh) {
            if (!this.swipeRefreshLayout.isRefreshing()) {
                showCoachMarkIfEnabled();
            }
            return true;
        } else if (id != R.id.speaker_add_item) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent connectSpeakerIntent;
            int requestCode;
            if (AppUtils.hasBluetoothLe()) {
                connectSpeakerIntent = new Intent(getActivity(), BleSetupActivity.class);
                connectSpeakerIntent.putExtra("from_speakerlist", true);
                requestCode = 2;
            } else {
                connectSpeakerIntent = new Intent(getActivity(), ManualSetupActivity.class);
                requestCode = 3;
            }
            startActivityForResult(connectSpeakerIntent, requestCode);
            return true;
        }
    }

    /**
     * attachView comes before register and start, so the presenter has its view before it begins
     * work. onStop undoes all three and detaches last.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.speakerController.attachView(this);
        this.speakerController.register();
        this.speakerController.start();
        // Subscribes on the io scheduler, so each loadSpeakerInfo send starts off the main thread.
        Observable.from(SpeakerManager.getInstance().getSpeakers()).subscribeOn(Schedulers.io())
                .doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace)
                .subscribe(info -> loadSpeakerInfo(info), Throwable::printStackTrace);
        // getSpeakers and getSpeakerList are checked separately. With no speakers at all, a full
        // refresh with a presenter reset runs. With speakers known but the list still empty, only
        // the spinner and the 5-second finish run.
        if (SpeakerManager.getInstance().getSpeakers().isEmpty()) {
            showCoachMarkIfEnabled();
        } else if (SpeakerManager.getInstance().getSpeakerList().isEmpty()) {
            this.swipeRefreshLayout.setRefreshing(true);
            scheduleDelayedRefresh();
        }
        setBusy(false);
        showTerminateDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.speakerController.unregister();
        this.speakerController.stop();
        this.speakerController.detachView();
    }
}
