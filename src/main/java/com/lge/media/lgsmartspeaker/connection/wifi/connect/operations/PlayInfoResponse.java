/*
 * Holds the play state decoded from a PLAY_INFO reply and copies part of it into a SpeakerInfo.
 * Gson fills the nested Data from the wire keys, and the getters read its fields straight through.
 * updateInfo then writes the title, album art and artist into the target. The constants give the
 * codes carried in i_play_ctrl and i_repeat. The repeat numbering here differs from what
 * PlayInfoRequest.Data.setRepeat sends.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class PlayInfoResponse extends SmartSpeakerResponse<PlayInfoResponse.Data> implements Serializable {

    /**
     * Codes reported in i_play_ctrl, as listed on getPlayControl.
     */
    public static final int PLAY = 0x00;
    public static final int PAUSE = 0x01;
    public static final int STOP = 0x02;
    public static final int PREVIOUS_SKIP = 0x03;
    public static final int PREVIOUS_SCAN = 0x04;
    public static final int NEXT_SKIP = 0x05;
    public static final int NEXT_SCAN = 0x06;

    /**
     * Repeat codes as received in i_repeat. PlayInfoRequest.Data.setRepeat maps them to a
     * different numbering on the request side.
     */
    public static final int REPEAT_OFF = 0x00;
    public static final int REPEAT_ONE = 0x01;
    public static final int REPEAT_FOLDER = 0x02;
    public static final int REPEAT_ALL = 0x03;

    /**
     * Filled by Gson. Every field is a wrapper or reference type, so a key absent from the reply
     * leaves its field null.
     */
    static class Data {

        @Expose
        @SerializedName("i_play_ctrl")
        Integer playControl;

        @Expose
        @SerializedName("i_duration")
        Integer duration;

        @Expose
        @SerializedName("i_position")
        Integer position;

        @Expose
        @SerializedName("i_repeat")
        Integer repeat;

        @Expose
        @SerializedName("b_shuffle")
        Boolean shuffle;

        @Expose
        @SerializedName("s_artist")
        String artist;

        @Expose
        @SerializedName("s_title")
        String title;

        @Expose
        @SerializedName("s_albumart")
        String albumart;

    }

    /**
     * 0x00 = Play<br></br>
     * 0x01 = Pause<br></br>
     * 0x02 = Stop<br></br>
     * 0x03 = Previous Skip<br></br>
     * 0x04 = Previous Scan<br></br>
     * 0x05 = Next Skip<br></br>
     * 0x06 = Next Scan
     */
    public Integer getPlayControl() {
        // The getters read data without a null check, so they need a parsed body. Any value they
        // return may itself be null.
        return data.playControl;
    }

    public Integer getDuration() {
        // Duration and position are passed through unscaled from i_duration and i_position.
        return data.duration;
    }

    public Integer getPosition() {
        return data.position;
    }

    /**
     * <ul>
     * <li>0x00 =  Repeat Off</li>
     * <li>0x01 =  Repeat One</li>
     * <li>0x02 =  Repeat Folder</li>
     * <li>0x03 =  Repeat All</li>
     * </ul>
     */
    public Integer getRepeat() {
        return data.repeat;
    }

    public Boolean getShuffle() {
        return data.shuffle;
    }

    public String getArtist() {
        return data.artist;
    }

    public String getTitle() {
        return data.title;
    }

    public String getAlbumArt() {
        return data.albumart;
    }

    @Override
    public void updateInfo(SpeakerInfo speakerInfo) {
        // Writes all three fields on every call and turns a null value into an empty string, so
        // values from an earlier reply do not linger. Example: a reply with a title but no artist
        // sets locale to the title and language to "".
        if (getTitle() != null)
            speakerInfo.locale = getTitle();
        else
            speakerInfo.locale = "";

        if (getAlbumArt() != null)
            speakerInfo.region = getAlbumArt();
        else
            speakerInfo.region = "";

        if (getArtist() != null)
            speakerInfo.language = getArtist();
        else
            speakerInfo.language = "";
    }
}
