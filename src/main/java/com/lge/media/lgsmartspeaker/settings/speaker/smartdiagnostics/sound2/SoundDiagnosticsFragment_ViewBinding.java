/*
 * Generated ButterKnife binding for SoundDiagnosticsFragment. The base binding runs first, then
 * the six view fields of this fragment are filled and the help text gets a click listener that
 * calls wooferGuide. unbind works in reverse order: it clears the fields and the listener before
 * calling the base unbind.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class SoundDiagnosticsFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
  private SoundDiagnosticsFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View helpTextClickView;

  public SoundDiagnosticsFragment_ViewBinding(final SoundDiagnosticsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.wooferLayout = Utils.findRequiredViewAsType(source, R.id.woofer_layout, "field 'wooferLayout'", LinearLayout.class);
    target.listenToSoundLayout = Utils.findRequiredViewAsType(source, R.id.listen_to_sound_layout, "field 'listenToSoundLayout'", RelativeLayout.class);
    // One lookup serves as both the wooferGuideTextView field and the click target, so the view
    // must be a TextView.
    view = Utils.findRequiredView(source, R.id.help_text, "field 'wooferGuideTextView' and method 'wooferGuide'");
    target.wooferGuideTextView = Utils.castView(view, R.id.help_text, "field 'wooferGuideTextView'", TextView.class);
    helpTextClickView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.wooferGuide();
      }
    });
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
    target.listenToSoundTextView = Utils.findRequiredViewAsType(source, R.id.listen_to_sound_textview, "field 'listenToSoundTextView'", TextView.class);
    target.listenToSoundImageView = Utils.findRequiredViewAsType(source, R.id.listen_to_sound_imageView, "field 'listenToSoundImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SoundDiagnosticsFragment target = this.target;
    // A second unbind fails fast instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wooferLayout = null;
    target.listenToSoundLayout = null;
    target.wooferGuideTextView = null;
    target.progressLayout = null;
    target.listenToSoundTextView = null;
    target.listenToSoundImageView = null;

    helpTextClickView.setOnClickListener(null);
    helpTextClickView = null;

    // Base fields are released last, after this class's own fields.
    super.unbind();
  }
}
