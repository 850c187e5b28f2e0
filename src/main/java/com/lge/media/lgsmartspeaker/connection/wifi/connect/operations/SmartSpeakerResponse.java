/*
 * Base for parsed speaker replies holding message, command, result and payload; isResultOk needs
 * result to be exactly "ok", so null or "OK" gives false.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

public abstract class SmartSpeakerResponse<DATA> {
    public String msg;
    public String cmd;
    public String result;
    public DATA data;

    public boolean isResultOk() {
        return "ok".equals(result);
    }

    public abstract void updateInfo(SpeakerInfo info);
}
