/*
 * Lets the user add one or more tracks either to an existing user playlist or to a new one. The
 * two factory methods store the tracks in the arguments, and onCreate reads them back. A loader
 * queries every playlist sorted by name and swaps the cursor into the adapter behind the list.
 * Tapping a row appends the tracks to that playlist, up to 500 members. The create button opens a
 * second dialog that suggests a free default name, checks each edit against existing names, and
 * creates the playlist after a 500 ms timer. Outcomes go back to the target fragment through
 * onActivityResult with result code 121.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.CursorDataLoader;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AddToPlaylistDialog extends MusicflowDialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in onCreate with no cursor. It is attached to the list in createDialogView and
     * receives its cursor from the loader callbacks.
     */
    private UserPlaylistAdapter adapter;

    /**
     * Tracks to add, filled in onCreate from whichever argument key is present. If neither key is
     * present it stays null.
     */
    private List<MediaItem2> tracks;

    /**
     * Set on the first OK press of the new-playlist dialog, so repeated presses during the delay
     * schedule only one save.
     */
    private boolean saving = false;

    /**
     * Stores a single track under "track_key". onCreate wraps it in a one-element list.
     */
    public static AddToPlaylistDialog newInstanceWithTrack(MediaItem2 track) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();

        Bundle args = new Bundle();
        args.putParcelable("track_key", track);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Copies into an ArrayList because putParcelableArrayList requires one. This key is checked
     * before "track_key" in onCreate.
     */
    public static AddToPlaylistDialog newInstanceWithTracks(List<MediaItem2> tracks) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("user_playlist_key", new ArrayList<>(tracks));
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Get next available playlist name with given prefix.
     *
     * @param defaultNamePrefix Playlist name prefix
     * @return Next available playlist name.
     */
    private String nextPlaylistName(String defaultNamePrefix) {
        // Stays 0 when no numbered playlist exists or a query fails, so the result falls back to
        // prefix plus 1.
        long suffix = 0;
        try {
            PlaylistsDatabaseHelper helper =
                    OpenHelperManager.getHelper(getActivity(), PlaylistsDatabaseHelper.class);
            QueryBuilder<UserPlaylist, Long> builder = helper.getUserPlaylistDao().queryBuilder();
            // LIKE also matches names with a non-numeric tail after the prefix. Those are filtered
            // out below.
            builder.where().like("name", defaultNamePrefix + "%");

            List<UserPlaylist> playlists = builder.query();
            List<UserPlaylist> filteredList = new ArrayList<>();

            if ((playlists != null) && !playlists.isEmpty()) {
                for (int i = 0; i < playlists.size(); i++) {
                    // Takes the text after the last occurrence of the prefix, so "My playlist #12"
                    // gives "12".
                    String num =
                            playlists.get(i).name.substring(
                                    playlists.get(i).name.lastIndexOf(defaultNamePrefix)
                                            + defaultNamePrefix.length());

                    // Keeps only digit-only tails, so a name ending "#2a" or exactly equal to the
                    // prefix is ignored.
                    if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
                        filteredList.add(playlists.get(i));
                    }
                }

                // The comparator puts longer names first and orders equal lengths descending.
                // Numbers 10, 3, 2, 1 therefore sort as [#10, #3, #2, #1], with the smallest at
                // the last index.
                Collections.sort(filteredList, PlaylistNameComparator.getInstance());

                // Walks from the smallest number upward and stops at the first number whose
                // successor is missing.
                for (int i = filteredList.size() - 1; i >= 0; i--) {
                    String num =
                            filteredList.get(i).name.substring(
                                    filteredList.get(i).name.lastIndexOf(defaultNamePrefix)
                                            + defaultNamePrefix.length());

                    // The smallest number is not 1, so number 1 is still free.
                    if ((i == (filteredList.size() - 1)) && (Long.parseLong(num) != 1)) {
                        break;
                    }

                    // Compares with the next larger entry at i-1. A consecutive pair means there
                    // is no gap yet, so the walk moves on.
                    if ((i - 1) >= 0) {
                        String numNext =
                                filteredList.get(i - 1).name.substring(
                                        filteredList.get(i - 1).name.lastIndexOf(defaultNamePrefix)
                                                + defaultNamePrefix.length());

                        if ((Long.parseLong(num) + 1) == Long.parseLong(numNext)) {
                            continue;
                        }
                    }

                    // Trace with 1, 2, 3, 5: sorted [5, 3, 2, 1]. At i=3 the 1 is followed by 2
                    // and at i=2 the 2 by 3, so both continue. At i=1 the 3 is not followed by 4,
                    // so suffix is 3 and the result is "#4". With no gap, i=0 takes the largest
                    // number and the result is one past it.
                    suffix = Long.parseLong(num);
                    break;
                }
            }
        } catch (SQLException | NumberFormatException e) {
            // A NumberFormatException, for example from digits too long for a long, is thrown
            // before suffix is assigned, so the result is prefix plus 1.
            e.printStackTrace();
        }

        return defaultNamePrefix + (suffix + 1);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Builds the cursor straight from an ORMLite compiled statement, so its columns are the
        // playlist table's columns. The adapter reads "_id" and "name" from them.
        return new CursorDataLoader(getActivity()) {

            @Override
            public Cursor loadInBackground() {
                return queryCursor();
            }

            @Override
            public Cursor queryCursor() {
                Cursor cursor = null;
                try {
                    PlaylistsDatabaseHelper helper =
                            OpenHelperManager.getHelper(AddToPlaylistDialog.this.getActivity(),
                                    PlaylistsDatabaseHelper.class);
                    QueryBuilder builder1 = helper.getUserPlaylistDao().queryBuilder();
                    // Sorts names with Android SQLite's UNICODE collation rather than plain byte
                    // order.
                    builder1.orderByRaw("Name COLLATE UNICODE ASC");
                    // Compiles a SELECT on a read-only connection. The cast to
                    // AndroidCompiledStatement is what exposes the raw Android Cursor.
                    CompiledStatement statement1 = builder1.prepare().
                            compile(helper.getConnectionSource().getReadOnlyConnection(helper.getUserPlaylistDao().getTableName()),
                                    StatementBuilder.StatementType.SELECT);
                    cursor = ((AndroidCompiledStatement) statement1).getCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (cursor != null) {
                    // Calling getCount makes the query run on the loader's background thread
                    // instead of later on the UI thread.
                    cursor.getCount();
                }

                return cursor;
            }
        };
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        // Builds the list dialog's content. It depends on the adapter already existing from
        // onCreate.
        View root =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_add_to_playlist, null);

        builder.setTitle(R.string.add_to_playlist);

        Button createNewPlaylistButton = (Button) root.findViewById(R.id.create_new_playlist);
        createNewPlaylistButton.setOnClickListener(this);

        // Initialize playlist list view
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        builder.setNegativeButton(
                android.R.string.cancel,
                (dialog, id) -> cancelDialog(dialog, id)
        );

        return root;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation this reuses or starts loader 0. After a restore it restarts the loader
        // so the list is queried again.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(0, null, this);
        }
        else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * This method is called when users hit the create new playlist button.
     * @param v create new playlist button.
     */
    @Override
    public void onClick(View v) {
        // Builds and shows a separate new-playlist dialog, then dismisses this list dialog. The
        // new dialog's callbacks still call this fragment's methods and its tracks field.
        MusicflowAlertDialog dialog = new MusicflowAlertDialog(getActivity());
        View dialogView =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_new_playlist, null);
        final EditText nameEditText
                = (EditText) dialogView.findViewById(R.id.new_playlist_name);
        // The suggested name is this prefix plus a number chosen by nextPlaylistName when the
        // dialog is shown.
        final String defaultNamePrefix =
                getString(R.string.zz_android_my_playlist) + " #";
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton(s);
            }

            /**
             * This method enables or disables save button for the dialog.
             * @param s string to check validation.
             */
            private void updateSaveButton(CharSequence s) {
                // An empty name disables OK.
                if (s.length() == 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    PlaylistsDatabaseHelper helper =
                            OpenHelperManager.getHelper(getActivity(), PlaylistsDatabaseHelper.class);
                    try {
                        QueryBuilder<UserPlaylist, Long> builder = helper.getUserPlaylistDao().queryBuilder();
                        // Exact name match. OK is enabled only when no playlist has this name. On
                        // SQLException the button keeps its current state.
                        builder.where().eq("name", s);
                        UserPlaylist test = builder.queryForFirst();

                        dialog.getButton(
                                AlertDialog.BUTTON_POSITIVE).setEnabled(test == null);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        // Balances the getHelper call just above.
                        OpenHelperManager.releaseHelper();
                    }
                }
            }
        });

        Button clearButton = (Button) dialogView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(v1 -> clearText(nameEditText, v1));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
                (dialog1, which) -> submitWithDelay(nameEditText, dialog1, which));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                (dialog12, which) -> onDialogCancel(dialog12, which));
        dialog.setTitle(R.string.new_playlist);
        dialog.setView(dialogView);

        // The name is filled in only once the dialog is shown, when the positive button exists.
        // The setText call fires the text watcher, which then validates the suggested name against
        // that button.
        dialog.setOnShowListener(dialog13 -> fillDefaultName(nameEditText, defaultNamePrefix,
                dialog13));

        nameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Clears the reported class name, so accessibility services get no widget type for
                // this field.
                event.setClassName(null);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(null);
                // Replaces the node's spoken description with a fixed prompt string.
                info.setContentDescription("플래이 리스트 이름을 입력하세요.");
            }
        });

        Window win = dialog.getWindow();
        if (win != null) {
            // Asks for the soft keyboard to be visible when the dialog opens.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        dialog.show();
        nameEditText.requestFocus();

        // Closes the playlist list. The new-playlist dialog stays up on its own.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the fragment, so tracks and adapter survive configuration changes.
        setRetainInstance(true);

        // Initialize for tracks from arguments.
        Bundle arguments = getArguments();
        // The multi-track key takes precedence when both keys are present.
        if (arguments.containsKey("user_playlist_key")) {
            tracks = arguments.getParcelableArrayList("user_playlist_key");
        } else if (arguments.containsKey("track_key")) {
            tracks = new ArrayList<>(1);
            tracks.add((MediaItem2) arguments.getParcelable("track_key"));
        }

        // Starts with no cursor until onLoadFinished swaps one in.
        adapter = new UserPlaylistAdapter(getActivity(), null);
    }

    /**
     * This method is called when users select the playlist shown on the screen.
     * @param parent
     *            The AdapterView where the click happened.
     * @param view
     *            The view within the AdapterView that was clicked (this
     *            will be a view provided by the adapter)
     * @param position
     *            The position of the view in the adapter.
     * @param id
     *            The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter.getItem returns the adapter's own cursor moved to this position.
        Cursor playlist = (Cursor) adapter.getItem(position);
        if (playlist != null) {
            long playlistId =
                    playlist.getLong(playlist.getColumnIndex("_id"));

            UserPlaylistStore store = new UserPlaylistStore(getActivity());
            int numOfSongsInPlaylist = countPlaylistMembers(playlistId);
            // A playlist already over 500 members only shows the limit dialog and adds nothing.
            // Exactly 500 falls through to the else branch.
            if (numOfSongsInPlaylist > 500) {
                AppUtils.showListLimitDialog(getContext());
            } else {
                int adding_track_count = tracks.size();
                // Trace: 480 existing plus 30 new is 510, over 500. The limit dialog is shown, the
                // first 20 tracks are added, and 20 is reported as the count.
                if ((tracks.size() + numOfSongsInPlaylist) > 500) {
                    AppUtils.showListLimitDialog(getContext());
                    adding_track_count = 500 - numOfSongsInPlaylist;
                    store.addMembers(playlistId, tracks.subList(0, adding_track_count));
                } else {
                    store.addMembers(playlistId, tracks);
                }

                // Reports the playlist name, the number of tracks added and a success flag with
                // result code 121.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("playlist_name",
                            playlist.getString(playlist.getColumnIndex("name")));
                    intent.putExtra("number_of_songs", adding_track_count);
                    intent.putExtra("result_add_to_playlist", true);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 121, intent);
                }

            }
            // This is the adapter's own cursor, so the list's data is closed just before the
            // dialog is dismissed.
            playlist.close();
        }

        dismiss();
    }

    /**
     * Counts member rows whose playlist_id matches. Returns 0 on SQLException, and the long count
     * is narrowed to int.
     */
    protected int countPlaylistMembers(long id) {
        long count = 0;
        try {
            PlaylistsDatabaseHelper helper =
                    OpenHelperManager.getHelper(getContext(), PlaylistsDatabaseHelper.class);

            QueryBuilder<UserPlaylistMember, Long> builder =
                    helper.getUserPlaylistMemberDao().queryBuilder();
            builder.where().eq("playlist_id", id);
            count = builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    /**
     * Comparator to compare playlist objects for default name.
     */
    private static final class PlaylistNameComparator implements Comparator<UserPlaylist> {
        /**
         * The comparator is stateless, so one shared instance serves every sort.
         */
        private static final PlaylistNameComparator INSTANCE = new PlaylistNameComparator();

        public static PlaylistNameComparator getInstance() {
            return INSTANCE;
        }

        @Override
        public int compare(UserPlaylist lhs, UserPlaylist rhs) {
            if (lhs.name.length() < rhs.name.length()) {
                return 1;
            } else if (lhs.name.length() > rhs.name.length()) {
                return -1;
            } else {
                return rhs.name.compareTo(lhs.name);
            }
        }
    }

    /**
     * This method submit the user input to create a new playlist after 500ms delay.
     * @param editText edit text where users type playlist name.
     * @param dialog dialog for creating a new playlist.
     * @param which which button is pressed.
     */
    private void submitWithDelay(EditText editText, DialogInterface dialog, int which) {
        // Any press after the first is ignored.
        if (saving) return;

        saving = true;
        // The timer emits once after 500 ms. observeOn moves savePlaylist onto the main thread
        // because it reads views and dismisses the dialog.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> savePlaylist(editText, dialog, t)
                        , Throwable::printStackTrace);
    }

    /**
     * This method saves the new playlist with the given user input when delay is finished.
     * @param editText edit text where users type playlist name.
     * @param dialog dialog for creating a new playlist.
     * @param delayed value emitted by the timer.
     */
    private void savePlaylist(EditText editText, DialogInterface dialog, Long delayed) {
        String name = editText.getText().toString();

        // With an empty name nothing is saved and the dialog stays open.
        if (!name.isEmpty()) {
            // Trace: 620 tracks report 500 and show the limit dialog, while 300 tracks report 300.
            int adding_track_count = Math.min(tracks.size(), 500);
            // Add the tracks to the created playlist
            if (tracks.size() > 500) {
                AppUtils.showListLimitDialog(getContext());
            }

            UserPlaylistStore store = new UserPlaylistStore(getActivity());

            // Both the >= 500 test here and the > 500 test above add the same 500 elements when
            // there are exactly 500 tracks.
            store.addMembers(store.createPlaylist(name)
                    , tracks.size() >= 500 ?
                            tracks.subList(0, 500):tracks);

            if (getTargetFragment() != null) {
                Intent intent = new Intent();
                intent.putExtra("playlist_name", name);
                intent.putExtra("number_of_songs", adding_track_count);
                intent.putExtra("result_add_to_playlist", true);
                getTargetFragment().onActivityResult(getTargetRequestCode(), 121, intent);
            }

            dialog.dismiss();
        }
    }

    /**
     * This method clears existing text from the edit text.
     * @param editText edit text where users type playlist name.
     * @param v clear button.
     */
    private static void clearText(EditText editText, View v) {
        editText.setText("");
    }

    /**
     * This method fills default name on the edit text when dialog is shown.
     * @param editText edit text where users type playlist name.
     * @param defaultNamePrefix prefix of default playlist name.
     * @param dialog dialog for creating a new playlist.
     */
    private void fillDefaultName(EditText editText, String defaultNamePrefix, DialogInterface dialog) {
        // Runs a database query on the calling thread to pick the first free numbered name, then
        // puts the cursor at the end of the text.
        editText.setText(nextPlaylistName(defaultNamePrefix));
        editText.setSelection(editText.length());
    }

    /**
     * This method responds to the cancel button of dialog for creating a new playlist.
     * @param dialog dialog for creating a new playlist.
     * @param id which button is pressed.
     */
    private void onDialogCancel(DialogInterface dialog, int id) {
        // Cancelling the new-playlist dialog reports a false result to the target. Cancelling the
        // list dialog reports nothing.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 121,
                    new Intent().putExtra("result_add_to_playlist", false));
        }

        dialog.cancel();
    }

    /**
     * This method responds to the cancel button of the add to playlist dialog.
     * @param dialog add to playlist dialog.
     * @param id which button is pressed.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
