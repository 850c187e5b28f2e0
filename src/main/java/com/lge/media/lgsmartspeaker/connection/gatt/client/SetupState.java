/*
 * Lists the progress and error states of speaker network setup, each with a numeric id, a progress
 * type and a string resource shown to the user. Progress ids run from 0x00 to 0x06 and errors from
 * 0x10, with 0x20 for no response and 0x30 for cancelled. The type is 0 for WAITING and every
 * error, -1 for steps still in progress, and 1 only for CONNECTION_COMPLETE. BleConnectionManager
 * maps notification digits and write results onto these values.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.client;

import com.lge.media.lgsmartspeaker.R;

public enum SetupState {
    // progress states
    WAITING(0x00, 0, R.string.progress_waiting_for_connection),
    COMMAND_WRITTEN(0x01, -1, R.string.progress_searching_for_network),
    SEARCHING_FOR_NETWORK(0x02, -1, R.string.progress_searching_for_network),
    CONNECTING_TO_NETWORK(0x03, -1, R.string.progress_connecting_to_network),
    CONNECTED_TO_NETWORK(0x04, -1, R.string.progress_waiting_for_response),
    WAITING_FOR_RESPONSE(0x05, -1, R.string.progress_waiting_for_response),
    CONNECTION_COMPLETE(0x06, 1, R.string.progress_connection_complete),
    // errors
    FAIL_NOT_DEFINED(0x10, 0, R.string.progress_connection_fail),
    NETWORK_NOT_FOUND(0x11, 0, R.string.zz_android_progress_network_not_found),
    INVALID_PASSWORD(0x12, 0, R.string.zz_android_progress_invalid_password),
    CONNECTION_FAIL(0x13, 0, R.string.progress_connection_fail),

    NO_RESPONSE_SPEAKER(0x20, 0, R.string.zz_android_progress_no_response_speaker),

    CANCELLED(0x30, 0, R.string.progress_cancelled);

    private int id;
    private int type;
    private int resourceId;
    private int resourceIdDev;

    SetupState(int id, int type, int resourceId) {
        this.id = id;
        this.type = type;
        this.resourceId = resourceId;
        this.resourceIdDev = resourceId;
    }

    /**
     * Returns 0, -1 or 1 as set in the constant list above.
     */
    public int getProgressType() {
        return this.type;
    }

    public int getMessageResId() {
        return this.resourceId;
    }
}
