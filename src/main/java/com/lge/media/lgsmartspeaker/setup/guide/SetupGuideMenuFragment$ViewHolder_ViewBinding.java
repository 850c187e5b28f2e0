/*
 * Binds the menu row's title TextView into a SetupGuideMenuFragment.ViewHolder, and unbind clears
 * that reference again.
 */
package com.lge.media.lgsmartspeaker.setup.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

    public class SetupGuideMenuFragment$ViewHolder_ViewBinding implements Unbinder {
      private SetupGuideMenuFragment.ViewHolder target;

      public SetupGuideMenuFragment$ViewHolder_ViewBinding(SetupGuideMenuFragment.ViewHolder target, View source) {
          this.target = target;

          // Throws if the row layout lacks R.id.list_item_title or it is not a TextView; the
          // string names the field in that error message.
          target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
      }

      @Override
      public void unbind() {
          SetupGuideMenuFragment.ViewHolder  target = this.target;
          // A second unbind throws, because the first one set target to null.
          if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
          this.target = null;

          target.title = null;
      }
    }
