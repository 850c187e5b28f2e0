/*
 * Lists BLE speakers from an earlier scan, connects to them through FoundSpeakerPresenter and lets
 * the user pick which ones to set up. Devices from the arguments or from a rescan go to the
 * presenter, which queues them as sessions in the shared BleConnectionManager. The adapter renders
 * that manager's connected-device list, and presenter callbacks drive onListUpdated and
 * onSearchFinished. navigatingAway marks a deliberate move to another screen; while it is false,
 * onStop disconnects everything and finishes the activity. Next moves to PasswordInputFragment
 * once at least one session is selected.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;
import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.setup.password.PasswordInputFragment;
import com.lge.media.lgsmartspeaker.widget.recyclerview.ClickableViewHolder;
import android.support.v7.widget.LinearLayoutManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class FoundSpeakerListFragment extends BleBaseFragment implements FoundSpeakerContract.FoundSpeakerView {
    public static final String TAG = "FoundSpeakerListFragment";
    private FoundSpeakerAdapter adapter;
    TextView maxCountTextView;
    /**
     * Set before opening the fail guide or the password step and cleared in onStart; it keeps
     * onStop and onDestroy from tearing the connections down.
     */
    private boolean navigatingAway = false;
    ProgressWheel progressWheel;
    private FoundSpeakerPresenter presenter;
    Button refreshButton;
    /**
     * True from refresh() until new results arrive or the fragment stops; while true,
     * onSearchFinished does nothing.
     */
    private boolean refreshing = false;
    /**
     * Raw devices from the arguments, plus rescan results; emptied by refresh().
     */
    private ArrayList<BleDevice> speakers;

    /**
     * Stores the list under "ble_speaker", the key that onCreate reads back.
     */
    public static FoundSpeakerListFragment newInstance(ArrayList<BleDevice> speakers) {
        FoundSpeakerListFragment foundSpeakerListFragment = new FoundSpeakerListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("ble_speaker", speakers);
        foundSpeakerListFragment.setArguments(arguments);
        return foundSpeakerListFragment;
    }

    // Releasing the back key leaves the setup flow.
    private boolean onKeyPressed(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        finishWithResult();
        return true;
    }

    /**
     * Opens the search-failure guide unless the activity is gone or finishing. Its result returns
     * to ConnectActivity.onActivityResult, which passes it on and finishes; navigatingAway keeps
     * onStop from tearing down first.
     */
    private void createConnectionFailedListener() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            navigatingAway = true;
            Intent intent = new Intent(getActivity(), ConnectionFailGuideActivity.class);
            intent.addFlags(65536);
            intent.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.SEARCH);
            intent.putExtra("type", 2);
            getActivity().startActivityForResult(intent, 6);
        }
    }

    /**
     * Counts sessions that are both connected and retryable; at 4 or more the max-count notice is
     * shown, for example 4 shows it and 3 leaves it unchanged. It is never hidden here; refresh()
     * hides it.
     */
    private void updateMaxCountVisibility() {
        int connectedItems = 0;

        for (BleSetupSession session : presenter.getSpeakers()) {
            if (session.isConnected() && session.isRetryable()) {
                ++connectedItems;
            }
        }

        if (connectedItems >= 4) {
            maxCountTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disconnects every session even when detached, then ends the setup activity with RESULT_OK if
     * one is attached.
     */
    private void finishWithResult() {
        presenter.clearSpeakers();
        if (getActivity() != null) {
            getActivity().setResult(-1);
            getActivity().finish();
        }

    }

    /**
     * Ignored during a refresh or while Bluetooth is off. A count of 0 opens the failure guide, 4
     * or more shows the max-count notice, and 1 to 3 only restores the refresh button.
     */
    @Override
    public void onSearchFinished(int connectedSpeakerCount) {
        if (!refreshing && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            setRefreshing(false);
            if (connectedSpeakerCount == 0) {
                createConnectionFailedListener();
            } else if (connectedSpeakerCount >= 4) {
                maxCountTextView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onSpeakersUpdated(ArrayList<BleDevice> bleSpeakerArrayList) {
        Log.e(TAG, "speaker updated!!!");
        Log.e(TAG, "bleSpeakerArrayList size :" + bleSpeakerArrayList.size());
        refreshing = false;
        if (bleSpeakerArrayList.isEmpty()) {
            setRefreshing(false);
            createConnectionFailedListener();
        } else {
            speakers.addAll(bleSpeakerArrayList);
            if (isAdded()) {
                adapter.notifyDataSetChanged();
            }

            presenter.setSearching(false);
            presenter.notifyListener(speakers);
        }

    }

    /**
     * Keeps exactly one of the refresh button and the progress wheel visible.
     */
    protected void setRefreshing(boolean value) {
        if (value) {
            refreshButton.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }

    }

    /**
     * Selected means finished. With at least one selected, the manager is paused, navigatingAway
     * is set and the password step replaces this fragment on the back stack; otherwise
     * createConnectionCallbacks is called.
     */
    void next() {
        int selectedCount = 0;

        for (BleSetupSession session : presenter.getSpeakers()) {
            Log.e(TAG, "isSelected : " + session.isFinished());
            if (session.isFinished()) {
                ++selectedCount;
            }
        }

        if (selectedCount > 0) {
            presenter.setSearching(true);
            navigatingAway = true;
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, PasswordInputFragment.newInstance(1), PasswordInputFragment.TAG20).addToBackStack((String) null).commitAllowingStateLoss();
            }
        } else {
            createConnectionCallbacks();
        }
    }

    /**
     * Re-reads the manager's current list on each update instead of relying on the reference the
     * adapter got in onCreate.
     */
    @Override
    public void onListUpdated() {
        if (isAdded()) {
            adapter.setSpeakers(presenter.getSpeakers());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_ble_found");
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            speakers = arguments.getParcelableArrayList("ble_speaker");
        }

        presenter = new FoundSpeakerPresenter(this);
        // The adapter and its listener are both set up here, before onCreateView builds any row,
        // which meets the adapter's rule that the listener exist before holders do.
        adapter = new FoundSpeakerAdapter(getActivity(), presenter.getSpeakers());
        adapter.setHasStableIds(true);
        // Devices passed in at launch start connecting at once: the manager is unpaused and given
        // the list.
        if (speakers != null && !speakers.isEmpty()) {
            presenter.setSearching(false);
            presenter.notifyListener(speakers);
        }

        adapter.setListener(new ClickableViewHolder.ClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, int position) {
                // The manager's list can shrink between binding and the click, so a stale position
                // is caught here instead of crashing.
                try {
                    presenter.toggleSpeaker(position);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onToneTestClick(View view, int position) {
                try {
                    presenter.activateSpeaker(position);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_setup_ble_found_speakers, null);
        ButterKnife.bind(this, rootView);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.ble_setup_found_speaker_title);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        // Disables item animations, so notifyDataSetChanged redraws rows directly.
        recyclerView.setItemAnimator(null);
        ((Button) rootView.findViewById(android.R.id.button1)).setText(R.string.back);
        ((Button) rootView.findViewById(android.R.id.button2)).setText(R.string.next);
        // The root must hold focus for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, keyEvent) -> {
            return this.onKeyPressed(v, keyCode, keyEvent);
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Connections survive only when moving on to another screen.
        if (!navigatingAway) {
            presenter.clearSpeakers();
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening stops in onStop, so on return the listener is re-registered and the list and
        // max-count notice are re-read to catch changes missed meanwhile.
        if (navigatingAway) {
            setRefreshing(false);
        }

        navigatingAway = false;
        presenter.startListening();
        onListUpdated();
        updateMaxCountVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping without a planned navigation ends the whole setup step.
        if (!navigatingAway) {
            finishWithResult();
        }

        refreshing = false;
        // The scan and the manager listener are stopped on every stop, planned or not.
        presenter.stopScan();
        presenter.stopListening();
    }

    /**
     * The flag is set first so that any end-of-search report before new results is ignored. Both
     * lists are then cleared, the progress wheel is shown, the scan restarts and the notice is
     * hidden.
     */
    void refresh() {
        refreshing = true;
        speakers.clear();
        setRefreshing(true);
        presenter.clearSpeakers();
        adapter.notifyDataSetChanged();
        presenter.stopScan();
        presenter.startScan();
        maxCountTextView.setVisibility(View.GONE);
    }

    /**
     * Does the same as the back key: disconnect, then finish with RESULT_OK.
     */
    void skip() {
        finishWithResult();
    }
}
