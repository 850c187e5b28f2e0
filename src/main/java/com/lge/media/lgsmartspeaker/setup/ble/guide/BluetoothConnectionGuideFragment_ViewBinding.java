package com.lge.media.lgsmartspeaker.setup.ble.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lge.media.lgsmartspeaker.R;

/**
 * Binds the guide fragment's fields and click handlers. The ids here must match
 * fragment_bluetooth_conntion_guide and the labels set in onCreateView.
 */
public class BluetoothConnectionGuideFragment_ViewBinding implements Unbinder {
  private BluetoothConnectionGuideFragment target;

  private View skipButton;
  private View nextButton;
  private View manualSetupButton;

  public BluetoothConnectionGuideFragment_ViewBinding(final BluetoothConnectionGuideFragment target, View source) {
    this.target = target;

    target.progressLayout = b_2.a(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
    target.bleAnimation = b_2.a(source, R.id.connection_guide_animation, "field 'bleAnimation'", ImageView.class);
    target.dimView = b_2.a(source, R.id.dim_view, "field 'dimView'");
    // text1 holds the turning-on message; onCreateView sets its text and colour.
    target.turningOnTextView = b_2.a(source, android.R.id.text1, "field 'turningOnTextView'", TextView.class);
    View view;
    // button1, button2 and button3 call skip, next and gotoManualSetup, labelled skip, Bluetooth
    // on and manual setup.
    view = b_2.a(source, android.R.id.button1, "method 'skip'");
    skipButton = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.skip();
      }
    });
    view = b_2.a(source, android.R.id.button2, "method 'next'");
    nextButton = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.next();
      }
    });
    view = b_2.a(source, android.R.id.button3, "method 'gotoManualSetup'");
    manualSetupButton = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.gotoManualSetup();
      }
    });
  }

}
