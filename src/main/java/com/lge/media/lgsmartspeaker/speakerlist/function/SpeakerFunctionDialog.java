/*
 * Shows a speaker's selectable input functions as a single-choice list dialog and returns the
 * tapped one to the target fragment. newInstance stores the speaker name. onCreate builds an
 * index-to-FunctionType lookup, resolves the speaker, and creates the adapter and a
 * FunctionPresenter. onStart attaches the presenter, asks the speaker for its function info and
 * fills the list at once. The presenter then calls onFunctionListChanged to rebuild
 * visibleFunctions from the channel map, or onCurrentFunctionChanged to redraw the radio marks,
 * until onStop detaches and unregisters it.
 */
package com.lge.media.lgsmartspeaker.speakerlist.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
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
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakerFunctionDialog extends MusicflowDialogFragment implements AdapterView.OnItemClickListener, FunctionDialogContract.Listener {
    public static final String TAG = "a";
    private FunctionAdapter adapter = null;
    private FunctionPresenter presenter;

    private SpeakerInfo selectedSpeaker;
    /**
     * Lookup from function index to constant, filled once in onCreate. A row whose index has no
     * entry shows no title and cannot be selected.
     */
    private SparseArray<FunctionType> functionsByIndex = new SparseArray<>();
    /**
     * Indexes of the rows shown, in channel-map order. It is the adapter's backing list, so it is
     * changed in place and never replaced.
     */
    private List<Integer> visibleFunctions = new ArrayList<>();

    /**
     * Only the speaker's name travels in the arguments; onCreate looks the speaker up again
     * through SpeakerManager.
     */
    public static SpeakerFunctionDialog newInstance(String speaker) {
        SpeakerFunctionDialog dialog = new SpeakerFunctionDialog();

        Bundle args = new Bundle();
        args.putString("selected_speaker", speaker);
        dialog.setArguments(args);

        return dialog;
    }

    private class FunctionAdapter extends ArrayAdapter<Integer> {
        private FunctionAdapter(Context context) {
            // Passing visibleFunctions as the backing list lets onFunctionListChanged refill it
            // and then simply notify the adapter.
            super(context, R.layout.item_dialog_function_list, visibleFunctions);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_function_list, parent, false);
            }

            if (null == selectedSpeaker) {
                return convertView;
            }
            final TextView titleTextView = (TextView) convertView.findViewById(R.id.title);

            // The row position indexes visibleFunctions, and the value found there indexes
            // functionsByIndex.
            final FunctionType function = functionsByIndex.get(visibleFunctions.get(position));
            if (function != null) {
                switch (function) {
                    case OPTICAL1:
                    case OPTICAL2: {
                        // Rewrites the shared constant's title before it is read below. The
                        // optical and HDMI labels therefore depend on how many such inputs this
                        // speaker's channel map lists.
                        boolean hasMulti = FunctionType.hasMultipleOptical(selectedSpeaker.channelMap);
                        function.updateTitleRes(hasMulti);
                        break;
                    }
                    case HDMI1:
                    case HDMI2:
                    case HDMI3: {
                        boolean hasMulti = FunctionType.hasMultipleHdmi(selectedSpeaker.channelMap);
                        function.updateTitleRes(hasMulti);
                        break;
                    }

                }

                titleTextView.setText(function.titleRes);
                LinearLayout layoutItem = (LinearLayout) convertView.findViewById(R.id.item_layout);
                layoutItem.setAccessibilityDelegate(new View.AccessibilityDelegate(){
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Marks the row as selected for screen readers under the same rule as the
                        // radio drawable below. The rule holds when the row's index equals
                        // channelCount, or when the row is OPTICAL_HDMIARC and channelCount is the
                        // index of LG_OPTICAL, OPTICAL1, OPTICAL2, ARC or EARC.
                        if (selectedSpeaker.channelCount == visibleFunctions.get(position)
                            || (function == FunctionType.OPTICAL_HDMIARC
                                && ((selectedSpeaker.channelCount == FunctionType.LG_OPTICAL.functionIndex)
                                    || (selectedSpeaker.channelCount == FunctionType.OPTICAL1.functionIndex)
                                    || (selectedSpeaker.channelCount == FunctionType.OPTICAL2.functionIndex)
                                    || (selectedSpeaker.channelCount == FunctionType.ARC.functionIndex)
                                    || (selectedSpeaker.channelCount == FunctionType.EARC.functionIndex)))) {
                            String contentDescription = getString(R.string.label_selected, getString(function.titleRes));
                            info.setContentDescription(contentDescription);
                        }
                    }
                });

            }

            Button btn = (Button) convertView.findViewById(R.id.radio_button);
            if (getActivity() != null) {
                // The combined optical/HDMI ARC entry is shown as selected while any of its inputs is active
                if (selectedSpeaker.channelCount == visibleFunctions.get(position)
                    ||
                    (
                        selectedSpeaker.channelCount == FunctionType.LG_OPTICAL.functionIndex ? (
                            function == FunctionType.OPTICAL_HDMIARC
                        ) : (
                            function == FunctionType.OPTICAL_HDMIARC
                        ) && (
                            (selectedSpeaker.channelCount == FunctionType.OPTICAL1.functionIndex)
                                || (selectedSpeaker.channelCount == FunctionType.OPTICAL2.functionIndex)
                                || (selectedSpeaker.channelCount == FunctionType.ARC.functionIndex)
                                || (selectedSpeaker.channelCount == FunctionType.EARC.functionIndex)
                        )
                    )
                ) {
                    // Traced: with channelCount 16, the LG_OPTICAL row matches directly and the
                    // OPTICAL_HDMIARC row matches through the first branch, so both get the on
                    // drawable. With channelCount 7, only OPTICAL_HDMIARC is on, because an ARC
                    // row is never listed.
                    btn.setBackground(getActivity().getDrawable(R.drawable.btn_music_list_radio_on));
                } else {
                    btn.setBackground(getActivity().getDrawable(R.drawable.btn_music_list_radio_off));
                }
            }

            return convertView;
        }
    }

    /**
     * Sends the picked function index to the target fragment, with the target's request code and
     * result code 100, and then dismisses the dialog found under the tag
     * function_selection_dialog. Nothing happens when no fragment has that tag.
     */
    private void selectItem(int position) {
        if (null == selectedSpeaker) {
            return;
        }

        if (getActivity() != null && functionsByIndex.get(visibleFunctions.get(position)) != null) {
            final Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("function_selection_dialog");
            if (dialog != null) {
                SpeakerFunctionDialog sfd = (SpeakerFunctionDialog) dialog;

                if (getTargetFragment() != null) {
                    final Intent intent = new Intent();
                    intent.putExtra("selected_speaker", selectedSpeaker);
                    intent.putExtra("selected_function", functionsByIndex.get(visibleFunctions.get(position)).functionIndex);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 100, intent);
                }
                sfd.dismiss();
            }
        }
    }

    /**
     * Close-button handler. It only dismisses, so no result reaches the target fragment.
     */
    private static void dismissDialog(final DialogInterface dialogInterface, final int id) {
        dialogInterface.dismiss();
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createDialogView(AlertDialog.Builder builder) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle(R.string.function);
        // Inflated without a parent because the dialog builder places the view.
        final View layout = inflater.inflate(R.layout.dialog_common_list, null);

        if (layout != null) {
            final ListView functionListView = (ListView) layout.findViewById(android.R.id.list);
            functionListView.setAdapter(adapter);
            functionListView.setOnItemClickListener(this);
            // Single choice mode does not draw the selection by itself; getView sets each radio
            // drawable from the speaker's current function.
            functionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        builder.setNegativeButton(R.string.close, (dialog, which) -> SpeakerFunctionDialog.dismissDialog(dialog, which));
        return layout;
    }

    @Override
    public void onRetry() {
        // dismissAllowingStateLoss also works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onFunctionListChanged() {
        if (isAdded()) {

            // With no speaker or no channel map, the previous rows are kept and only redrawn.
            if (selectedSpeaker != null && selectedSpeaker.channelMap != null) {
                visibleFunctions.clear();

                // USB is listed only while it is the current function
                for (int index : selectedSpeaker.channelMap) {
                    // Example: a channel map {0, 1, 7, 15, 18} with channelCount 0 yields rows 0,
                    // 1 and 15. ARC (7) is never listed, and USB (18) is dropped because it is not
                    // current. EARC, C4A and unknown indexes are never listed either.
                    if (index == FunctionType.WIFI.functionIndex
                        || index == FunctionType.BLUETOOTH.functionIndex
                        || index == FunctionType.PORTABLE.functionIndex
                        || index == FunctionType.AUX.functionIndex
                        || index == FunctionType.OPTICAL1.functionIndex
                        || index == FunctionType.HDMI1.functionIndex
                        || index == FunctionType.OPTICAL2.functionIndex
                        || index == FunctionType.HDMI2.functionIndex
                        || index == FunctionType.HDMI3.functionIndex
                        || index == FunctionType.LGTV.functionIndex
                        || index == FunctionType.MIC.functionIndex
                        || index == FunctionType.OPTICAL_HDMIARC.functionIndex
                        || index == FunctionType.LG_OPTICAL.functionIndex
                        || index == FunctionType.FM.functionIndex
                        || index == FunctionType.USB_FOR_BROWSING.functionIndex
                        || (index == FunctionType.USB.functionIndex && (selectedSpeaker.channelCount == FunctionType.USB.functionIndex))
                    ) {
                        visibleFunctions.add(index);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCurrentFunctionChanged() {
        // Only the radio marks and labels change, so the existing rows are redrawn without being
        // rebuilt.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes, so onCreate, including the lookup
        // filling below, runs once per instance rather than on each activity re-creation.
        setRetainInstance(true);

        for (FunctionType function : FunctionType.values()) {
            // Indexes rise in declaration order, which suits SparseArray.append's fast path for
            // keys added in ascending order.
            this.functionsByIndex.append(function.functionIndex, function);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedSpeaker = SpeakerManager.getInstance().findSpeakerByName(bundle.getString("selected_speaker"));
        }

        adapter = new FunctionAdapter(getActivity());
        // Created even for a null speaker; onStart then dismisses the dialog before the presenter
        // is used.
        presenter = new FunctionPresenter(selectedSpeaker);

        if (selectedSpeaker == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectItem(position);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (selectedSpeaker == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The view is attached and the listener registered before the request goes out, so
        // onResponse does not drop the reply.
        presenter.attachView(this);
        presenter.init();
        presenter.startListening();

        presenter.sendRequest(selectedSpeaker.getAddress(), new FunctionViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        // Builds the rows from the speaker's stored channel map immediately instead of waiting for
        // the reply.
        onFunctionListChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reverses onStart, so no callback reaches this dialog while it is stopped.
        presenter.detachView();
        presenter.stopListening();
        presenter.release();
    }
}
