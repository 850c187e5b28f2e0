/*
 * Holds one music folder: its path, the album id and album art URI string taken from a song in it,
 * and its last path segment as the name.
 */
package com.lge.media.lgsmartspeaker.music.local.folders;

public class FolderEntry {

    private String path;
    private String folderName;
    private long id;
    private String uri;

    public FolderEntry(String path, long id, String albumArtUri) {
        this.path = path;
        // The path must contain a '/'. For "/sdcard/Music/Rock/" this cut gives
        // "/sdcard/Music/Rock" and the next gives "Rock".
        folderName = path.substring(0, path.lastIndexOf("/"));
        folderName = folderName.substring(folderName.lastIndexOf("/") + 1);
        this.id = id;
        this.uri = albumArtUri;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

}
