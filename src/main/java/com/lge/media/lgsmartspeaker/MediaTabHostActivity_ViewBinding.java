/*
 * Binds the activity's tabs field to the R.id.tabs view after the base binding has run;
 * findRequiredViewAsType throws if the layout lacks that view or it is not a TabLayout.
 */
package com.lge.media.lgsmartspeaker;

import android.support.design.widget.TabLayout;
import android.view.View;

public class MediaTabHostActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MediaTabHostActivity target;

  public MediaTabHostActivity_ViewBinding(MediaTabHostActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }
}
