/*
 * Reads and writes user playlists and their members through the two ORMLite DAOs from the shared
 * playlists helper. Playlists, and members within one playlist, carry an integer "order". New
 * entries go one past the current highest, starting at 0 when there are none. Removal, moves and
 * renames select rows by id or by playlist_id plus order. Each method catches its database
 * exceptions and prints them, returning 0, null or nothing, so callers cannot tell a failure from
 * an empty result.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserPlaylistStore {

    private Dao<UserPlaylist, Long> playlistDao;
    private Dao<UserPlaylistMember, Long> memberDao;

    public UserPlaylistStore(Context context) {
        PlaylistsDatabaseHelper helper = OpenHelperManager.getHelper(context, PlaylistsDatabaseHelper.class);
        playlistDao = helper.getUserPlaylistDao();
        memberDao = helper.getUserPlaylistMemberDao();
    }

    /**
     * Returns the highest playlist order, or -1 when the table is empty or the query fails.
     * createPlaylist adds 1, so the first playlist gets order 0.
     */
    private int nextOrder() {
        int order = -1;
        try {
            QueryBuilder<UserPlaylist, Long> queryBuilder = playlistDao.queryBuilder();
            queryBuilder.orderBy("order", false);

            UserPlaylist top = queryBuilder.queryForFirst();
            if (top != null) {
                order = top.getOrder();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Same as nextOrder but limited to one playlist's members. For example, members at 0..4 give
     * 4, and none give -1.
     */
    private int lastMemberOrder(long playlistId) {
        int order = -1;
        try {
            QueryBuilder<UserPlaylistMember, Long> queryBuilder = memberDao.queryBuilder();
            queryBuilder.where().eq("playlist_id", playlistId);
            queryBuilder.orderBy("order", false);

            UserPlaylistMember top = queryBuilder.queryForFirst();
            if (top != null) {
                order = top.getOrder();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Returns the id read back from the new object after create, or 0 if the insert throws.
     */
    public long createPlaylist(String name) {
        long rowId = 0;
        try {
            UserPlaylist newPlaylist = new UserPlaylist(name, nextOrder() + 1);
            playlistDao.create(newPlaylist);
            rowId = newPlaylist.rowId;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Only the playlist table is changed by this statement.
     */
    public void deletePlaylist(final long rowId) {
        try {
            DeleteBuilder<UserPlaylist, Long> deleteBuilder = playlistDao.deleteBuilder();
            deleteBuilder.where().idEq(rowId);
            PreparedDelete<UserPlaylist> preparedQuery = deleteBuilder.prepare();
            playlistDao.delete(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the member at that position. Later members keep their order values, so removing 2
     * from 0..4 leaves 0, 1, 3, 4.
     */
    public void removeMember(long playlistId, int order) {
        try {
            DeleteBuilder<UserPlaylistMember, Long> deleteBuilder = memberDao.deleteBuilder();
            deleteBuilder.where()
                    .eq("playlist_id", playlistId)
                    .and()
                    .eq("order", order);
            PreparedDelete<UserPlaylistMember> deleteQuery = deleteBuilder.prepare();
            memberDao.delete(deleteQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the members whose order lies between from and to, inclusive. The moved one gets to,
     * and the rest shift one step toward the vacated slot. For example, from 1 to 3 over 0..4
     * gives 1→3, 2→1, 3→2; from 3 to 1 gives 3→1, 1→2, 2→3. Each member is written with its own
     * update.
     */
    public void moveMember(long playlistId, int from, int to) {

        if (from == to) return;

        try {
            QueryBuilder<UserPlaylistMember, Long> queryBuilder = memberDao.queryBuilder();
            if (from < to) {
                queryBuilder.where()
                        .eq("playlist_id", playlistId)
                        .and()
                        .between("order", from, to);
            } else {
                queryBuilder.where()
                        .eq("playlist_id", playlistId)
                        .and()
                        .between("order", to, from);
            }

            List<UserPlaylistMember> members = queryBuilder.query();

            UpdateBuilder<UserPlaylistMember, Long> updatePrepared = memberDao.updateBuilder();
            for (UserPlaylistMember item : members) {
                int oldOrder = item.getOrder();
                int newOrder = oldOrder;
                // Clears the previous where clause and column value so one builder can be reused
                // for each member.
                updatePrepared.reset();
                updatePrepared.where().idEq(item.getId());

                if (oldOrder == from) {
                    newOrder = to;
                } else if (from < to) {
                    newOrder -= 1;
                } else {
                    newOrder += 1;
                }

                updatePrepared.updateColumnValue("order", newOrder);
                updatePrepared.update();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void renamePlaylist(final long rowId, String name) {
        try {
            UpdateBuilder<UserPlaylist, Long> updateBuilder = playlistDao.updateBuilder();
            updateBuilder.where().idEq(rowId);
            // SelectArg binds the new name as a parameter.
            updateBuilder.updateColumnValue("name", new SelectArg(name));
            PreparedUpdate<UserPlaylist> preparedQuery = updateBuilder.prepare();
            playlistDao.update(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inside one batch task it appends the items after the current last order. For example, last
     * order 4 and two items give 5 and 6. An empty list writes nothing. Exception is caught
     * because callBatchTasks declares it.
     */
    public void addMembers(final long playlistId, final List<MediaItem2> items) {
        try {
            memberDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    int order = lastMemberOrder(playlistId);
                    for (MediaItem2 item : items) {
                        order += 1;
                        UserPlaylistMember newPlaylistMember = new UserPlaylistMember(
                                playlistId, item, order);
                        memberDao.create(newPlaylistMember);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the playlist's members in ascending order as media items: an empty list when there
     * are none, and null if the query throws. The parameter is the playlist id.
     */
    public List<MediaItem2> getMembers(long favoritesId) {
        List<MediaItem2> result;
        try {
            QueryBuilder<UserPlaylistMember, Long> queryBuilder =
                    memberDao.queryBuilder();
            queryBuilder.orderBy("order", true);
            queryBuilder.where().eq("playlist_id", favoritesId);
            List<UserPlaylistMember> members = queryBuilder.query();

            if (members != null) {
                result = new ArrayList<>(members.size());
                for (UserPlaylistMember member : members) {
                    result.add(member.toMediaItem());
                }
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
