/*
 * Connects CalibrationCompleteFragment to its layout. It looks up the two play image buttons and
 * the platform button1 and button2 ids, stores them in the fragment's fields, and routes their
 * clicks to playOriginalSound, playCalibratedSound, cancel and apply. The base binding runs first
 * through super. Each lookup is required, so a layout missing one of these ids fails here instead
 * of leaving a null field. Clicks go through DebouncingOnClickListener, which suppresses rapid
 * repeat clicks.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.complete;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class CalibrationCompleteFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
  private CalibrationCompleteFragment target;

  /**
   * Each field keeps the same view object its click listener was set on.
   */
  private View beforeCalibrationView;
  private View afterCalibrationView;
  private View cancelView;
  private View applyView;

  public CalibrationCompleteFragment_ViewBinding(final CalibrationCompleteFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_before_calibration, "field 'buttonBeforeCalibration' and method 'playOriginalSound'");
    target.buttonBeforeCalibration = Utils.castView(view, R.id.btn_before_calibration, "field 'buttonBeforeCalibration'", ImageButton.class);
    beforeCalibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOriginalSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_after_calibration, "field 'buttonAfterCalibration' and method 'playCalibratedSound'");
    target.buttonAfterCalibration = Utils.castView(view, R.id.btn_after_calibration, "field 'buttonAfterCalibration'", ImageButton.class);
    afterCalibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playCalibratedSound();
      }
    });
    // button1 is the cancel button and button2 the apply button. The error screen reuses button1
    // for its OK button.
    view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonCancel' and method 'cancel'");
    target.buttonCancel = Utils.castView(view, android.R.id.button1, "field 'buttonCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button2, "field 'buttonApply' and method 'apply'");
    target.buttonApply = Utils.castView(view, android.R.id.button2, "field 'buttonApply'", Button.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
  }
}
