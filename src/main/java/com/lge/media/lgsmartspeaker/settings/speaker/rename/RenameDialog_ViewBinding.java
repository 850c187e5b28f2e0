/*
 * Generated ButterKnife binding that connects the rename dialog to its layout: it assigns the name
 * field, forwards each text change to the dialog's onTextChanged, and routes clear-button clicks
 * to clear through a debouncing listener. unbind undoes all of this and can succeed only once per
 * binding.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rename;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class RenameDialog_ViewBinding implements Unbinder {
  private RenameDialog target;

  private View speakerNameEditView;

  private TextWatcher speakerNameTextWatcher;

  private View clearButtonView;

  public RenameDialog_ViewBinding(RenameDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.speaker_name_edit, "field 'mSpeakerNameEditText' and method 'onTextChanged'");
    target.mSpeakerNameEditText = Utils.findRequiredViewAsType(view, R.id.speaker_name_edit, "field 'mSpeakerNameEditText'", EditText.class);
    speakerNameEditView = view;
    speakerNameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback forwards, and the text passed is the field's full current content.
        target.onTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(speakerNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'clear'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
  }

  @Override
  public void unbind() {
    RenameDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field reference is cleared and both listeners are detached, so later edits or clicks no
    // longer reach the dialog.
    target.mSpeakerNameEditText = null;

    ((TextView) speakerNameEditView).removeTextChangedListener(speakerNameTextWatcher);
    speakerNameTextWatcher = null;
    speakerNameEditView = null;

    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
