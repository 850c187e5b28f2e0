/*
 * Maps each preset's numeric index to the string resource of its label. Indexes run from 0 to 23
 * in declaration order, and fromIndex turns a received number back into a preset.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import com.lge.media.lgsmartspeaker.R;

public enum EqualizerPreset {
    STANDARD(0, R.string.eq_standard),
    BASS(1, R.string.eq_bass),
    FLAT(2, R.string.eq_flat),
    BOOST(3, R.string.eq_boost),
    TREBLE_BASS(4, R.string.eq_treble_bass),
    USEREQ(5, R.string.eq_user_eq),
    MUSIC(6, R.string.eq_music),
    CINEMA(7, R.string.eq_cinema),
    NIGHT(8, R.string.eq_night),
    NEWS(9, R.string.eq_news),
    VOICE(10, R.string.eq_voice),
    ISOUND(11, R.string.eq_isound),
    ASC(12, R.string.eq_asc),
    MOVIE(13, R.string.eq_movie),
    BASS_BLAST(14, R.string.eq_bass_blast),
    DOLBY_ATMOS(15, R.string.eq_dolby_atmos),
    DTS_VIRTUAL_X(16, R.string.eq_dts_virtual_x),
    BASS_BLAST_PLUS(17, R.string.eq_bass_blast_plus),
    DTS_X(18, R.string.eq_dts_x),
    AI_SOUND_PRO(19, R.string.eq_ai_sound_pro),
    CLEAR_VOICE(20, R.string.eq_clear_voice),
    SPORTS(21, R.string.eq_sports),
    GAME(22, R.string.eq_game),
    TV_SOUND_MODE_SHARE(23, R.string.eq_tv_sound_share);

    /**
     * Numeric preset id that fromIndex compares against; resID is the string resource of the
     * preset's label.
     */
    public int index;
    public int resID;

    private EqualizerPreset(int index, int resID) {
        this.index = index;
        this.resID = resID;
    }

    /**
     * Scans every preset in turn; an index with no match, such as 24 or -1, falls back to STANDARD
     * instead of returning null.
     */
    public static EqualizerPreset fromIndex(int index) {
        for(EqualizerPreset p : EqualizerPreset.values()) {
            if(p.index == index) {
                return p;
            }
        }

        return STANDARD;
    }
}
