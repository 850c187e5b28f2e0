/*
 * Shows the speakers that finished BLE registration and lets the user play a test tone on each,
 * retry, or finish. newInstance packs the list and a failure flag into arguments. onCreate unpacks
 * them and builds the adapter and its tone-test listener. onCreateView fills the screen, and the
 * generated binding wires button1 to retry and button2 to confirm. The speakers list is shared by
 * reference with the adapter, so both read the same items. The hosting activity learns the choice
 * from the result code: RESULT_OK after retry, RESULT_CANCELED after confirm.
 */
package com.lge.media.lgsmartspeaker.setup.ble.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.TestToneRequest;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.common.RegisteredSpeakerAdapter;
import com.lge.media.lgsmartspeaker.setup.common.SpeakerRequestSender;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.widget.recyclerview.ClickableViewHolder;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

public class RegisteredSpeakerListFragment extends WifiConnectFragment {

    public static final String TAG = RegisteredSpeakerListFragment.class.getSimpleName();

    private SpeakerRequestSender requestSender;
    private ArrayList<SpeakerInfo> speakers;
    private RegisteredSpeakerAdapter adapter;

    /**
     * Set from the arguments. When true, the retry row is made visible in onCreateView; when
     * false, the layout's own visibility is left as it is.
     */
    private boolean failedSpeaker = false;
    /**
     * Filled by RegisteredSpeakerListFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so both are null before that.
     */
    LinearLayout retryLayout;
    TextView connectedTextView;

    public static RegisteredSpeakerListFragment newInstance(ArrayList<SpeakerInfo> speakers, boolean failedSpeaker) {
        RegisteredSpeakerListFragment fragment = new RegisteredSpeakerListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("smart_speaker", speakers);
        bundle.putBoolean("failed_speaker", failedSpeaker);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        EventLogger.logMonitorEvent("lg_mf2_monitoring_ble_reg");

        Bundle args = getArguments();
        if (args != null) {
            speakers = args.getParcelableArrayList("smart_speaker");
            failedSpeaker = args.getBoolean("failed_speaker");
        }

        // Created before the listener below, which captures it to send tone-test requests.
        requestSender = new SpeakerRequestSender();
        adapter = new RegisteredSpeakerAdapter(getActivity(), speakers);
        // Item ids come from RegisteredSpeakerAdapter.getItemId, which returns the position, so
        // row 0 has id 0 and row 1 has id 1.
        adapter.setHasStableIds(true);
        adapter.setClickListener(new ClickableViewHolder.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onToneTestClick(View view, int position) {
                // The position indexes the same list the adapter draws from, so tapping the tone
                // button on row 2 sends a TestToneRequest to the address of speakers.get(2).
                requestSender.sendRequest(speakers.get(position).getAddress(), new TestToneRequest());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_ble_registered_speakers, null);
        // Binding here sets retryLayout and connectedTextView and attaches the retry and confirm
        // click handlers. retryLayout must be bound before the failedSpeaker check below uses it.
        ButterKnife.bind(this, view);

        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setText(R.string.setup_connected_speaker_title);

        Button retry = (Button) view.findViewById(android.R.id.button1);
        retry.setText(R.string.retry);

        Button confirm = (Button) view.findViewById(android.R.id.button2);
        confirm.setText(R.string.finish);

        if (failedSpeaker) {
            retryLayout.setVisibility(View.VISIBLE);
        }

        String statusMessge = "";
        // Zero or one speaker both take the singular message. For three speakers, the plural
        // string gets 3 as its argument.
        if (speakers.size() > 1) {
            statusMessge = getString(R.string.more_than_one_speaker_complete_connection, speakers.size());
        } else {
            statusMessge = getString(R.string.one_speaker_complete_connection);
        }
        // This is the same view that the binding stores in connectedTextView.
        TextView complete_message = (TextView) view.findViewById(R.id.connected_text);
        complete_message.setText(statusMessge);

        RecyclerView listView = (RecyclerView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setHasFixedSize(false);
        // With no item animator, rows change without animation.
        listView.setItemAnimator(null);

        // Consume the back key release so the screen cannot be left with it
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> isBackKeyUp(v, keyCode, event));

        return view;
    }

    /**
     * Returns true only for the release of the back key. The press (ACTION_DOWN) returns false and
     * passes through.
     */
    private static boolean isBackKeyUp(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Bound to button1. Reports RESULT_OK and closes the hosting activity; when the fragment is
     * detached, getActivity() is null and nothing happens.
     */
    void retry() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    void confirm() {

        // Sends each registered speaker one SettingViewInfoRequest carrying its current name,
        // before logging and closing.
        for (SpeakerInfo speaker : speakers) {
            SettingViewInfoRequest.Data data = new SettingViewInfoRequest.Data().setSpeakerName(speaker.name);

            requestSender.sendRequest(speaker.getAddress(), data.build());
        }
        Bundle data = new Bundle();
        data.putString("reg_status", "success");
        // Logged as success whatever happens to the requests above, since sendRequest is void and
        // returns nothing to check.
        EventLogger.logControlEvent(data, "lg_mf2_control_ble_reg");
        if (getActivity() != null) {
            // RESULT_CANCELED here, unlike RESULT_OK in retry, is what lets the caller tell finish
            // from retry.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }
}
