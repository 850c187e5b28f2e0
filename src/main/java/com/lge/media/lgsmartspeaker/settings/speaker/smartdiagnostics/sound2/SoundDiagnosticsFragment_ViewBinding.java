package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class SoundDiagnosticsFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
  private SoundDiagnosticsFragment target;

  private View helpTextClickView;

  public SoundDiagnosticsFragment_ViewBinding(final SoundDiagnosticsFragment target, View source) {
    // The base class binds its inherited fields first.
    super(target, source);

    this.target = target;

    View view;
    target.wooferLayout = b_2.a(source, R.id.woofer_layout, "field 'wooferLayout'", LinearLayout.class);
    target.listenToSoundLayout = b_2.a(source, R.id.listen_to_sound_layout, "field 'listenToSoundLayout'", RelativeLayout.class);
    // help_text is both the underlined guide text and the click target that opens the woofer
    // connection guide. helpTextClickView keeps the view the listener was set on.
    view = b_2.a(source, R.id.help_text, "field 'wooferGuideTextView' and method 'wooferGuide'");
    target.wooferGuideTextView = b_2.b(view, R.id.help_text, "field 'wooferGuideTextView'", TextView.class);
    helpTextClickView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.wooferGuide();
      }
    });
    target.progressLayout = b_2.a(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
    target.listenToSoundTextView = b_2.a(source, R.id.listen_to_sound_textview, "field 'listenToSoundTextView'", TextView.class);
    target.listenToSoundImageView = b_2.a(source, R.id.listen_to_sound_imageView, "field 'listenToSoundImageView'", ImageView.class);
  }
}
