/*
 * Wires BluetoothConnectionGuideFragment to its inflated layout. The constructor stores four views
 * by id in the fragment's package-private fields, and attaches click listeners that call skip,
 * next and gotoManualSetup for the three buttons. It is created through ButterKnife.bind in the
 * fragment's onCreateView. The lookups are required, so a missing id or a wrong type fails at bind
 * time, and the quoted field or method name appears in the message.
 */
package com.lge.media.lgsmartspeaker.setup.ble.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class BluetoothConnectionGuideFragment_ViewBinding implements Unbinder {
  private BluetoothConnectionGuideFragment target;

  private View skipButton;
  private View nextButton;
  private View manualSetupButton;

  public BluetoothConnectionGuideFragment_ViewBinding(final BluetoothConnectionGuideFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
    target.bleAnimation = Utils.findRequiredViewAsType(source, R.id.connection_guide_animation, "field 'bleAnimation'", ImageView.class);
    target.dimView = Utils.findRequiredView(source, R.id.dim_view, "field 'dimView'");
    // This is the "turning on" label in the overlay, whose text and color onCreateView sets.
    target.turningOnTextView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'turningOnTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
    skipButton = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // cannot, for example, call enable() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button3, "method 'gotoManualSetup'");
    manualSetupButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoManualSetup();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the target reference is dropped.
    this.target = null;
  }
}
