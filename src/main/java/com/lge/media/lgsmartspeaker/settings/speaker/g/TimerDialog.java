/*
 * Lets the user pick a timer value from a list and passes the choice to the target fragment.
 * onCreate loads the labels from timer_array, and createDialogView builds the list adapter over
 * them. Labels and values are matched by position. onItemClick sends the value under
 * "timer_result" with result code 106 and then dismisses the dialog.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.g;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TimerDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener {
    private int selectedTimer = -1;
    private int minutes10 = 10;
    private int minutes20 = 20;
    private int minutes30 = 30;
    private int minutes60 = 60;
    private int minutes90 = 90;
    private int minutes120 = 120;
    /**
     * Position n in the list maps to timerValues[n]; e.g. position 3 gives 30 and position 0 gives
     * -1. This means timer_array must have no more than seven entries, or a click on a later entry
     * would index past the array.
     */
    private int timerValues[] = {-1, minutes10, minutes20, minutes30, minutes60, minutes90, minutes120};
    private ArrayList<String> timerLabels = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TimerDialog.
     */
    public static TimerDialog newInstance() {
        return new TimerDialog();
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(R.string.set_timer);

        View view = inflater.inflate(R.layout.dialog_common_list, null);

        if (view != null) {
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(
                    new ArrayAdapter<String>(getActivity(), R.layout.item_settings_list, timerLabels) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Reuses recycled rows and inflates a new one only when none is given.
                            if (convertView == null) {
                                convertView = inflater.inflate(R.layout.item_settings_list, parent, false);
                            }

                            ((TextView) convertView.findViewById(R.id.setting_list_item_title)).setText(timerLabels.get(position));

                            return convertView;
                        }
                    }
            );
            listView.setOnItemClickListener(this);
        }

        builder.setPositiveButton(android.R.string.cancel, this);

        return view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    	if(which == DialogInterface.BUTTON_NEGATIVE)
    		dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the labels before the dialog view is built, so the adapter created in
        // createDialogView already sees the full list.
        timerLabels.addAll(Arrays.asList(getResources().getStringArray(R.array.timer_array)));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Without a target fragment the choice is dropped, but the dialog still closes.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("timer_result", timerValues[position]);
            getTargetFragment().onActivityResult(getTargetRequestCode(), 106, intent);
        }
        dismiss();
    }
}
