/*
 * ORMLite open helper for the local SQLite file "playlists.db", schema version 2, which holds user
 * playlists, their members and search history. Each DAO getter creates its DAO on the first call
 * and caches it. If creation throws SQLException, the stack trace is printed, null is returned,
 * and the next call tries again. onCreate creates the three tables when the file is first made.
 * onUpgrade does nothing, so a version change leaves existing tables as they are.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylist;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMember;
import com.lge.media.lgsmartspeaker.music.search.SearchHistory;

import java.sql.SQLException;

public class PlaylistsDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Dao<UserPlaylist, Long> userPlaylistDao;
    private Dao<UserPlaylistMember, Long> userPlaylistMemberDao;
    private Dao<SearchHistory, Long> searchHistoryDao;

    public PlaylistsDatabaseHelper(Context context) {
        // Raising the version number makes the framework call onUpgrade, which is empty here.
        super(context, "playlists.db", null, 2);
    }

    public Dao<UserPlaylist, Long> getUserPlaylistDao() {
        // The cache is a plain null check, so a failed getDao leaves the field null and the lookup
        // is retried on the next call.
        if(userPlaylistDao == null) {
            try {
                userPlaylistDao = getDao(UserPlaylist.class);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        return userPlaylistDao;
    }

    public Dao<UserPlaylistMember, Long> getUserPlaylistMemberDao() {
        if(userPlaylistMemberDao == null) {
            try {
                userPlaylistMemberDao = getDao(UserPlaylistMember.class);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        return userPlaylistMemberDao;
    }

    public Dao<SearchHistory, Long> getSearchHistoryDao() {
        if(searchHistoryDao == null) {
            try {
                searchHistoryDao = getDao(SearchHistory.class);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        return searchHistoryDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // All three tables are created in one try block, so if one fails the later ones are
            // skipped for that call and only a stack trace records it.
            TableUtils.createTable(connectionSource, UserPlaylist.class);
            TableUtils.createTable(connectionSource, UserPlaylistMember.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
