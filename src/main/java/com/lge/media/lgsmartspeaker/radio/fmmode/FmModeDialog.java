/*
 * Shows a single-choice dialog for a speaker's FM signal setting, with a stereo row and a mono
 * row. On start it connects a RadioInfoController to this dialog, sends a GET RadioViewInfoRequest
 * built with getFmMode, and redraws the list. Tapping a row sends a SET request that carries the
 * row position. When the controller receives a radio-info response for this speaker that contains
 * an FM mode, it calls refresh, and the adapter redraws each row's radio image from
 * speaker.temperature. onStart and onStop pair the controller's attach, init, start, stop and
 * release calls.
 */
package com.lge.media.lgsmartspeaker.radio.fmmode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.ArrayList;
import java.util.List;

public class FmModeDialog extends MusicflowDialogFragment implements AdapterView.OnItemClickListener,
        RadioView.RadioViewCallback {

    public static final String TAG = "a";

    private SpeakerInfo speaker;

    private FmModeAdapter adapter = null;

    private RadioInfoController radioController;

    /**
     * Backing list for the adapter, filled in onCreate with stereoMode then monoMode, so a row
     * position equals its mode value (0 stereo, 1 mono).
     */
    private List<Integer> modes = new ArrayList<>();

    private final int stereoMode = 0;
    private final int monoMode = 1;

    /**
     * The speaker is passed by name under the selected_speaker key and looked up again in
     * onCreate, so the name must be one SpeakerManager can find.
     */
    public static FmModeDialog newInstance(String speakerName) {
        FmModeDialog fmModeDialog = new FmModeDialog();

        Bundle args = new Bundle();

        args.putString("selected_speaker", speakerName);

        fmModeDialog.setArguments(args);

        return fmModeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment gets onCreate only once, so modes is filled once and its rows are
        // not added again on rotation.
        setRetainInstance(true);

        speaker = SpeakerManager.getInstance().findSpeakerByName(getArguments().getString("selected_speaker"));
        adapter = new FmModeAdapter(getActivity());
        radioController = new RadioInfoController(speaker);

        modes.add(stereoMode);
        modes.add(monoMode);

        // An unknown speaker name closes the dialog, but the adapter and controller have already
        // been created. onStart repeats the null check so the controller is not started without a
        // speaker.
        if (speaker == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (speaker == null) {
            dismissAllowingStateLoss();
        } else {
            // Attach and start come before the GET so that the message listener is already
            // registered when the speaker's reply can reach onResponse.
            radioController.attachView(this);
            radioController.init();
            radioController.start();

            radioController.sendRequest(speaker.getAddress(),
                                        new RadioViewInfoRequest.Data().getFmMode(
                                                speaker.temperature).build(SmartSpeakerRequest.COMMAND.GET));

            // Draws the rows from the value already held in speaker.temperature before any reply
            // arrives.
            refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reverses onStart: the view is detached and the message listener is removed, so responses
        // stop reaching a stopped dialog.
        radioController.detachView();
        radioController.stop();
        radioController.release();
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(getString(R.string.fm_signal_setting));
        View listRoot = inflater.inflate(R.layout.dialog_common_list, null);

        if (listRoot != null) {
            ListView listView = (ListView) listRoot.findViewById(android.R.id.list);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(FmModeDialog.this);
            // Single choice mode is set, but the visible selection comes from the radio images
            // that the adapter draws from speaker.temperature.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> FmModeDialog.dismissDialog(dialog, which));

        return listRoot;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position doubles as the mode value because modes holds 0 then 1, so tapping the second
        // row sends setFmMode(1), the mono mode. No redraw happens here; the rows change only when
        // refresh is called.
        if (position >= 0) {
            radioController.sendRequest(speaker.getAddress(),
                                        new RadioViewInfoRequest.Data().setFmMode(
                                                position).build(SmartSpeakerRequest.COMMAND.SET));
        }
    }

    @Override
    public void refresh() {
        // Skips the redraw when the fragment is not attached, because a response can arrive after
        // the dialog has left its activity.
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
        // A retry request simply closes the dialog.
        dismissAllowingStateLoss();
    }

    /**
     * Adapter over the shared modes list; each row gets a title, a radio image and a spoken
     * description derived from the row's mode.
     */
    private class FmModeAdapter extends ArrayAdapter<Integer> {
        private FmModeAdapter(Context context) {
            super(context, R.layout.item_dialog_function_list, modes);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // Rows are recycled through convertView, so every value below is set again on each
                // bind.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_function_list, parent, false);
            }

            // Without a speaker the row is returned unbound.
            if (speaker == null) {
                return view;
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            Button radioButton = (Button) view.findViewById(R.id.radio_button);

            LinearLayout container = (LinearLayout) view.findViewById(R.id.item_layout);

            if (modes.get(position) == stereoMode) {
                title.setText(getString(R.string.fm_stereo));
            } else if (modes.get(position) == monoMode) {
                title.setText(getString(R.string.fm_mono));
            }

            // The row whose mode equals speaker.temperature gets the on image; when temperature is
            // 1, that is the mono row.
            if (speaker.temperature == modes.get(position)) {
                radioButton.setBackground(getActivity().getDrawable(R.drawable.btn_music_list_radio_on));
            } else {
                radioButton.setBackground(getActivity().getDrawable(R.drawable.btn_music_list_radio_off));
            }

            // A new delegate is set on each bind. It reads speaker.temperature when accessibility
            // asks for the node, so the spoken state follows the current value rather than the
            // value at bind time.
            container.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    ArrayList<View> views = new ArrayList<View>();
                    host.addChildrenForAccessibility(views);
                    StringBuilder contentDescriptionBuilder = new StringBuilder();

                    // Joins the text of the row's TextView children with no separator.
                    for (View view : views) {
                        if (view instanceof TextView) {
                            contentDescriptionBuilder.append(((TextView) view).getText());
                        }
                    }

                    String contentDescription = contentDescriptionBuilder.toString();

                    // The selected row's text is wrapped with the label_selected format string.
                    if (speaker.temperature == modes.get(position)) {
                        contentDescription = getContext().getString(R.string.label_selected, contentDescription);
                    }

                    info.setContentDescription(contentDescription);
                }
            });

            return view;
        }
    }
}
