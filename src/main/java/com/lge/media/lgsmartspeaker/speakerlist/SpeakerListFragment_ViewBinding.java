/*
 * Links SpeakerListFragment to its inflated layout by storing the empty-state layout, the list and
 * the swipe-refresh container in the fragment's fields.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class SpeakerListFragment_ViewBinding implements Unbinder {
  private SpeakerListFragment target;

  public SpeakerListFragment_ViewBinding(SpeakerListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing, and the typed ones also throw if it has another
    // class; the quoted text names the field in that error.
    target.emptyView = Utils.findRequiredView(source, R.id.speaker_list_empty_layout, "field 'emptyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  public void unbind() {
    // Only clears this reference, so the fragment's fields still hold the views; a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
