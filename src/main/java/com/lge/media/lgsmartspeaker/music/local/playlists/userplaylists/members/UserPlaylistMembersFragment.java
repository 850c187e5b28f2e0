/*
 * Shows and edits the songs of one user playlist. A loader reads the playlist_id-matching rows of
 * the member table, sorted by order, as a raw cursor for a PlaylistMembersAdapter. Drags, the
 * remove menu item and the edit-mode buttons change the database through UserPlaylistStore or the
 * member DAO and then call reloadCursor to refresh the list. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, also reloads whenever
 * "action_update_user_playlists" is sent.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.CursorDataLoader;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.BasePlaylistMembersFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistMembersAdapter;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistStore;
import com.lge.media.lgsmartspeaker.widget.recyclerview.DragListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserPlaylistMembersFragment extends BasePlaylistMembersFragment {

    /**
     * Set from the "name" argument in onCreate and used as the action bar title.
     */
    private String playlistName;

    /**
     * Set from the "_id" argument in onCreate; it keys the query, moves and removals.
     */
    private Long playlistId;

    /**
     * Created in onCreate; it performs order-based moves and removals.
     */
    private UserPlaylistStore playlistManager;

    /**
     * Handles reordering: each onItemMoved step writes the move to the store and mirrors it in the
     * adapter's list, and onDragEnd reloads from the database to resync.
     */
    private DragListener dragListener = new DragListener() {
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (fromPosition != toPosition) {
                // The adapter's isItemSelected result is used as a Cursor whose current row is
                // read; if it is null the move is dropped before anything changes.
                Cursor cursor = (Cursor) ((PlaylistMembersAdapter) adapter).isItemSelected(fromPosition);
                if (cursor == null) {
                    return;
                }

                // The stored order values are used, not list positions. Dragging from position 2
                // to 0 passes the order of row 2 as the source and the order of row 0 as the
                // target.
                int orderFrom = cursor.getInt(cursor.getColumnIndex("order"));

                cursor = (Cursor) ((PlaylistMembersAdapter) adapter).isItemSelected(toPosition);
                if (cursor == null) {
                    return;
                }

                int orderTo = cursor.getInt(cursor.getColumnIndex("order"));

                playlistManager.moveMember(playlistId, orderFrom, orderTo);

                // Applies the same move to the in-memory list so the view matches without a
                // reload. For example, removing index 2 and inserting it at 0 turns [A, B, C] into
                // [C, A, B].
                List<MediaItem2> songs = ((PlaylistMembersAdapter) adapter).getItems();
                MediaItem2 song = songs.remove(fromPosition);
                songs.add(toPosition, song);

                ((PlaylistMembersAdapter) adapter).setDragPosition(toPosition);
                ((PlaylistMembersAdapter) adapter).notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onDragEnd() {
            // Reloads after the drag so the list reflects the order values the store actually
            // wrote.
            reloadCursor();
        }
    };

    /**
     * Arguments use the same "_id" and "name" keys that onCreate reads back.
     */
    public static UserPlaylistMembersFragment newInstance(long playlistId, String playlistName) {
        UserPlaylistMembersFragment fragment = new UserPlaylistMembersFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("_id", playlistId);
        bundle.putString("name", playlistName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu below is called.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        playlistName = bundle.getString("name");
        // A missing "_id" argument yields 0 from getLong.
        playlistId = bundle.getLong("_id");

        playlistManager = new UserPlaylistStore(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_user_playlists");
        // The receiver field is initialized at construction, so it exists here even though it is
        // declared at the end of the class.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding is done before the view fields below are touched.
        ButterKnife.bind(this, view);

        view.findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
        countText.setText(R.string.make_playlists);

        // Attaching the listener lets the list's drag callbacks reach dragListener.
        attachDragListener(dragListener);

        // Each of the four edit-bar text views is passed to onCastButtonClick.
        onCastButtonClick(textViewEdit);
        onCastButtonClick(textViewEditConfirm);
        onCastButtonClick(textViewSelectAll);
        onCastButtonClick(textViewDeSelectAll);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView so the title is set once the host activity exists.
        setActionBarTitle(playlistName);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requeries every time the fragment becomes visible, picking up changes made while it was
        // stopped.
        reloadCursor();
    }

    /**
     * Supplies the adapter with no initial cursor; the loader's cursor arrives later. The override
     * makes requeryCursor always return true.
     */
    @Override
    public PlaylistMembersAdapter registerCastReceiver() {
        return new PlaylistMembersAdapter(getActivity(), null, this) {
            @Override
            protected boolean requeryCursor() {
                return true;
            }
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the same query for background loading and for direct queryCursor calls.
        return new CursorDataLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                return queryCursor();
            }

            @Override
            public Cursor queryCursor() {
                Cursor cursor = null;

                try {
                    PlaylistsDatabaseHelper dbHelper = getDbHelper();

                    QueryBuilder<UserPlaylistMember, Long> queryBuilder = dbHelper.getUserPlaylistMemberDao().queryBuilder();
                    // Rows come back in ascending order value, so list position follows playlist
                    // order.
                    queryBuilder.orderBy("order", true);
                    queryBuilder.where().eq("playlist_id", playlistId);
                    PreparedQuery<UserPlaylistMember> preparedQuery = queryBuilder.prepare();

                    // Now we can get the cursor
                    AndroidCompiledStatement compiledStatement = (AndroidCompiledStatement) preparedQuery.compile(
                            dbHelper.getConnectionSource().getReadWriteConnection(dbHelper.getUserPlaylistMemberDao().getTableName()),
                            StatementBuilder.StatementType.SELECT
                    );

                    cursor = compiledStatement.getCursor();
                } catch (SQLException e) {
                    // On SQLException the cursor stays null and null is returned.
                    e.printStackTrace();
                }

                // Forces the cursor to load its rows in the background
                if (cursor != null) {
                    cursor.getCount();
                }

                return cursor;
            }
        };
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Any exception from unregistering is printed so
        // super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items so only the global menu below is shown.
        menu.clear();
        inflater.inflate(R.menu.ab_global, menu);

        MenuItem menuItem = menu.findItem(R.id.media_search_menu_item);
        menuItem.setVisible(false);

        // Keeps the cast menu item in mediaRouteMenuItem.
        mediaRouteMenuItem = AppUtils.setUpCastMenuItem(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.remove_from_playlist:
                // With no selected position the click falls through to the superclass handler.
                if (selectedPosition >= 0) {
                    Cursor cursor = (Cursor) ((PlaylistMembersAdapter) adapter).isItemSelected(selectedPosition);
                    if (cursor == null) {
                        return true;
                    }

                    // Removal is keyed by the row's order value within this playlist, then the
                    // list is reloaded.
                    int order = cursor.getInt(cursor.getColumnIndex("order"));
                    playlistManager.removeMember(playlistId, order);
                    reloadCursor();

                    showText(getString(R.string.remove_one_song_from_playlist));
                    return true;
                }
                break;
        }

        return super.onMenuItemClick(menuItem);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        ((PlaylistMembersAdapter) adapter).setDragPosition(position);
        super.onItemClick(view, position, id);
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        ((PlaylistMembersAdapter) adapter).setDragPosition(position);

        // Outside edit mode, a long press enters edit mode, marks the pressed song selected and
        // consumes the event. In edit mode it returns false, leaving the event unconsumed.
        if (!((PlaylistMembersAdapter) adapter).isEditMode()) {
            enterEditMode();

            ((PlaylistMembersAdapter) adapter).getItems().get(position).setSelected(true);
            ((PlaylistMembersAdapter) adapter).notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Returns a new adapter from registerCastReceiver each time it is called.
     */
    @Override
    public CursorRecyclerAdapter getTagName() {
        return registerCastReceiver();
    }

    /**
     * Also returns a new adapter from registerCastReceiver.
     */
    @Override
    public MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    @Override
    protected void enterEditMode() {
        super.enterEditMode();

        // After the base class sets up edit mode, this shows the dividers, the play, add and
        // remove buttons, and the bottom edit bar.
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        buttonPlay.setVisibility(View.VISIBLE);
        buttonAddToPlaylist.setVisibility(View.VISIBLE);
        buttonRemove.setVisibility(View.VISIBLE);
        bottomEditLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void selectAll() {
        // Adds nothing to the base behavior.
        super.selectAll();
    }

    @Override
    protected void addToPlaylist() {
        List<MediaItem2> songs = getCheckedSongs();

        // With nothing checked it shows a prompt and stays in edit mode; otherwise it hands the
        // songs on and leaves edit mode.
        if (songs.isEmpty()) {
            showToastRes(R.string.select_song);
        } else {
            showAddSongsToPlaylist(songs);
            exitEditMode();
        }
    }

    @Override
    protected void addToQueueAndPlay() {
        List<MediaItem2> songs = getCheckedSongs();

        // Follows the same empty-versus-act pattern as addToPlaylist, but queues the songs and
        // plays them.
        if (songs.isEmpty()) {
            showToastRes(R.string.select_song);
        } else {
            addAllToNowPlaying(songs);
            exitEditMode();
        }
    }

    @Override
    protected void removeSelected() {
        // Removes members by primary key through the DAO, unlike the menu path, which uses order
        // values.
        List<Long> ids = getSelectedIds();

        try {
            if (ids != null && !ids.isEmpty()) {
                getDbHelper().getUserPlaylistMemberDao().deleteIds(ids);

                // The message depends on the count: 3 ids give the plural string formatted with 3,
                // and 1 id gives the single-song string.
                if (ids.size() > 1) {
                    String message = this.getString(
                            R.string.remove_more_than_one_song_from_playlist,
                            ids.size()
                    );
                    showText(message);
                } else if (ids.size() == 1) {
                    showText(getString(R.string.remove_one_song_from_playlist));
                }

                exitEditMode();
            } else {
                showToastRes(R.string.select_song);
            }

            // Reloads in both branches, but an SQLException from deleteIds skips the reload.
            reloadCursor();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns clones of the selected songs in adapter order, or an empty list if the adapter has
     * no items.
     */
    protected List<MediaItem2> getCheckedSongs() {
        List<MediaItem2> allSongs = ((PlaylistMembersAdapter) adapter).getItems();
        List<MediaItem2> checkedSongs = new ArrayList<>();

        if (allSongs != null) {
            for (MediaItem2 song : allSongs) {
                if (song.isSelected()) {
                    checkedSongs.add((MediaItem2) song.clone());
                }
            }
        }

        return checkedSongs;
    }

    /**
     * Reloads only for the user-playlist update action, even if the filter ever receives others.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action_update_user_playlists".equals(action)) {
                reloadCursor();
            }
        }
    };
}
