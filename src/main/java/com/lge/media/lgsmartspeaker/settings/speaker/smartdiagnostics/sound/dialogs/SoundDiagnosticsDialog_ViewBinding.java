/*
 * Generated ButterKnife binding that fills the dialog's twelve view fields from the inflated
 * layout when createDialogView calls ButterKnife.bind.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class SoundDiagnosticsDialog_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can release it.
   */
  private SoundDiagnosticsDialog target;

  public SoundDiagnosticsDialog_ViewBinding(SoundDiagnosticsDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type, so the
    // dialog layout must contain all twelve ids with these widget types.
    target.functionTextView = Utils.findRequiredViewAsType(source, R.id.function_textview, "field 'functionTextView'", TextView.class);
    target.volumeTextView = Utils.findRequiredViewAsType(source, R.id.volume_textview, "field 'volumeTextView'", TextView.class);
    target.muteTextView = Utils.findRequiredViewAsType(source, R.id.mute_textview, "field 'muteTextView'", TextView.class);
    target.wooferTextView = Utils.findRequiredViewAsType(source, R.id.woofer_textview, "field 'wooferTextView'", TextView.class);
    target.functionDefaultTextView = Utils.findRequiredViewAsType(source, R.id.function_default_textview, "field 'functionDefaultTextView'", TextView.class);
    target.volumeDefaultTextView = Utils.findRequiredViewAsType(source, R.id.volume_default_textview, "field 'volumeDefaultTextView'", TextView.class);
    target.muteDefaultTextView = Utils.findRequiredViewAsType(source, R.id.mute_default_textview, "field 'muteDefaultTextView'", TextView.class);
    target.wooferDefaultTextView = Utils.findRequiredViewAsType(source, R.id.woofer_default_textview, "field 'wooferDefaultTextView'", TextView.class);
    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'functionLayout'", LinearLayout.class);
    target.volumeLayout = Utils.findRequiredViewAsType(source, R.id.volume_layout, "field 'volumeLayout'", LinearLayout.class);
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.mute_layout, "field 'muteLayout'", LinearLayout.class);
    target.wooferLayout = Utils.findRequiredViewAsType(source, R.id.woofer_layout, "field 'wooferLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Only the reference to the dialog is dropped; the dialog's view fields keep the views
    // assigned in the constructor.
    this.target = null;
  }
}
