/*
 * Shows the speakers passed in at creation as a list and finishes Wi-Fi setup from it. newInstance
 * puts the list in the arguments, and onCreate reads it back and builds the adapter and a request
 * sender. onCreateView then attaches the adapter to the inflated layout. A tone-test tap on a row
 * sends a test tone to that row's speaker. The button bound by the generated binding calls
 * confirm, which sends each speaker its name, logs a success event and closes the hosting
 * activity.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.TestToneRequest;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.ble.search.SpeakerSearchFragment;
import com.lge.media.lgsmartspeaker.setup.common.RegisteredSpeakerAdapter;
import com.lge.media.lgsmartspeaker.setup.common.SpeakerRequestSender;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.widget.recyclerview.ClickableViewHolder;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

/**
 * Fragment that shows the list of registered speakers
 * and finishes the Wi-Fi setup.
 */
public class RegisteredSpeakerListFragment extends WifiConnectFragment {
    public static final String TAG22 = SpeakerSearchFragment.class.getSimpleName();
    private ArrayList<SpeakerInfo> speakers;
    private RegisteredSpeakerAdapter adapter;
    private SpeakerRequestSender connector;

    public RegisteredSpeakerListFragment() {
    }


    /**
     * Uses the "smart_speaker" key that onCreate reads; a fragment made with the empty constructor
     * gets no arguments, so its speakers field stays null.
     */
    public static RegisteredSpeakerListFragment newInstance(final ArrayList<SpeakerInfo> speakers) {
        final RegisteredSpeakerListFragment fragment = new RegisteredSpeakerListFragment();
        final Bundle args = new Bundle();
        args.putSerializable("smart_speaker", speakers);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * True only for the release of the back key; the view's key listener returns this value, so
     * that release is consumed while other keys and the back press itself pass on.
     */
    private static boolean isBackKeyUp(final View v, final int keyCode, final KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP);
    }

    /**
     * Sends one SettingViewInfoRequest per speaker, in list order, carrying that speaker's current
     * name to that speaker's address, then logs the registration result.
     */
    void confirm() {
        for (SpeakerInfo speaker: speakers) {
            connector.sendRequest(
                    speaker.getAddress(),
                    new SettingViewInfoRequest.Data()
                            .setSpeakerName(speaker.name)
                            .build());
        }

        final Bundle params = new Bundle();
        params.putString("reg_status", "success");
        EventLogger.logControlEvent(params, "lg_mf2_control_wifi_reg");

        // When the fragment is detached getActivity returns null, so only the requests and the log
        // go out.
        if (getActivity() != null) {
            // go back to parent activity with a canceled result
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventLogger.logMonitorEvent("lg_mf2_monitoring_wifi_reg");

        final Bundle args = getArguments();
        if (args != null) {
            speakers = args.getParcelableArrayList("smart_speaker");
        }
        connector = new SpeakerRequestSender();

        adapter = new RegisteredSpeakerAdapter(getActivity(), speakers);
        // Plain clicks do nothing and long clicks return false, leaving them unconsumed; only
        // tone-test taps send a request.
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
                // position indexes the same list the adapter shows, so it picks the speaker whose
                // row was tapped.
                connector.sendRequest(
                        speakers.get(position).getAddress(),
                        new TestToneRequest());
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setup_wifi_registered_speakers, null);
        // Wires android.R.id.button1 to confirm through the generated binding, which throws if the
        // layout lacks that view.
        ButterKnife.bind(this, view);

        final TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setText(R.string.setup_connected_speaker_title);

        final Button next = (Button) view.findViewById(android.R.id.button1);
        next.setText(R.string.finish);

        final RecyclerView recycler = (RecyclerView) view.findViewById(android.R.id.list);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setHasFixedSize(false);

        // Key events reach only a focused view, so the view is made focusable in touch mode and
        // given focus before the key listener is set.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> isBackKeyUp(v, keyCode, event));

        return view;
    }
}
