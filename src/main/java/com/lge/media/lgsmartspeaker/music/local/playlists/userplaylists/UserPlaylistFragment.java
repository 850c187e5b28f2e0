/*
 * Lists the user's playlists from a cursor that a background loader builds, sorted by name.
 * Tapping a row opens the member screen for that id and name. The context menu deletes or renames
 * a playlist through confirmation dialogs, or passes the playlist's members to the play-next,
 * queue and add-to-playlist helpers. Every change ends in reloadPlaylists, which requeries the
 * adapter's cursor in place; a local "action_update_user_playlists" broadcast triggers the same
 * reload. The store is built in onCreate and is used by toMedia and the menu handlers, so those
 * depend on onCreate having run. onStart reloads only once storage permission is held.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.lge.media.lgsmartspeaker.BaseActivity;
import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.CursorDataLoader;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.item.PlaylistSummary;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMembersActivity;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;

import java.sql.SQLException;
import java.util.List;

@MediaRecyclerFragment.MultiSelect
public class UserPlaylistFragment extends CursorListFragment implements MediaMapper<Cursor, PlaylistSummary> {

    public static String TAG = "UserPlaylistFragment";
    /**
     * Stays null until onCreate; toMedia and onMenuItemClick dereference it.
     */
    protected UserPlaylistStore store = null;

    /**
     * Lets other screens force a requery by sending the action through LocalBroadcastManager;
     * registered in onCreate, removed in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_update_user_playlists".equals(intent.getAction())) {
                reloadPlaylists();
            }
        }
    };



    /**
     * Only the positive button deletes. Cancel just closes the dialog, so the list is left
     * unchanged.
     */
    private void confirmDelete(final long rowId) {
        MusicflowAlertDialog builder = new MusicflowAlertDialog(getActivity());
        builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> deletePlaylist(rowId, dialog, which));
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> onDialogDismiss(dialog, which));
        builder.setTitle(R.string.delete_playlist);
        builder.setMessage(getString(R.string.delete_playlist_message));
        builder.show();
    }


    /**
     * Deletes by id and then requeries so the row disappears at once. The dialog arguments are
     * ignored because the button closes the dialog itself.
     */
    private void deletePlaylist(final long rowId, DialogInterface dialog, int which) {
        store.deletePlaylist(rowId);
        reloadPlaylists();
    }

    /**
     * Opens a rename dialog prefilled with the current name. A TextWatcher enables OK only for a
     * non-empty name that no playlist already has exactly. Because the prefill fires the watcher,
     * OK starts disabled: renaming "Road" shows "Road", which exists, until the text is edited.
     */
    private void showEditDialog(final long rowId, String name) {

        MusicflowAlertDialog builder = new MusicflowAlertDialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_new_playlist, null);

        final EditText editText = (EditText) rootView.findViewById(R.id.new_playlist_name);
        editText.addTextChangedListener(new TextWatcher() {

            // Opens a helper for each check and releases it in finally so the reference count
            // balances. A SQLException leaves the OK button in whatever state it already had.
            private void validateName(final CharSequence name) {
                final int nameLen = name.length();
                if (nameLen == 0) {
                    builder.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else
                    try {
                        PlaylistsDatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), PlaylistsDatabaseHelper.class);
                        QueryBuilder<UserPlaylist, Long> queryBuilder = helper.getUserPlaylistDao().queryBuilder();
                        // SelectArg binds the typed text as a query parameter instead of splicing
                        // it into the SQL.
                        final SelectArg selectArg = new SelectArg(name);
                        queryBuilder.where().eq("name", selectArg);
                        // Any row with this exact name, including the playlist being renamed,
                        // counts as taken.
                        boolean nameExists = null != queryBuilder.queryForFirst();
                        builder.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!nameExists);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // can leave empty
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // can leave empty
            }

            @Override
            public void afterTextChanged(final Editable s) {
                validateName(s);
            }
        });

        Button clearButton = (Button) rootView.findViewById(R.id.clear_button);
        // Clearing sets empty text, which fires the watcher and disables OK.
        clearButton.setOnClickListener(view -> clearText(editText, view));
        builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),(dialog, which) -> renamePlaylist(editText, rowId, dialog, which));
        // The negative button cancels the dialog without renaming.
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> onDialogOk(dialog, which));
        builder.setTitle(R.string.edit_playlist);
        builder.setView(rootView);
        // The text is filled on show rather than before, so the watcher sees the name with the
        // dialog's buttons already created.
        builder.setOnShowListener(dialog -> fillText(editText, name, dialog));

        // show keyboard when dialog appears
        final Window window = builder.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        builder.show();
    }

    private static void onDialogOk(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * An empty title returns early and leaves the dialog open. Otherwise it renames through a
     * fresh store, closes the dialog and requeries the list.
     */
    private void renamePlaylist(EditText editText, long rowId, DialogInterface dialog, int which) {
        Editable playbackTitle = editText.getText();
        String title = playbackTitle.toString();
        if (title.isEmpty()) {
            return;
        }
        new UserPlaylistStore(getActivity()).renamePlaylist(rowId, title);
        dialog.dismiss();
        reloadPlaylists();
    }

    private static void clearText(EditText editText, View view) {
        editText.setText("");
    }

    private static void fillText(EditText editText, String name, DialogInterface dialog) {
        editText.setText(name);
        // Moves the caret to the end of the prefilled name.
        editText.setSelection(editText.length());
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    public static UserPlaylistFragment newInstance() {
        return new UserPlaylistFragment();
    }

    /**
     * The loader runs ORMLite's SELECT over the whole playlist table and unwraps the Android
     * compiled statement to get a raw Cursor. The adapter, toMedia and the click handlers read
     * that cursor's _id and "name" columns directly. A SQLException yields a null cursor.
     */
    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorDataLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                return queryCursor();
            }

            @Override
            public Cursor queryCursor() {
                Cursor cur = null;
                try {
                    PlaylistsDatabaseHelper helper = OpenHelperManager.getHelper(UserPlaylistFragment.this.getActivity(), PlaylistsDatabaseHelper.class);
                    QueryBuilder<UserPlaylist, Long> qb = helper.getUserPlaylistDao().queryBuilder();
                    // Raw ordering uses SQLite's UNICODE collation on the name column, ascending.
                    qb.orderByRaw("Name COLLATE UNICODE ASC");
                    PreparedQuery<UserPlaylist> preparedQuery = qb.prepare();
                    CompiledStatement compiledStmt = preparedQuery.compile(helper.getConnectionSource().getReadWriteConnection(helper.getUserPlaylistDao().getTableName()), StatementBuilder.StatementType.SELECT);
                    AndroidCompiledStatement datomedCompiledStmt = (AndroidCompiledStatement) compiledStmt;
                    cur = datomedCompiledStmt.getCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (cur != null) {
                    // Counting makes the query run on the loader's background thread instead of at
                    // first access on the UI thread.
                    cur.getCount(); // force window
                }

                return cur;
            }
        };
    }

    @Override
    public PlaylistSummary toMedia(Cursor c) {
        long rowId = c.getLong(c.getColumnIndex(BaseColumns._ID));
        String name = c.getString(c.getColumnIndex("name"));
        List<MediaItem2> items = store.getMembers(rowId);
        return new PlaylistSummary(rowId, name, items);
    }

    @Override
    public CursorRecyclerAdapter getTagName() {
        return unregisterCastReceiver();
    }



    @Override
    public void onItemClick(View itemView, int position, long id) {
        // The adapter's result is cast to a Cursor and read at its current row. A null result does
        // nothing.
        Cursor c = (Cursor) ((UserPlaylistAdapter2) adapter).isItemSelected(position);
        if (c == null) {
            return;
        }
        long rowId = c.getLong(c.getColumnIndex(BaseColumns._ID));
        String name = c.getString(c.getColumnIndex("name"));
        Intent intent = new Intent(getActivity(), UserPlaylistMembersActivity.class);
        intent.putExtra(BaseColumns._ID, rowId);
        intent.putExtra("name", name);
        // The member screen receives the playlist id under _ID and its name under "name", and is
        // started for a result with request code 12.
        getActivity().startActivityForResult(intent, 12);
    }


    @Override
    public MediaRecyclerAdapter dismissCoachMarkIfShown() {

        return unregisterCastReceiver();
    }

    @Override
    protected int showCoachMarkIfEnabled() {
        // The menu resource returned here is the per-playlist item menu that onMenuItemClick
        // handles.
        return R.menu.item_user_playlist;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // before API 23 only this overload is called
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).updateTitle(R.id.nav_playlist);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).updateTitle(R.id.nav_playlist);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_user_playlist");
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        // Registered on every create, including a recreate with saved state. onDestroy
        // unregisters, and its try keeps teardown going if that throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_user_playlists");
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        // Created after the receiver is registered but before any menu action or toMedia call can
        // use it.
        store = new UserPlaylistStore(getActivity());

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the host inflated, so only the global menu shows with search hidden. The
        // cast item is kept in mediaRouteMenuItem.
        menu.clear();
        inflater.inflate(R.menu.ab_global, menu);
        menu.findItem(R.id.media_search_menu_item).setVisible(false);
        mediaRouteMenuItem = AppUtils.setUpCastMenuItem(menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = super.onCreateView(inflater, container, savedInstanceState);

        // The count line shows the make-playlists prompt instead of a number.
        countText.setText(R.string.make_playlists);


        return rootview;
    }

    @Override
    public void onDestroy() {
        try {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Acts only when a row is selected. Delete and edit need only the id and name, so they are
        // handled before the members are loaded.
        if (selectedPosition >= 0) {
            final Cursor c = (Cursor) ((UserPlaylistAdapter2) adapter).isItemSelected(selectedPosition);
            if (c == null) {
                // A missing row still counts as handled, so the superclass never sees the click.
                return true;
            }

            final long rowId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            if (menuItem.getItemId() == R.id.delete_playlist) {
                confirmDelete(rowId);
                return true;
            }
            if (menuItem.getItemId() == R.id.edit_playlist) {
                String name = c.getString(c.getColumnIndex("name"));
                showEditDialog(rowId, name);
                return true;
            }

            // The play and add actions need a non-empty member list. An empty playlist with
            // play_next falls through to super.onMenuItemClick.
            List<MediaItem2> items = store.getMembers(rowId);
            if (items != null && !items.isEmpty()) {
                switch (menuItem.getItemId()) {

                    case R.id.play_next:
                        playNextList(items);
                        return true;
                    case R.id.add_to_now_playing_list:
                        addListToQueue(items);
                        return true;
                    case R.id.add_to_playlist:
                        showAddSongsToPlaylist(items);
                        return true;
                }
            }
        }

        return super.onMenuItemClick(menuItem);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker.permissionRequestPending = false;
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PlaybackController.getInstance().getCastService() != null) {
                        if (PlaybackController.getInstance().getCastService().getPlaybackManager() != null) {
                            PlaybackController.getInstance().getCastService().getPlaybackManager().startSync(getActivity().getApplicationContext());
                        }
                    }

                    disableCoachMark();
                    PermissionChecker.permissionPromptShown = false;

                } else {
                    PermissionChecker.permissionPromptShown = true;
                }

            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // There are three cases. If permission is held after an earlier prompt, the flag is
        // cleared and the coach mark disabled, with no reload in that branch. If permission is
        // missing, a request is made unless one is pending. Otherwise the list is requeried. A
        // grant seen for the first time therefore reloads only on the next start.
        if (PermissionChecker.hasStoragePermission() && PermissionChecker.permissionPromptShown) {
            PermissionChecker.permissionPromptShown = false;
            disableCoachMark();
        } else if (!PermissionChecker.hasStoragePermission()) {
            if (!PermissionChecker.permissionRequestPending) {
                requestAppPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1, true);
            }

        } else {

            reloadPlaylists();
        }

    }

    /**
     * The adapter starts with no cursor and uses this fragment as its item listener.
     */
    public UserPlaylistAdapter2 unregisterCastReceiver() {
        return new UserPlaylistAdapter2(getActivity(), null, this);
    }

    /**
     * Requeries the adapter's current cursor in place rather than restarting the loader. The
     * empty-state observer is then re-registered and the adapter notified. With no cursor yet,
     * only the notify takes effect.
     */
    public void reloadPlaylists() {
        Cursor cur = ((UserPlaylistAdapter2) adapter).getCursor();
        if (cur != null) {
            cur.requery();
        }
        ((UserPlaylistAdapter2) adapter).registerEmptyStateObserver(this);
        ((UserPlaylistAdapter2) adapter).notifyDataSetChanged();
    }





}
