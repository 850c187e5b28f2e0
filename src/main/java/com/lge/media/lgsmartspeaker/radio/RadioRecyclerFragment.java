/*
 * Shows the FM radio screen for one speaker: the current station, its preset badge or an
 * add-favorite button, and a list of saved presets that can be selected or removed. The speaker is
 * found by the id in the arguments, in onCreate and again in onStart, and the activity is finished
 * if it is missing or not in FM. onStart attaches the fragment to a RadioPresenter, subscribes and
 * sends a GET request. Replies arrive in onRadioInfo, which updates the header, the preset list
 * and the options menu, while onRefresh and onRetry close the screen. Buttons and dialogs turn
 * user actions into RadioViewInfoRequest messages to the speaker's address, and onStop undoes the
 * presenter setup in reverse order.
 */
package com.lge.media.lgsmartspeaker.radio;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.radio.fmmode.FmModeDialog;
import com.lge.media.lgsmartspeaker.radio.items.CurrentRadioInfo;
import com.lge.media.lgsmartspeaker.radio.items.PresetRadioInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioRecyclerFragment extends MediaFragment implements RadioRecyclerAdapter.ClickableViewHolder.OnItemClickListener, RadioContract.RadioListener {

    public static final String TAG = "RadioRecyclerFragment";
    /**
     * These view fields are filled by ButterKnife.bind in createContentView and set back to null
     * on unbind, so they are usable only while the view exists.
     */
    LinearLayout emptyView;
    TextView presetNumber;
    RecyclerView recyclerView;
    TextView description;
    TextView currentRadioFrequency;
    TextView stationName;
    TextView stationType;
    ImageButton favoriteButton;
    TextView presetCount;
    protected RadioRecyclerAdapter adapter;
    /**
     * The adapter holds this same list by reference, so showPresets changes it in place and then
     * notifies the adapter; assigning a new list would leave the adapter on the old one.
     */
    protected List<PresetRadioInfo> presets = new ArrayList<>();
    private RadioPresenter presenter;
    private String speakerId;
    private SpeakerInfo speakerInfo;
    /**
     * Stays -1 until a reply carries an FM mode; while it is -1, onCreateOptionsMenu adds no
     * items.
     */
    private int fmMode = -1;

    /**
     * Inflates the layout, binds the views and connects an adapter over presets, with this
     * fragment as the click listener. The empty-state text shows the favorite icon inline via
     * buildStationIconText.
     */
    private View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                   final RecyclerView.LayoutManager layoutManager,
                                   final RecyclerView.ItemDecoration itemDecoration,
                                   final int layoutResourceId) {
        final View view = inflater.inflate(layoutResourceId, container, false);
        ButterKnife.bind(this, view);
        adapter = new RadioRecyclerAdapter(getActivity(), presets, this);
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // No item animations run when notifyDataSetChanged redraws the list.
        recyclerView.setItemAnimator(null);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        final TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText(buildStationIconText(getString(R.string.zz_android_add_favorite)), TextView.BufferType.SPANNABLE);

        // The spoken description is installed only if a frequency was already known at this point.
        // It rebuilds the text each time, putting an "add favorite" label with the frequency in
        // place of the icon placeholder.
        if (speakerInfo != null && speakerInfo.currentRadio != null
                && !TextUtils.isEmpty(speakerInfo.currentRadio.frequency)) {
            emptyText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    final String description = getString(R.string.zz_android_add_favorite)
                            .replace(getString(R.string.fm_favorite_icon),
                                    getString(R.string.label_add_favorite_freq, speakerInfo.currentRadio.frequency));
                    info.setContentDescription(description);
                }
            });
        }

        return view;
    }

    /**
     * Checks the list as it is at click time, so a preset that has disappeared since the dialog
     * opened sends nothing. dialog and which are not used.
     */
    private void removePresetByNumber(final int selectedItem, final DialogInterface dialog, int which) {
        for (PresetRadioInfo p : presets) {
            if (p.presetNumber == selectedItem) {
                final int presetNumber = selectedItem;
                presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().removePreset(presetNumber).build());
                break;
            }
        }
    }

    /**
     * A null view is ignored. Hiding uses GONE, so an INVISIBLE view asked to hide becomes GONE,
     * and setVisibility is skipped when the view is already in the wanted state.
     */
    private void setVisibleIfChanged(final View view, final boolean isVisible) {
        if (view != null) {
            final int currentVisibility = view.getVisibility();
            final int needVisibility;
            if (isVisible && currentVisibility != View.VISIBLE) {
                needVisibility = View.VISIBLE;
            } else if (!isVisible && currentVisibility != View.GONE) {
                needVisibility = View.GONE;
            } else {
                return;
            }
            view.setVisibility(needVisibility);
        }
    }

    /**
     * A preset number shows the badge and hides the favorite button; without one, the button is
     * shown so the station can be added. Frequency, name (ps) and type (pty) update only when
     * non-empty, so an empty frequency keeps the previous text and description.
     */
    private void showCurrentInfo(final CurrentRadioInfo currentRadio) {
        if (currentRadio.presetNumber != null) {
            presetNumber.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.GONE);
            // Pads to two digits: 7 becomes "P07", while 12 stays "P12".
            final String string = currentRadio.presetNumber < 10 ? "P0" + currentRadio.presetNumber : "P" + currentRadio.presetNumber;
            presetNumber.setText(string);
        } else {
            presetNumber.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(currentRadio.frequency)) {
            currentRadioFrequency.setText(currentRadio.frequency);
            favoriteButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(getString(R.string.label_add_favorite_freq, currentRadio.frequency));
                }
            });

        }

        if (!TextUtils.isEmpty(currentRadio.ps)) {
            stationName.setVisibility(View.VISIBLE);
            stationName.setText(currentRadio.ps);
            if (!TextUtils.isEmpty(currentRadio.pty)) {
                stationType.setVisibility(View.VISIBLE);
                // The type is shown after the name with a leading comma, so both read as one line.
                stationType.setText("," + currentRadio.pty);
            } else {

                stationType.setVisibility(View.GONE);
            }
        } else {
            stationName.setVisibility(View.GONE);
            stationType.setVisibility(View.GONE);
        }

    }


    /**
     * The id is stored under "selected_speaker", which is the key onCreate reads back.
     */
    public static RadioRecyclerFragment newInstance(String speakerId) {
        RadioRecyclerFragment fragment = new RadioRecyclerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", speakerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRetry() {
        // A retry closes the screen with result 0, just as onRefresh does.
        finishWithResult(0);
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // A row click only asks for confirmation; removal happens in the dialog.
        if (speakerInfo != null && position >= 0 && position < presets.size()) {
            confirmRemovePreset(position);
        }
    }

    @Override
    public void onItemIdClick(final View view, final int position, final long id) {
        // The request carries the preset number stored in the row, not the row position.
        if (speakerInfo != null && position >= 0 && position < presets.size()) {
            presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().changePreset(presets.get(position).presetNumber).build());
        }
    }

    @Override
    public void onRadioInfo(final RadioViewInfoResponse response) {
        // fmMode changes only when the reply has one and the fragment is attached.
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the settings menu appears
        // once the mode is known.
        if (response.getFmMode() != null && getActivity() != null) {
            fmMode = response.getFmMode();
            getActivity().invalidateOptionsMenu();
        }
        showRadioInfo(response);
        showPresets(response);
    }

    @Override
    protected void setActionBarTitleRes(final int titleRes) {
        final ActionBar ab = getSupportActionBarOrNull();
        if (ab != null) {
            ab.setTitle(getString(titleRes));
            if (!ab.isShowing()) {
                ab.show();
            }
        }
    }

    @Override
    public void onRefresh() {
        finishWithResult(0);
    }

    public void showRadioInfo(RadioViewInfoResponse response) {
        // Represent current info
        final CurrentRadioInfo currentRadio = response.getCurrentRadioInfo();
        if (currentRadio != null) {
            showCurrentInfo(currentRadio);
        }
    }

    // Replaces every occurrence of the favorite icon placeholder with the icon image.
    private CharSequence buildStationIconText(final String text) {
        final String FAVORITE_ICON_TEXT = getString(R.string.fm_favorite_icon);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (text.contains(FAVORITE_ICON_TEXT)) {
            final Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_music_fm_fav_gray);
            int index = -1;
            // Each search starts one character after the last hit, so every placeholder, adjacent
            // ones included, gets a span, and all spans share one bitmap.
            while ((index = text.indexOf(FAVORITE_ICON_TEXT, index + 1)) != -1) {
                ssb.setSpan(new ImageSpan(getActivity(), bm), index, index + FAVORITE_ICON_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }


    public void confirmRemoveAllPresets() {
        final MusicflowAlertDialog dialog = new MusicflowAlertDialog(getActivity());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.remove_from_playlist), (dialog1, which) -> onRemoveAllConfirmed(dialog1, which));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog1, which) -> onRemoveAllCanceled(dialog1, which));
        dialog.setTitle(getString(R.string.zz_android_remove_preset_title));
        dialog.setMessage(getString(R.string.zz_android_remove_all_preset_body));
        dialog.setCancelable(true);
        dialog.show();
    }

    private static void onRemoveAllCanceled(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes itself.
    }

    private void onRemoveAllConfirmed(DialogInterface dialog, int which) {
        // Remove-all is sent as a single removePreset request with -1 rather than one request per
        // preset.
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().removePreset(-1).build());
    }

    /**
     * The list is cleared when the reply has a preset list or a count of zero, and left as it is
     * otherwise. For example, count 0 with no list empties it, but count 3 with no list keeps the
     * old entries.
     */
    public void showPresets(RadioViewInfoResponse response) {
        if ((response.getPresetCount() != null && response.getPresetCount() == 0) || response.getPresetRadioList() != null) {
            presets.clear();
        }

        if (response.getPresetRadioList() != null) {
            // The array is copied into a new list before adding, so the list does not hold the
            // reply's array view.
            presets.addAll(new ArrayList<>(Arrays.asList(response.getPresetRadioList())));
        }

        adapter.notifyDataSetChanged();

        if (speakerInfo != null) {
            // The label is formatted with speakerInfo.batteryLevel then signalStrength, while the
            // spoken label below receives signalStrength then batteryLevel.
            presetCount.setText(getString(R.string.zz_android_fm_favorite_count, speakerInfo.batteryLevel, speakerInfo.signalStrength));
            presetCount.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    final String description = getString(R.string.label_preset, speakerInfo.signalStrength, speakerInfo.batteryLevel);
                    info.setContentDescription(description);
                }
            });

            if (response.getCurrentRadioInfo() != null) {
                showCurrentInfo(response.getCurrentRadioInfo());
            }
        }


    }


    /**
     * The preset number is captured when the dialog opens, so removal targets that number even if
     * rows shift before the user confirms.
     */
    public void confirmRemovePreset(final int selectedIndex) {
        if (!presets.isEmpty() && selectedIndex < presets.size()) {
            final int selectPresetNumber = presets.get(selectedIndex).presetNumber;
            final MusicflowAlertDialog dialog = new MusicflowAlertDialog(getActivity());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.remove_from_playlist), (dialog1, which) -> removePresetByNumber(selectPresetNumber, dialog1, which));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog1, which) -> onCancelPresetRemoval(dialog1, which));
            dialog.setTitle(getString(R.string.zz_android_remove_preset_title));
            dialog.setMessage(getString(R.string.zz_android_remove_preset_body, (presets.get(selectedIndex).presetNumber)));
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private static void onCancelPresetRemoval(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes itself.
    }

    /**
     * A short tap steps the tuning with tune(false), and next uses tune(true); long presses use
     * seek in rewind and forward.
     */
    void previous() {
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().tune(false).build());
    }

    boolean rewind() {
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().seek(false).build());
        // Returning true consumes the long press, so the button's click handler does not also
        // fire.
        return true;
    }

    void deleteAll() {
        // With no presets, no confirmation dialog is shown.
        if (presets.size() > 0)
            confirmRemoveAllPresets();
    }

    void next() {
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().tune(true).build());
    }

    boolean forward() {
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().seek(true).build());
        return true;
    }

    void setFavorite() {
        // Adds the current station as a preset, passing -1 as the preset number.
        presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest.Data().addPreset(-1).build());
    }

    @Override
    protected void showProgress() {

        // The activity must be a SlidingPanelActivity or null, or this cast throws.
        final SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();

        // Empty shows the empty view and hides both the list and the panel's bottom bar; non-empty
        // does the reverse.
        final RadioRecyclerAdapter.EmptyStateListener listener = new RadioRecyclerAdapter.EmptyStateListener() {

            @Override
            public void onEmpty() {
                setVisibleIfChanged(emptyView, true);
                setVisibleIfChanged(recyclerView, false);

                if (panelActivity != null) {
                    panelActivity.setBottomBarShown(false);
                }


            }

            @Override
            public void onNotEmpty() {
                setVisibleIfChanged(emptyView, false);
                setVisibleIfChanged(recyclerView, true);

                if (panelActivity != null) {
                    panelActivity.setBottomBarShown(true);
                }

            }
        };

        // Before createContentView has run there is no adapter, and no listener is set.
        if (adapter != null) {
            adapter.setEmptyStateListener(listener);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.fm);
        if (speakerInfo != null) {
            description.setText(speakerInfo.getName());
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_fm");
        setHasOptionsMenu(true);
        speakerId = getArguments().getString("selected_speaker");
        speakerInfo = SpeakerManager.getInstance().findSpeakerByName(speakerId);
        presenter = new RadioPresenter(speakerInfo);
        // The presenter is created even when the speaker is missing, so onStart and onStop can
        // still call it while the activity finishes.
        if (speakerInfo == null || FunctionType.fromFunctionIndex(speakerInfo.channelCount) != FunctionType.FM) {
            getActivity().finish();
        }
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The settings menu is added only after a reply has reported an FM mode.
        if (fmMode != -1) {
            inflater.inflate(R.menu.ab_radio, menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        return createContentView(inflater, container, new LinearLayoutManager(context), new DividerItemDecoration(inflater.getContext(), 1 /* vertical */),
                R.layout.fragment_fm);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Opens the FM mode dialog for this speaker with this fragment as target and request
            // code 118.
            case R.id.fm_setting: {
                final FmModeDialog dialog = FmModeDialog.newInstance(speakerInfo.getDeviceId());
                dialog.setTargetFragment(this, 118);
                dialog.show(getActivity().getSupportFragmentManager(), "radio_signal_setting_dialog");
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is attached before subscribing, so the first reply already has a listener to
        // reach.
        presenter.attachView(this);
        presenter.subscribe();
        presenter.start();

        // Refreshes only the fragment's copy; the presenter keeps the SpeakerInfo from onCreate
        // for address filtering.
        speakerInfo = SpeakerManager.getInstance().findSpeakerByName(speakerId);

        if (speakerInfo != null && FunctionType.fromFunctionIndex(speakerInfo.channelCount) == FunctionType.FM) {
            if (speakerInfo.currentRadio != null) {
                // Shows the cached station right away, before the GET reply arrives.
                showCurrentInfo(speakerInfo.currentRadio);
            }
            presenter.sendRequest(speakerInfo.getAddress(), new RadioViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        } else {
            getActivity().finish();
        }
        // Runs even when the activity is finishing, so the empty-state listener is still set.
        showProgress();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unsubscribe();
        presenter.stop();
        presenter.detachView();
    }

}
