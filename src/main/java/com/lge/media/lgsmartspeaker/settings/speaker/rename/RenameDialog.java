/*
 * Dialog fragment that edits a speaker name and hands the confirmed text back to its target
 * fragment. The name given to newInstance travels through the arguments into selectedName, which
 * prefills the field with the cursor at the end. The generated binding feeds each text change into
 * onTextChanged, which keeps OK disabled while the field is empty. OK and Cancel both hide the
 * keyboard and dismiss, and only OK reports the text to the target.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rename;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class RenameDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Package-private so the generated binding can assign it; null until the binding runs.
     */
    EditText mSpeakerNameEditText;

    /**
     * Fetched in onStart once the dialog exists; it stays null before that, so onTextChanged skips
     * it.
     */
    private Button okButton = null;

    private String selectedName = null;

    public static RenameDialog newInstance(String name) {
        RenameDialog dialog = new RenameDialog();
        Bundle extras = new Bundle();
        extras.putString("selected_name", name);
        dialog.setArguments(extras);

        return dialog;
    }

    /**
     * Forces the soft keyboard visible when the field gains focus; losing focus, or a missing
     * dialog or window, changes nothing.
     */
    private void setSoftInputOnFocus(View view, boolean hasFocus){

        if (hasFocus == false) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected View createDialogView(AlertDialog.Builder dialogBuilder) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        dialogBuilder.setTitle(R.string.settings_change_speaker_name);
        View dialog = inflater.inflate(R.layout.dialog_rename_speaker, null);
        // Must run before the field is used below, since it assigns mSpeakerNameEditText.
        ButterKnife.bind(this, dialog);

        if (TextUtils.isEmpty(selectedName) == false)
        {
            mSpeakerNameEditText.setText(selectedName);
            Editable text = mSpeakerNameEditText.getText();
            // Puts the cursor after the last character, e.g. at position 7 for a seven-character
            // name.
            Selection.setSelection(text, text.length());
        }

        mSpeakerNameEditText.setOnFocusChangeListener((view, hasFocus) -> {
            setSoftInputOnFocus(view, hasFocus);
        });

        // Both buttons route to onClick, which tells them apart by its which argument.
        dialogBuilder.setPositiveButton(android.R.string.ok, this);
        dialogBuilder.setNegativeButton(android.R.string.cancel, this);

        return dialog;
    }

    void clear() {
        mSpeakerNameEditText.setText("");
    }

    /**
     * Called on each edit through the binding's text watcher and once from onStart; an empty text
     * disables OK.
     */
    protected void onTextChanged(CharSequence text) {
        if (okButton != null) {
            okButton.setEnabled(text.length() != 0);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (getActivity() != null)
        {
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
            {
                // Hides the keyboard before the dialog closes, for either button.
                inputManager.hideSoftInputFromWindow(mSpeakerNameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }


        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                selectedName = mSpeakerNameEditText.getText().toString();

                if (getTargetFragment() != null) {
                    Intent output = new Intent();
                    output.putExtra("selected_name", selectedName);

                    // Delivers the typed name under the same key the arguments use, with result
                    // code 105; without a target fragment the name is only kept in selectedName.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 105, output);
                }
                // falls through: the dialog is dismissed after either button

            case DialogInterface.BUTTON_NEGATIVE:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            selectedName = args.getString("selected_name");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog != null) {
            // Back press no longer dismisses the dialog, which leaves the two buttons as the way
            // out.
            dialog.setCancelable(false);
            okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }

        if (mSpeakerNameEditText != null)
        {
            mSpeakerNameEditText.setFocusable(true);
            // Sets OK's initial enabled state from the prefilled text, since the watcher only
            // fires on later changes.
            onTextChanged(mSpeakerNameEditText.getText());
            mSpeakerNameEditText.requestFocus();
        }
    }
}
