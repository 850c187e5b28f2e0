/*
 * Connects PasswordInputFragment's layout to its fields and handlers. The constructor looks up
 * each required view, casts it into the matching fragment field, and attaches listeners that call
 * back, onTextChanged, next and toggleCheckBox. Views that carry listeners are also kept here, so
 * unbind can detach exactly those listeners before it nulls the fragment fields. A missing or
 * wrongly typed view throws during construction, and a second unbind throws because target is
 * already cleared.
 */
package com.lge.media.lgsmartspeaker.setup.password;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

    public class PasswordInputFragment_ViewBinding implements Unbinder {
      private PasswordInputFragment target;

      /**
       * Kept only so unbind can remove the click listener set on this view.
       */
      private View buttonPreviousView;

      private View passwordView;

      /**
       * Held so unbind can remove this exact watcher, since removeTextChangedListener matches by
       * instance.
       */
      private TextWatcher passwordTextWatcher;

      private View buttonNextView;

      private View checkboxLayoutView;

      public PasswordInputFragment_ViewBinding(final PasswordInputFragment target, View source) {
          this.target = target;

          View view;
          // android.R.id.button1 is the previous button; the message string names both the field
          // and the method in any missing-view error.
          view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonPrevious' and method 'back'");
          target.buttonPrevious = Utils.castView(view, android.R.id.button1, "field 'buttonPrevious'", Button.class);
          buttonPreviousView = view;
          // The debouncing listener ignores a rapid repeat click, so a quick double tap calls back
          // only once.
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.back();
            }
          });
          target.bgPassword = Utils.findRequiredViewAsType(source, R.id.bg_ap_password, "field 'bgPassword'", RelativeLayout.class);
          view = Utils.findRequiredView(source, R.id.ap_password, "field 'password' and method 'onTextChanged'");
          target.password = Utils.castView(view, R.id.ap_password, "field 'password'", EditText.class);
          passwordView = view;
          // Only onTextChanged forwards, passing the full current text; the other two callbacks do
          // nothing.
          passwordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
              target.onTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
          };
          ((TextView) view).addTextChangedListener(passwordTextWatcher);
          target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.pass_layout, "field 'layoutPassword'", LinearLayout.class);
          target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_hide_pw, "field 'checkBox'", CheckBox.class);
          target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_password, "field 'scrollView'", ScrollView.class);
          // android.R.id.button2 is Next; its click runs next, which stores the password and moves
          // on.
          view = Utils.findRequiredView(source, android.R.id.button2, "field 'buttonNext' and method 'next'");
          target.buttonNext = Utils.castView(view, android.R.id.button2, "field 'buttonNext'", Button.class);
          buttonNextView = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.next();
            }
          });
          // The whole checkbox row is the click target, so a tap anywhere in it calls
          // toggleCheckBox.
          view = Utils.findRequiredView(source, R.id.checkbox_layout, "field 'checkboxLayout' and method 'toggleCheckBox'");
          target.checkboxLayout = Utils.castView(view, R.id.checkbox_layout, "field 'checkboxLayout'", LinearLayout.class);
          checkboxLayoutView = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.toggleCheckBox();
            }
          });
      }

      @Override
      public void unbind() {
          PasswordInputFragment  target = this.target;
          if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
          // Cleared first, so a repeated unbind fails at the check above.
          this.target = null;

          target.buttonPrevious = null;
          target.bgPassword = null;
          target.password = null;
          target.layoutPassword = null;
          target.checkBox = null;
          target.scrollView = null;
          target.buttonNext = null;
          target.checkboxLayout = null;

          // Listeners are removed before the view references are dropped, so these views no longer
          // call into the fragment.
          buttonPreviousView.setOnClickListener(null);
          buttonPreviousView = null;
          ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
          passwordTextWatcher = null;
          passwordView = null;
          buttonNextView.setOnClickListener(null);
          buttonNextView = null;
          checkboxLayoutView.setOnClickListener(null);
          checkboxLayoutView = null;
      }
    }
