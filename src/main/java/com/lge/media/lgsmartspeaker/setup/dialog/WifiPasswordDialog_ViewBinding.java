/*
 * ButterKnife binding for WifiPasswordDialog. It looks up the background, the password field and
 * the show-password checkbox, and sets the dialog's fields. Each text change in the password field
 * is forwarded to onTextChanged, and each checkbox toggle to onCheckedChanged. unbind clears those
 * fields and detaches both listeners, and may be called only once.
 */
package com.lge.media.lgsmartspeaker.setup.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class WifiPasswordDialog_ViewBinding implements Unbinder {
    private WifiPasswordDialog target;

    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View checkBoxView;

    public WifiPasswordDialog_ViewBinding(final WifiPasswordDialog target, View source) {
        this.target = target;

        View view;
        target.bgPassword = Utils.findRequiredViewAsType(source, R.id.bg_ap_password, "field 'bgPassword'", RelativeLayout.class);
        // One view is both the password field and the source of text-change events, so it is
        // looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.ap_password, "field 'password' and method 'onTextChanged'");
        target.password = Utils.castView(view, R.id.ap_password, "field 'password'", EditText.class);
        // Kept, together with the watcher below, so that unbind can remove exactly this watcher.
        passwordView = view;
        // Only onTextChanged is forwarded, and it passes the whole new text s. beforeTextChanged
        // and afterTextChanged do nothing.
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        view = Utils.findRequiredView(source, R.id.checkbox_hide_pw, "field 'checkBox' and method 'onCheckedChanged'");
        target.checkBox = Utils.castView(view, R.id.checkbox_hide_pw, "field 'checkBox'", CheckBox.class);
        checkBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
    }

    @Override
    public void unbind() {
        WifiPasswordDialog target = this.target;
        // Throws if unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.bgPassword = null;
        target.password = null;
        target.checkBox = null;

        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
        checkBoxView = null;
    }
}
