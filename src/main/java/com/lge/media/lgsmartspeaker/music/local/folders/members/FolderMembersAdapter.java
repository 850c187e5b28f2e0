/*
 * Binds rows of a MediaStore song cursor to list rows for one folder's contents. Each row shows a
 * name chosen by where the file sits under the folder path given at construction, plus the artist,
 * the formatted duration and cover art from the album_art column. newViewHolder and
 * createViewHolder produce ListViewHolder instances, which bindView casts back before delegating
 * to bindItem.
 */
package com.lge.media.lgsmartspeaker.music.local.folders.members;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class FolderMembersAdapter extends CursorRecyclerAdapter {
    private static final String coverKey = "b";
    /**
     * The else branch in bindItem cuts this many characters from the start of _data, so it relies
     * on each path beginning with this prefix.
     */
    private String folderPath = "";

    public FolderMembersAdapter(Context context, Cursor cursor, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener clickListener, String filePath) {
        super(context, cursor, clickListener);
        this.folderPath = filePath;
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindItem(MediaRecyclerAdapter.ListViewHolder holder, Cursor cursor) {
        int position = cursor.getPosition();
        int filePathColumn = cursor.getColumnIndex("_data");
        String filePath = cursor.getString(filePathColumn);
        // Files lying directly in the folder are shown by their path relative to it
        if (filePath.substring(filePath.indexOf(this.folderPath) + this.folderPath.length()).contains("/")) {
            // Text after the prefix that still holds a slash marks a nested file, e.g. prefix
            // '/m/' with path '/m/sub/b.mp3' leaves 'sub/b.mp3', so the title column is shown.
            holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        } else {
            // With prefix '/m/' and path '/m/a.mp3' this yields 'a.mp3'.
            holder.title.setText(cursor.getString(filePathColumn).substring(this.folderPath.length(), cursor.getString(filePathColumn).length()));
        }
        holder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        holder.description.setText(AppUtils.formatDuration(duration));
        Uri albumArtUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
        loadCoverArt(true, holder.coverArt, albumArtUri, coverKey);
        applyItemState(holder, position, true, false, duration);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder viewHolder, Cursor cursor) {
        // The cast holds because createViewHolder only builds ListViewHolder instances.
        bindItem((MediaRecyclerAdapter.ListViewHolder) viewHolder, cursor);
    }

    public MediaRecyclerAdapter.ListViewHolder createViewHolder(ViewGroup parent) {
        return MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }
}
