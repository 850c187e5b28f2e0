/*
 * Lets the user pick a time zone from a dialog list and reports the choice back to a target
 * fragment. onCreate collects every available zone except those whose long name starts with GMT or
 * UTC, sorts them by raw offset, and reads the preselected ID from the arguments. The list adapter
 * checks the row whose ID equals selectedId, and both row taps and checkbox checks change
 * selectedId and redraw the list. OK looks the zone up again by selectedId and sends its long
 * name, short name and ID to the target fragment through onActivityResult.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

public class TimeZonePickerDialog extends MusicflowDialogFragment {

    /**
     * Orders zones by ascending raw offset; zones with equal offsets keep their order from
     * getAvailableIDs because Collections.sort is stable.
     */
    final private static Comparator<TimeZone> zoneComparator = (tz1, tz2) -> compareRawOffset(tz1, tz2);
    /**
     * Filled once in onCreate and then read by position from the adapter and both click handlers.
     */
    private ArrayList<TimeZone> zones = new ArrayList<>();
    /**
     * Only updated when the row matching selectedId is bound or its checkbox is checked. Until
     * then it stays 0. OK reports the zone named by selectedId.
     */
    private int selectedIndex;
    /**
     * ID of the checked zone, first taken from the "selected" argument and later changed by taps
     * or checks; the equals call in getView needs it to be non-null.
     */
    private String selectedId;
    private ArrayAdapter<TimeZone> adapter = null;

    private static int compareRawOffset(TimeZone tz1, TimeZone tz2) {
        // Raw offsets are milliseconds within about a day, so the difference cannot overflow. For
        // example, UTC-5 (-18,000,000) minus UTC+1 (3,600,000) is negative, which places the
        // western zone first.
        return tz1.getRawOffset() - tz2.getRawOffset();
    }

    public static TimeZonePickerDialog newInstance(String selected) {
        TimeZonePickerDialog instance = new TimeZonePickerDialog();
        Bundle args = new Bundle();
        args.putString("selected", selected);
        instance.setArguments(args);
        return instance;
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismissAllowingStateLoss();
    }

    private void setUpList(View view) {
        ListView list = view.findViewById(android.R.id.list);
        // The adapter reads zones directly, so rows follow the sorted order from onCreate.
        adapter = new ArrayAdapter<TimeZone>(getActivity(), R.layout.item_dialog_timezone_list, zones) {

            @Override
            public int getCount() {
                return zones.size();
            }

            @Override
            public int getViewTypeCount() {
                // With one view type per row, the list only hands back a recycled view for the
                // same position.
                return getCount();
            }

            // Each row uses its own view type, so the type doubles as the row position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @NonNull
            @Override
            public View getView(int position, View contentView, @NonNull ViewGroup container) {
                if (contentView == null ) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    contentView = inflater.inflate(R.layout.item_dialog_timezone_list, container, false);
                }
                CheckBox checkBox = contentView.findViewById(R.id.delete_checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // The tag carries the row position, so the check listener can find the row's zone
                // later.
                checkBox.setTag(getItemViewType(position));
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
                    // Unchecking does nothing, so the selection only moves when another box is
                    // checked; the redraw then unchecks the old row.
                    if (isChecked) {
                        selectedIndex = Integer.parseInt(buttonView.getTag().toString());
                        selectedId = zones.get(selectedIndex).getID();
                        adapter.notifyDataSetChanged();
                    }
                }));
                // The row whose ID matches selectedId is checked and also sets selectedIndex.
                if (selectedId.equals(zones.get(getItemViewType(position)).getID())) {
                    selectedIndex = position;
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                TextView text = contentView.findViewById(R.id.setting_list_item_title);
                // The title shows the long standard-time name, and the subtitle shows the short
                // name followed by the ID.
                text.setText(zones.get(position).getDisplayName(false, TimeZone.LONG));
                TextView subtitle = contentView.findViewById(R.id.setting_list_item_subtitle);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(zones.get(position).getDisplayName(false, TimeZone.SHORT) + ", " + zones.get(position).getID());
                // The delegate joins the text of the row's TextView children into one description
                // and wraps it in the label_selected string when the box is checked.
                contentView.findViewById(R.id.item_layout).setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        ArrayList<View> children = new ArrayList<>();
                        host.addChildrenForAccessibility(children);
                        StringBuilder contentDesc = new StringBuilder();
                        for (View child : children) {
                            if (child instanceof TextView) {
                                contentDesc.append(((TextView) child).getText());
                            }
                        }
                        info.setContentDescription(checkBox.isChecked() ? getContext().getString(R.string.label_selected, contentDesc.toString()) : contentDesc.toString());
                    }
                });
                return contentView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this::onZoneSelected);
    }

    private void onZoneSelected(AdapterView<?> parent, View view, int position, long id) {
        // Row taps only change selectedId; the redraw then checks the matching box, and getView
        // updates selectedIndex.
        selectedId = zones.get(position).getID();
        adapter.notifyDataSetChanged();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        Intent result = new Intent();
        // The zone is resolved from selectedId, not from selectedIndex.
        TimeZone selectedZone = TimeZone.getTimeZone(selectedId);
        result.putExtra("timezone_selection_name", selectedZone.getDisplayName(false, TimeZone.LONG));
        result.putExtra("timezone_selection_gmt", selectedZone.getDisplayName(false, TimeZone.SHORT));
        result.putExtra("timezone_selection_id", selectedZone.getID());
        // A target fragment must have been set on this dialog before OK is pressed, since the
        // result is delivered straight to it.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 112, result);
        dismissAllowingStateLoss();
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle(getResources().getString(R.string.settings_google_cast_timezone_manual));
        View dialogView = inflater.inflate(R.layout.dialog_common_list, null);
        // Without an inflated view, neither the list nor its adapter is created.
        if (dialogView != null) {
            setUpList(dialogView);
        }
        builder.setPositiveButton(android.R.string.ok, ((dialog, which) -> onOkClicked(dialog, which)));
        builder.setNegativeButton(android.R.string.cancel, ((dialog, which) -> onCancelClicked(dialog, which)));
        return dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedId = getArguments().getString("selected");
        String[] ids = TimeZone.getAvailableIDs();
        for (String id : ids) {
            TimeZone zone = TimeZone.getTimeZone(id);
            String longText = zone.getDisplayName(false, TimeZone.LONG);
            // Skip zones whose long name is only a raw GMT/UTC offset
            if (longText.indexOf("GMT") == 0 || longText.indexOf("UTC") == 0) {
                continue;
            } else {
                zones.add(zone);
            }
        }
        Collections.sort(zones, zoneComparator);
    }
}
