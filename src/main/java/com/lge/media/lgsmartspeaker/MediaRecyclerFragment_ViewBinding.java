/*
 * Binds MediaRecyclerFragment's views in the ButterKnife manner. The constructor looks up each
 * required view in the inflated layout, assigns it to the fragment's protected field and, for
 * clickable views, attaches a debounced listener that calls the matching fragment method. It keeps
 * its own references to those clickable views so unbind can detach their listeners. unbind nulls
 * every bound field and listener, and may run only once.
 */
package com.lge.media.lgsmartspeaker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MediaRecyclerFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private MediaRecyclerFragment target;

  /**
   * Kept only so unbind can remove the click listener; the six view fields below serve the same
   * purpose for their views.
   */
  private View textEditView;

  private View textEditConfirmView;

  private View selectAllView;

  private View deselectAllView;

  private View removeButtonView;

  private View addToPlaylistButtonView;

  private View playButtonView;

  public MediaRecyclerFragment_ViewBinding(final MediaRecyclerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is missing from the
    // layout; castView throws when the view is not of the given type.
    view = Utils.findRequiredView(source, R.id.text_edit, "field 'textViewEdit' and method 'edit'");
    target.textViewEdit = Utils.castView(view, R.id.text_edit, "field 'textViewEdit'", TextView.class);
    textEditView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap triggers edit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_edit_confirm, "field 'textViewEditConfirm' and method 'editConfirm'");
    target.textViewEditConfirm = Utils.castView(view, R.id.text_edit_confirm, "field 'textViewEditConfirm'", TextView.class);
    textEditConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_select_all, "field 'textViewSelectAll' and method 'selectAll'");
    target.textViewSelectAll = Utils.castView(view, R.id.text_select_all, "field 'textViewSelectAll'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_deselect_all, "field 'textViewDeSelectAll' and method 'deSelectAll'");
    target.textViewDeSelectAll = Utils.castView(view, R.id.text_deselect_all, "field 'textViewDeSelectAll'", TextView.class);
    deselectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deSelectAll();
      }
    });
    // Bound without a listener; only exitEditMode changes its visibility.
    target.bottomEditLayout = Utils.findRequiredView(source, R.id.bottom_edit_layout, "field 'bottomEditLayout'");
    // The framework ids button1, button2 and button3 map to remove, add to playlist and play.
    view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonRemove' and method 'remove'");
    target.buttonRemove = Utils.castView(view, android.R.id.button1, "field 'buttonRemove'", LinearLayout.class);
    removeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remove();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button2, "field 'buttonAddToPlaylist' and method 'addToPlaylist'");
    target.buttonAddToPlaylist = Utils.castView(view, android.R.id.button2, "field 'buttonAddToPlaylist'", LinearLayout.class);
    addToPlaylistButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToPlaylist();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button3, "field 'buttonPlay' and method 'addToQueueAndPlay'");
    target.buttonPlay = Utils.castView(view, android.R.id.button3, "field 'buttonPlay'", LinearLayout.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToQueueAndPlay();
      }
    });
    // Both dividers are bound without listeners.
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
  }

  @Override
  public void unbind() {
    MediaRecyclerFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewEdit = null;
    target.textViewEditConfirm = null;
    target.textViewSelectAll = null;
    target.textViewDeSelectAll = null;
    target.bottomEditLayout = null;
    target.buttonRemove = null;
    target.buttonAddToPlaylist = null;
    target.buttonPlay = null;
    target.divider1 = null;
    target.divider2 = null;

    // Removing each listener drops its reference to the fragment along with the view reference.
    textEditView.setOnClickListener(null);
    textEditView = null;
    textEditConfirmView.setOnClickListener(null);
    textEditConfirmView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deselectAllView.setOnClickListener(null);
    deselectAllView = null;
    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    addToPlaylistButtonView.setOnClickListener(null);
    addToPlaylistButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
