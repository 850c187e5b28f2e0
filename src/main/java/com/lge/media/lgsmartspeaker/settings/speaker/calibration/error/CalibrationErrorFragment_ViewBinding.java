/*
 * Connects CalibrationErrorFragment to its layout. The status text view and the platform button1
 * id become the textViewStatus and buttonOk fields, and clicks on OK call confirm through a
 * debouncing listener. Both lookups are required, so a layout missing either id fails at bind
 * time.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.error;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class CalibrationErrorFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
  private CalibrationErrorFragment target;

  private View okView;

  public CalibrationErrorFragment_ViewBinding(final CalibrationErrorFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.connection_status_textview, "field 'textViewStatus'", TextView.class);
    view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonOk' and method 'confirm'");
    target.buttonOk = Utils.castView(view, android.R.id.button1, "field 'buttonOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }
}
