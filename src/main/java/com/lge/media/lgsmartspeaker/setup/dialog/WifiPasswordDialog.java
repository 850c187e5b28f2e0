/*
 * Asks for the password of the Wi-Fi network named ssid and sends it back to the target fragment.
 * newInstance stores ssid, authType and the retry flag as arguments. createDialogView builds the
 * layout and buttons, and onStart resets the field and enables OK according to authType. OK and
 * Cancel only set passwordConfirmed and dismiss. onDismiss then reports RESULT_OK with ssid,
 * password and authType, or RESULT_CANCELED with a null intent. onStop also dismisses, so leaving
 * the screen reports a cancel unless OK was pressed first.
 */
package com.lge.media.lgsmartspeaker.setup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class WifiPasswordDialog extends MusicflowDialogFragment {

    public static final String TAG = WifiPasswordDialog.class.getSimpleName();

    /**
     * When true, the message view is shown; when false, it is hidden.
     */
    private boolean retry = false;
    private String ssid = null;
    /**
     * Default used only when there are no arguments. A null authType read from the arguments
     * counts as a secured network, since "OPEN".equalsIgnoreCase(null) is false.
     */
    private String authType = "OPEN";

    /**
     * Decides which result onDismiss reports. The buttons set it, and onStart resets it to false.
     */
    private volatile boolean passwordConfirmed = false;
    private InputMethodManager inputMethodManager;

    /**
     * These three fields are filled by WifiPasswordDialog_ViewBinding when ButterKnife.bind runs
     * in createDialogView.
     */
    RelativeLayout bgPassword;

    EditText password;

    CheckBox checkBox;

    public static WifiPasswordDialog newInstance(String ssid, String authType, boolean retry) {
        WifiPasswordDialog dialog = new WifiPasswordDialog();

        Bundle args = new Bundle();
        args.putString("wireless_ssid", ssid);
        args.putString("wireless_authentication_type", authType);
        args.putBoolean("arg_retry", retry);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            ssid = args.getString("wireless_ssid");
            authType = args.getString("wireless_authentication_type");
            retry = args.getBoolean("arg_retry");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Neither the back key nor an outside touch cancels the dialog, so it closes through the
        // buttons or onStop.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_ap_password, null);
        ButterKnife.bind(this, view);
        TextView apName = (TextView) view.findViewById(R.id.ap_ssid);
        apName.setText(ssid);
        builder.setTitle(R.string.home_ap_password_dialog_title);
        if (retry) {
            view.findViewById(R.id.message).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.message).setVisibility(View.GONE);
        }

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The password field is bound by this point, because ButterKnife.bind ran above.
        inputMethodManager.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);

        builder.setPositiveButton(android.R.string.ok, (dialog, i) -> onOkClick(dialog, i));
        builder.setNegativeButton(android.R.string.cancel, (dialog, i) -> onCancelClick(dialog, i));

        return view;
    }

    private void onOkClick(DialogInterface dialog, int which) {
        inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        passwordConfirmed = true;

        // Dismissing leads to onDismiss, which reads passwordConfirmed, so the flag has to be set
        // first.
        dismissAllowingStateLoss();
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        passwordConfirmed = false;

        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (passwordConfirmed) {
            Intent i = new Intent();
            i.putExtra("wireless_ssid", ssid);
            i.putExtra("wireless_password", password.getText().toString());
            i.putExtra("wireless_authentication_type", authType);
            // getTargetFragment() is used without a null check, so a target fragment must be set
            // before the dialog is shown.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        } else {
            // The keyboard is hidden again here because this branch is also reached through
            // onStop, where no button handler ran.
            inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins with an empty field. Clearing it also fires onTextChanged with empty
        // text.
        password.getText().clear();
        // For an open network ("OPEN" in any letter case), the field and the show-password box are
        // disabled and OK works at once. For other types, OK waits for onTextChanged.
        if ("OPEN".equalsIgnoreCase(authType)) {
            password.setEnabled(false);
            ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
            checkBox.setEnabled(false);
        } else {
            ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            checkBox.setEnabled(true);
        }
        passwordConfirmed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop makes onDismiss report a result even when the user leaves the screen
        // without pressing a button.
        dismissAllowingStateLoss();
    }

    protected void onTextChanged(CharSequence s) {
        if (!"OPEN".equalsIgnoreCase(authType)) {
            Button okButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
            // Fewer than 5 characters keep OK disabled: 4 characters disable it and 5 enable it.
            // Open networks skip this check entirely.
            if (s.toString().length() < 5) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!"OPEN".equalsIgnoreCase(authType)) {
            if (checked) {
                // Checked shows the password as plain text; unchecked masks it again.
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Places the cursor after the last character once the display mode has been switched.
            Selection.setSelection(password.getText(), password.length());
        }
    }

}
