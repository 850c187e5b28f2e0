/*
 * Saves the playback queue, current track and position to the default SharedPreferences, and
 * rebuilds them later. Each track is flattened into keys suffixed with its index: a 3-track queue
 * writes media_preferences_title-0 to -2 plus a playlist size of 3, and restore reads that many
 * entries back. Repeat, shuffle and the remaining shuffle count live in static state on
 * PlaybackService2. save reads them from there, and restore writes them back as a side effect
 * before returning the PlaybackState.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2.RepeatMode;

import java.util.ArrayList;
import java.util.List;

public class MediaPreferences {

    private SharedPreferences preferences = null;

    /**
     * Restore <code>PlaybackState</code> data structure from SharedPreferences
     * into <code>PlaybackState</code>.
     *
     * @return <code>PlaybackState</code> current media information.
     */
    public PlaybackState restore() {
        if (preferences != null) {
            // Defaults to -1 when nothing was saved; a missing size defaults to 0 and yields an
            // empty track list.
            int currentTrack = preferences.getInt("media_preferences_current_track", -1);
            int playlistSize = preferences.getInt("media_preferences_playlist_size", 0);
            long currentPosition = preferences.getLong("media_preferences_current_position", 0);
            List<MediaItem2> tracks = new ArrayList<MediaItem2>(playlistSize);

            for (int i = 0; i < playlistSize; i++) {
                long id = preferences.getLong("media_preferences_track_id-" + i, -1);
                String name = preferences.getString("media_preferences_title-" + i, "");
                String album = preferences.getString("media_preferences_album-" + i, "");
                // Cover art and data path are written only when the item had a Uri, so for a
                // missing entry the default string is parsed instead.
                Uri albumArt = Uri.parse(preferences.getString("media_preferences_cover_art-" + i, ""));
                String artist = preferences.getString("media_preferences_artist-" + i, "");
                long duration = preferences.getLong("media_preferences_duration-" + i, 0);
                long albumId = preferences.getLong("media_preferences_album_id-" + i, -1);
                Uri path = Uri.parse(preferences.getString("media_preferences_data_path-" + i, ""));
                long size = preferences.getLong("media_preferences_size-" + i, 0);
                String mimeType = preferences.getString("media_preferences_mime_type-" + i, "");

                // Values reach the constructor in the order saved. The album key holds getTitle,
                // album_id holds getImageId and mime_type holds getDataPath, so these pairings
                // must stay in step with save.
                MediaItem2 track =
                        new MediaItem2(id, name, album, albumArt, artist, duration, albumId, path, size, mimeType);

                tracks.add(track);
            }

            RepeatMode repeat = RepeatMode.fromValue(preferences.getInt("media_preferences_repeat", 0));
            boolean shuffle = preferences.getBoolean("media_preferences_shuffle", false);
            // Applied to the playback service here, before the queue is returned.
            PlaybackService2.setRepeatMode(repeat);
            PlaybackService2.setShuffle(shuffle);

            int shufflePlayListSize = preferences.getInt("media_preferences_shuffle_index_array_size", 0);
            int[] shuffle_array = new int[shufflePlayListSize];
            for (int i = 0; i < shufflePlayListSize; i++) {
                // Unlike the track keys, these have no dash before the index: the keys are
                // ..._prefix0, ..._prefix1 and so on.
                int shuffle_index = preferences.getInt("media_preferences_shuffle_index_array_prefix" + i, 0);
                shuffle_array[i] = shuffle_index;
            }

            int shuffle_pos = preferences.getInt("media_preferences_shuffle_pos", 0);
            PlaybackService2.setShuffleRemaining(shuffle_pos);

            return new PlaybackState(tracks, currentTrack, currentPosition, shuffle_array);
        }

        return null;
    }

    public void save(PlaybackState state) {
        List<MediaItem2> tracks = state.tracks;
        int currentTrack = state.currentTrack;

        // clear() removes every key in the default preference file, not only the playback keys,
        // before the new values go in. apply writes them all at once, asynchronously.
        SharedPreferences.Editor editor = preferences.edit().clear();

        // A null or empty queue stores size 0, so restore yields an empty list.
        if (tracks != null && tracks.size() > 0) {
            editor.putInt("media_preferences_playlist_size", tracks.size());
            for (int i = 0; i < tracks.size(); i++) {
                MediaItem2 item = tracks.get(i);
                editor.putLong("media_preferences_track_id-" + i, item.getId());
                editor.putString("media_preferences_title-" + i, item.getTrackTitle());
                editor.putString("media_preferences_album-" + i, item.getTitle());
                if (item.getAlbumArtUri() != null) editor.putString("media_preferences_cover_art-" + i, item.getAlbumArtUri().toString());
                editor.putString("media_preferences_artist-" + i, item.getArtist());
                editor.putLong("media_preferences_duration-" + i, item.getDuration());
                editor.putLong("media_preferences_album_id-" + i, item.getImageId());
                if (item.getUri() != null) editor.putString("media_preferences_data_path-" + i, item.getUri().toString());
                editor.putLong("media_preferences_size-" + i, item.getSize());
                editor.putString("media_preferences_mime_type-" + i, item.getDataPath());
            }
        } else {
            editor.putInt("media_preferences_playlist_size", 0);
        }

        int[] shuffleIndices = state.shuffleIndices;
        if (shuffleIndices != null && shuffleIndices.length > 0) {
            editor.putInt("media_preferences_shuffle_index_array_size", shuffleIndices.length);
            for (int i = 0; i < shuffleIndices.length; i++) {
                editor.putInt("media_preferences_shuffle_index_array_prefix" + i, shuffleIndices[i]);
            }
        } else {
            editor.putInt("media_preferences_shuffle_index_array_size", 0);
        }

        editor.putInt("media_preferences_current_track", currentTrack);
        editor.putLong("media_preferences_current_position", state.currentPosition);

        // Shuffle, repeat and shuffle progress come from PlaybackService2's static state, not from
        // the PlaybackState passed in.
        boolean shuffle =  PlaybackService2.isShuffle();
        editor.putBoolean("media_preferences_shuffle", shuffle);

        RepeatMode repeat = PlaybackService2.getRepeatMode();
        editor.putInt("media_preferences_repeat", repeat.getValue());

        int shuffle_pos = PlaybackService2.getShuffleRemaining();
        editor.putInt("media_preferences_shuffle_pos", shuffle_pos);

        editor.apply();
    }

    public MediaPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Logs at error level and removes every key in the default preference file.
     */
    public void clear2() {
        Log.e("MediaPreferences", "MediaPreferences.clearPreferences()");
        preferences.edit().clear().apply();
    }


    /**
     * Plain holder passed to save and returned from restore. currentTrack indexes tracks, and
     * restore gives -1 when none was saved. shuffleIndices may be null on save, but restore always
     * returns an array, possibly empty.
     */
    public static class PlaybackState {
        public List<MediaItem2> tracks = null;
        public int currentTrack = 0;

        public long currentPosition = 0;

        public int[] shuffleIndices = null;

        public PlaybackState(List<MediaItem2> tracks, int currentTrack, long currentPosition, int[] shuffleIndices) {
            this.tracks = tracks;
            this.currentTrack = currentTrack;
            this.currentPosition = currentPosition;
            this.shuffleIndices = shuffleIndices;
        }

    }
}
