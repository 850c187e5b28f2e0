package com.lge.media.lgsmartspeaker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

/**
 * Binds the edit-mode views and their click handlers in the constructor. The fields keep each
 * clickable view.
 */
public class MediaRecyclerFragment_ViewBinding implements Unbinder {
  private MediaRecyclerFragment target;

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
    // Each bound view is stored in its target field and its click is forwarded to the method of
    // the same name.
    view = b_2.a(source, R.id.text_edit, "field 'textViewEdit' and method 'edit'");
    target.textViewEdit = b_2.b(view, R.id.text_edit, "field 'textViewEdit'", TextView.class);
    textEditView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.edit();
      }
    });
    view = b_2.a(source, R.id.text_edit_confirm, "field 'textViewEditConfirm' and method 'editConfirm'");
    target.textViewEditConfirm = b_2.b(view, R.id.text_edit_confirm, "field 'textViewEditConfirm'", TextView.class);
    textEditConfirmView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.editConfirm();
      }
    });
    view = b_2.a(source, R.id.text_select_all, "field 'textViewSelectAll' and method 'selectAll'");
    target.textViewSelectAll = b_2.b(view, R.id.text_select_all, "field 'textViewSelectAll'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.selectAll();
      }
    });
    view = b_2.a(source, R.id.text_deselect_all, "field 'textViewDeSelectAll' and method 'deSelectAll'");
    target.textViewDeSelectAll = b_2.b(view, R.id.text_deselect_all, "field 'textViewDeSelectAll'", TextView.class);
    deselectAllView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.deSelectAll();
      }
    });
    // The bottom layout and the dividers are bound without click handlers.
    target.bottomEditLayout = b_2.a(source, R.id.bottom_edit_layout, "field 'bottomEditLayout'");
    // android.R.id.button1, button2 and button3 map to remove, addToPlaylist and
    // addToQueueAndPlay.
    view = b_2.a(source, android.R.id.button1, "field 'buttonRemove' and method 'remove'");
    target.buttonRemove = b_2.b(view, android.R.id.button1, "field 'buttonRemove'", LinearLayout.class);
    removeButtonView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.remove();
      }
    });
    view = b_2.a(source, android.R.id.button2, "field 'buttonAddToPlaylist' and method 'addToPlaylist'");
    target.buttonAddToPlaylist = b_2.b(view, android.R.id.button2, "field 'buttonAddToPlaylist'", LinearLayout.class);
    addToPlaylistButtonView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.addToPlaylist();
      }
    });
    view = b_2.a(source, android.R.id.button3, "field 'buttonPlay' and method 'addToQueueAndPlay'");
    target.buttonPlay = b_2.b(view, android.R.id.button3, "field 'buttonPlay'", LinearLayout.class);
    playButtonView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.addToQueueAndPlay();
      }
    });
    target.divider1 = b_2.a(source, R.id.divider1, "field 'divider1'");
    target.divider2 = b_2.a(source, R.id.divider2, "field 'divider2'");
  }

}
