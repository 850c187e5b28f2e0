/*
 * Binds PrepareFragment's layout. It fills prepareAnimation and sends debounced clicks on button1,
 * button2 and the setup info button to skip, next and guide. The lookups are required, so a
 * missing id or a view of the wrong type fails at bind time. unbind clears only the target
 * reference.
 */
package com.lge.media.lgsmartspeaker.setup.ble.prepare;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class PrepareFragment_ViewBinding implements Unbinder {
  private PrepareFragment target;

  private View skipButton;
  private View nextButton;
  private View guideButton;

  public PrepareFragment_ViewBinding(final PrepareFragment target, View source) {
    this.target = target;

    target.prepareAnimation = Utils.findRequiredViewAsType(source, R.id.prepare_animation, "field 'prepareAnimation'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
    skipButton = view;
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
    // This is the same view that onCreateView makes visible.
    view = Utils.findRequiredView(source, R.id.setup_info_button, "method 'guide'");
    guideButton = view;
    // Debouncing ignores a tap that comes right after another, so a double tap does not open the
    // guide activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.guide();
      }
    });
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
