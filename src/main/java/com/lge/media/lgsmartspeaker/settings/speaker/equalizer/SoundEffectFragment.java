/*
 * Lists the equalizer presets a speaker reports and sends the chosen one to the speaker through an
 * EqualizerPresenter. onCreate creates the presenter only if speakerInfo is already set. onStart
 * clears the list, attaches this view, and then either asks the speaker for its equalizer info or,
 * if supportedEqs is already known, builds the rows through onRetryConnection. Row taps and
 * toggles both send the row's preset index. disableCoachMark either re-syncs the radio marks with
 * currentEq or leaves the screen when currentEq is a preset the list does not show. The user EQ
 * preset gets an options menu entry that opens a tone control dialog, not a row.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.equalizer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerContract;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPresenter;
import com.lge.media.lgsmartspeaker.playback.equalizer.ToneControlDialog;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsFragment;

/**
 * Class for managing sound effect.
 * This fragment lists the equalizer presets supported by the speaker and sends
 * the user's selection to the speaker.
 */
public class SoundEffectFragment extends SpeakerSettingsFragment implements EqualizerContract.View2,
        SettingsRecyclerAdapter.ItemViewHolder.ItemListener {

    /**
     * Stores param1 in the arguments under "selected_speaker", the only argument set here.
     */
    public static SoundEffectFragment newInstance(String param1) {
        SoundEffectFragment fragment = new SoundEffectFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onToggle(int position, boolean isOn) {
        if (speakerInfo == null) {
            return;
        }
        // Sends the row's stored preset index rather than its position, because onRetryConnection
        // skips some presets and the two can differ; e.g. with presets 0 and 1 skipped, position 0
        // may hold index 2.
        presenter.sendRequest(speakerInfo.getAddress(), new EqViewInfoRequest.Data()
                .setEq(items.get(position).index)
                .build());
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (speakerInfo == null) {
            return;
        }
        presenter.sendRequest(speakerInfo.getAddress(), new EqViewInfoRequest.Data()
                .setEq(items.get(position).index)
                .build());
        // Sends the same request as onToggle, then announces the selected preset's title for
        // screen readers.
        view.announceForAccessibility(getString(R.string.label_selected, items.get(position).title));
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_sound_effect);
        description.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // If speakerInfo is null at this point, presenter stays null and onStart returns early, so
        // no request is ever sent.
        if (speakerInfo != null) {
            presenter = new EqualizerPresenter(speakerInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the user EQ menu at most once, as soon as USEREQ is found anywhere in
        // supportedEqs.
        if (speakerInfo != null && speakerInfo.supportedEqs != null) {
            for (int index : speakerInfo.supportedEqs) {
                if (index == EqualizerPreset.USEREQ.index) {
                    inflater.inflate(R.menu.ab_user_eq, menu);
                    break;
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() != null) {
            if (item.getItemId() == R.id.user_eq) {
                // The tap is still reported as handled when no speaker is known.
                if (speakerInfo == null) {
                    return true;
                }

                ToneControlDialog dialog = ToneControlDialog.newInstance(speakerInfo.getDeviceId());
                // Request code 104 marks results coming back from the tone control dialog.
                dialog.setTargetFragment(this, 104);
                dialog.show(getActivity().getSupportFragmentManager(), "tone_control_dialog");
            }
        }
        // Every menu item is reported as handled, including ids other than user_eq.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is emptied even when the method returns early below.
        items.clear();

        if (presenter == null || speakerInfo == null) {
            return;
        }
        presenter.attachView(this);
        // If the supported presets are unknown, a GET request asks the speaker for them; otherwise
        // the rows are built at once.
        if (speakerInfo.supportedEqs == null) {
            presenter.sendRequest(speakerInfo.getAddress(), new EqViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        } else {
            onRetryConnection();
        }
    }

    @Override
    public void onRetryConnection() {
        // isAdded is required because the loop calls getString and getActivity.
        if (speakerInfo != null && speakerInfo.supportedEqs != null && isAdded()) {
            items.clear();
            for (Integer supportedEq : speakerInfo.supportedEqs) {
                // USEREQ becomes no row; instead the menu is invalidated so onCreateOptionsMenu
                // runs again and adds the user EQ entry.
                if (supportedEq == EqualizerPreset.USEREQ.index) {
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                } else if (supportedEq != EqualizerPreset.DOLBY_ATMOS.index
                        && supportedEq != EqualizerPreset.DTS_X.index
                        && supportedEq != EqualizerPreset.TV_SOUND_MODE_SHARE.index) {
                    // Every preset other than USEREQ, DOLBY_ATMOS, DTS_X and TV_SOUND_MODE_SHARE
                    // becomes a radio row keyed by its preset index.
                    SettingsItem item = new SettingsItem();
                    item.title = getString(EqualizerPreset.fromIndex(supportedEq).resID);
                    item.hasRadio = true;
                    item.index = supportedEq;
                    // Only a row whose index equals currentEq starts checked.
                    if (speakerInfo.currentEq == supportedEq) {
                        item.switchOn = true;
                    }
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showInfo(EqViewInfoResponse response) {
        // Do not handle as view
    }

    /**
     * Left empty; this screen shows no enhanced bass state.
     */
    @Override
    public void setEnhancedBassState(boolean isOn) {
    }

    /**
     * Left empty; this screen shows no clear vocal state.
     */
    @Override
    public void setClearVocalState(boolean isOn) {
    }

    @Override
    public void disableCoachMark() {
        if (speakerInfo == null) {
            return;
        }

        // When currentEq is one of the three presets without a row, no row could show it as
        // selected, so the screen is popped.
        if ((speakerInfo.currentEq == EqualizerPreset.DOLBY_ATMOS.index
                || speakerInfo.currentEq == EqualizerPreset.DTS_X.index
                || speakerInfo.currentEq == EqualizerPreset.TV_SOUND_MODE_SHARE.index)
                && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            for (int i = 0; i < items.size(); i++) {
                SettingsItem item = items.get(i);
                // Sets switchOn on any row whose index equals currentEq and clears it on every
                // other row.
                item.switchOn = speakerInfo.currentEq == item.index;
            }

            // Notifies the adapter only while the fragment is attached.
            if (isAdded()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void dismissCoachMarkIfShown() {
        // Pops the back stack immediately, which leaves this screen.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        // Supplies the list adapter, an AppSettingsAdapter over items with this fragment as the
        // listener for clicks and toggles.
        return new AppSettingsAdapter(getActivity(), items, this);
    }
}
