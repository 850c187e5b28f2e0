/*
 * Maps the integer calibration codes a speaker reports, from -1 to 3, to named states.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration;

public enum CalibrationStatus {

    NOT_SUPPORTED(-1),
    INIT(0),
    CALIBRATING_FIRST_STEP(1),
    CALIBRATING_SECOND_STEP(2),
    CALIBRATED(3);

    private int status;

    CalibrationStatus(int state)
    {
        status = state;
    }

    public static CalibrationStatus fromValue(int state)
    {
        for (CalibrationStatus status : CalibrationStatus.values()) {
            if (status.getStatus() == state) {
                return status;
            }
        }

        // Any code with no match, such as 7, falls back here, as -1 does.
        return NOT_SUPPORTED;
    }

    public int getStatus()
    {
        return status;
    }
}
