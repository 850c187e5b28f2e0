/*
 * Binds the fragment's viewPager to R.id.pager and clears it on unbind. unbind may run only once:
 * a second call throws IllegalStateException because the target has already been nulled.
 */
package com.lge.media.lgsmartspeaker;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

public class MediaTabHostFragment_ViewBinding implements Unbinder {
  private MediaTabHostFragment target;

  public MediaTabHostFragment_ViewBinding(MediaTabHostFragment target, View source) {
    this.target = target;

    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MediaTabHostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
