package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.lge.media.lgsmartspeaker.R;

/**
 * Assigns the dialog's package-private fields. Each of the function, volume, mute and woofer rows
 * gets its current-value text, its default text and its container layout.
 */
public class SoundDiagnosticsDialog_ViewBinding implements Unbinder {
  private SoundDiagnosticsDialog target;

  public SoundDiagnosticsDialog_ViewBinding(SoundDiagnosticsDialog target, View source) {
    this.target = target;

    // Each lookup searches only inside source, so woofer_layout here finds the dialog's row and
    // not the fragment's view with the same id.
    target.functionTextView = b_2.a(source, R.id.function_textview, "field 'functionTextView'", TextView.class);
    target.volumeTextView = b_2.a(source, R.id.volume_textview, "field 'volumeTextView'", TextView.class);
    target.muteTextView = b_2.a(source, R.id.mute_textview, "field 'muteTextView'", TextView.class);
    target.wooferTextView = b_2.a(source, R.id.woofer_textview, "field 'wooferTextView'", TextView.class);
    target.functionDefaultTextView = b_2.a(source, R.id.function_default_textview, "field 'functionDefaultTextView'", TextView.class);
    target.volumeDefaultTextView = b_2.a(source, R.id.volume_default_textview, "field 'volumeDefaultTextView'", TextView.class);
    target.muteDefaultTextView = b_2.a(source, R.id.mute_default_textview, "field 'muteDefaultTextView'", TextView.class);
    target.wooferDefaultTextView = b_2.a(source, R.id.woofer_default_textview, "field 'wooferDefaultTextView'", TextView.class);
    target.functionLayout = b_2.a(source, R.id.function_layout, "field 'functionLayout'", LinearLayout.class);
    target.volumeLayout = b_2.a(source, R.id.volume_layout, "field 'volumeLayout'", LinearLayout.class);
    target.muteLayout = b_2.a(source, R.id.mute_layout, "field 'muteLayout'", LinearLayout.class);
    target.wooferLayout = b_2.a(source, R.id.woofer_layout, "field 'wooferLayout'", LinearLayout.class);
  }
}
