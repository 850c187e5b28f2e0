/*
 * Maps one row of the user_playlist_member table through ORMLite, tying a song held by
 * PlaylistMediaItem to a playlist id and an ordering number.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistMediaItem;

@DatabaseTable(tableName = "user_playlist_member")
public class UserPlaylistMember extends PlaylistMediaItem {

    /**
     * The members fragment filters its query on this column to show one playlist.
     */
    @DatabaseField(columnName = "playlist_id")
    protected long playlistId;

    /**
     * Sort key for a playlist's members; the fragment reads it from cursor rows to move or remove
     * members.
     */
    @DatabaseField(columnName = "order")
    protected int order;

    /**
     * No-argument constructor that ORMLite needs to build rows when reading.
     */
    protected UserPlaylistMember() {
    }

    public UserPlaylistMember(long playlistId, MediaItem2 song, int order) {
        super(song);
        this.playlistId = playlistId;
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
