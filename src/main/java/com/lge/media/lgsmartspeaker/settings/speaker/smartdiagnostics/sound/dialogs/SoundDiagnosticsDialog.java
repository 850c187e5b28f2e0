/*
 * Shows a dialog that compares each sound setting the speaker reports now with its initial value
 * from a SoundSettings snapshot, with one row each for function, volume, mute and woofer. onCreate
 * reads the speaker name and snapshot from the arguments set by newInstance and looks up the
 * speaker, dismissing the dialog if none is found. createDialogView then fills only the rows whose
 * snapshot value is present. Pressing OK reports back to the target fragment through
 * onActivityResult before dismissing, while Cancel only dismisses.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.model.SoundSettings;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;

public class SoundDiagnosticsDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener {


    public static final String TAG = "SoundDiagnosticsDialog";
    TextView functionTextView;
    TextView volumeTextView;
    TextView muteTextView;
    TextView wooferTextView;

    TextView functionDefaultTextView;
    TextView volumeDefaultTextView;
    TextView muteDefaultTextView;
    TextView wooferDefaultTextView;


    LinearLayout functionLayout;
    LinearLayout volumeLayout;
    LinearLayout muteLayout;
    LinearLayout wooferLayout;

    /**
     * Snapshot of initial values; a null member keeps its row untouched in createDialogView.
     */
    private SoundSettings initData;
    /**
     * Looked up in onCreate and stays null when no speaker matches the name, which leads to
     * dismissal.
     */
    private SpeakerInfo speaker = null;

    /**
     * These bundle keys must match those read in onCreate. The snapshot travels as a Serializable
     * so it survives recreation of the fragment.
     */
    public static SoundDiagnosticsDialog newInstance(String selectedSpeaker, SoundSettings soundSettings) {
        SoundDiagnosticsDialog fragment = new SoundDiagnosticsDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", selectedSpeaker);
        args.putSerializable("init_data", soundSettings);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Current values are shown in brackets, so 12 becomes [12], which sets them apart from the
     * default line.
     */
    private String wrapInBrackets(String text) {
        return "[" + text + "]";
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(getString(R.string.diagnostics_sound));

        View subView = inflater.inflate(R.layout.dialog_sound_diagnostics, null);
        // Binding must happen before any field below is used; it fills the twelve view fields
        // through the generated binding class.
        ButterKnife.bind(this, subView);

        // Each row is made visible only when its snapshot value is present; with no speaker, no
        // row is touched.
        if (speaker != null) {
            if (initData.function != null) {
                // The current function index comes from speaker.channelCount and the initial one
                // from initData.function. Both go through resolveFunction so that optical and HDMI
                // titles reflect the inputs in the speaker's channelMap.
                FunctionType currentFunction = resolveFunction(FunctionType.fromFunctionIndex(speaker.channelCount));
                FunctionType initFunction = resolveFunction(FunctionType.fromFunctionIndex(initData.function));

                functionLayout.setVisibility(View.VISIBLE);
                functionTextView.setText(wrapInBrackets(getString(currentFunction.titleRes)));
                functionDefaultTextView.setText(getString(R.string.diagnostics_function_default, getString(initFunction.titleRes)));
                // The label, current value and initial value are joined into one description so a
                // screen reader reads the whole row at once.
                functionLayout.setContentDescription(getString(R.string.label_sound_diagnostics_init,
                        getString(R.string.diagnostics_function),
                        getString(currentFunction.titleRes),
                        getString(initFunction.titleRes)
                ));

            }

            if (initData.volume != null) {
                volumeLayout.setVisibility(View.VISIBLE);
                // The current volume shown is speaker.brightness; the default line uses
                // initData.volume.
                volumeTextView.setText(wrapInBrackets(String.valueOf(speaker.brightness)));
                volumeDefaultTextView.setText(getString(R.string.diagnostics_volume_default, initData.volume));
                volumeLayout.setContentDescription(getString(R.string.label_sound_diagnostics_init,
                        getString(R.string.diagnostics_volume),
                        String.valueOf(speaker.brightness),
                        String.valueOf(initData.volume)
                ));
            }

            if (initData.mute != null) {
                muteLayout.setVisibility(View.VISIBLE);
                // speaker.powerOn is shown as the current mute state, as On or Off.
                muteTextView.setText(wrapInBrackets(speaker.powerOn ? getString(R.string.on) : getString(R.string.off)));
                muteDefaultTextView.setText(getString(R.string.diagnostics_mute_default, initData.mute ? getString(R.string.on) : getString(R.string.off)));
                // Reuses the bracketed text already set on muteTextView, so the spoken current
                // value includes the brackets.
                muteLayout.setContentDescription(getString(R.string.label_sound_diagnostics_init,
                     getString(R.string.diagnostics_mute),
                        muteTextView.getText(),
                        initData.mute ? getString(R.string.on) : getString(R.string.off)
                ));
            }

            // A wooferLevel of -1 is treated like null, so the row stays hidden. The same rule in
            // SoundDiagnosticsFragment.onDiagInfo decides whether a woofer is connected.
            if (initData.wooferLevel != null && initData.wooferLevel != -1) {
                wooferLayout.setVisibility(View.VISIBLE);
                // Both shown values add speaker.trebleLevel. With contrastLevel 4, trebleLevel 2
                // and wooferLevel 6, the row reads [6] now and 8 as the default.
                wooferTextView.setText(wrapInBrackets(String.valueOf(speaker.contrastLevel + speaker.trebleLevel)));
                wooferDefaultTextView.setText(getString(R.string.diagnostics_woofer_default, initData.wooferLevel + speaker.trebleLevel));
                wooferLayout.setContentDescription(getString(R.string.label_sound_diagnostics_init,
                        getString(R.string.diagnostics_woofer),
                        String.valueOf(speaker.contrastLevel + speaker.trebleLevel),
                        String.valueOf(initData.wooferLevel + speaker.trebleLevel)
                ));
            }
        }


        // Both buttons route to onClick in this class.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        builder.setView(subView);

        return subView;
    }

    /**
     * Optical and HDMI constants get their title resource updated according to the FunctionType
     * check on the speaker's channelMap. updateTitleRes is called on the enum constant itself,
     * which every user of that constant shares. Other types pass through unchanged. The method
     * reads speaker, so it relies on onCreate having found one.
     */
    public FunctionType resolveFunction(FunctionType type) {
        switch (type) {
            case OPTICAL1:
            case OPTICAL2:
                type.updateTitleRes(FunctionType.hasMultipleOptical(speaker.channelMap));
                return type;

            case HDMI1:
            case HDMI2:
            case HDMI3:
                type.updateTitleRes(FunctionType.hasMultipleHdmi(speaker.channelMap));
                return type;

            default:
                return type;
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button code does nothing.
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:
                dismissAllowingStateLoss();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                // Sends the request code given in setTargetFragment, result code 115 and no data;
                // SoundDiagnosticsFragment checks only the request code. Without a target fragment
                // the dialog simply closes.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 115, null);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps speaker and initData across configuration changes.
        setRetainInstance(true);

        if (getArguments() != null) {
            String speakerName = getArguments().getString("selected_speaker");
            speaker = SpeakerManager.getInstance().findSpeakerByName(speakerName);
            initData = (SoundSettings) getArguments().getSerializable("init_data");
        }

        // This also covers missing arguments, since speaker then stays null.
        if (speaker == null)
            dismissAllowingStateLoss();
    }
}
