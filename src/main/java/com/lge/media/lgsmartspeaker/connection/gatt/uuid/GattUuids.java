/*
 * Holds fixed GATT UUIDs as constants parsed once when the class loads: one service, nine
 * characteristics and the standard client characteristic configuration descriptor. The nine
 * characteristic UUIDs match the service UUID except for the last two hex digits of the first
 * group, which run from E1 to E9 where the service has D0. None of the shown classes reads these
 * constants; they take UUIDs as parameters instead.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.uuid;

import java.util.UUID;

public class GattUuids {

    /** GATT Service UUID */
    public static final UUID serviceUuid = UUID.fromString(
            "B02077D0-13BE-11E5-BA08-0002A5D5C51B");

    /** Characteristics UUIDs */
    public static final UUID characteristic1Uuid = UUID.fromString(
            "B02077E1-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic2Uuid = UUID.fromString(
            "B02077E2-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic3Uuid = UUID.fromString(
            "B02077E3-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic4Uuid = UUID.fromString(
            "B02077E4-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic5Uuid = UUID.fromString(
            "B02077E5-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic6Uuid = UUID.fromString(
            "B02077E6-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic7Uuid = UUID.fromString(
            "B02077E7-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic8Uuid = UUID.fromString(
            "B02077E8-13BE-11E5-BA08-0002A5D5C51B");
    public static final UUID characteristic9Uuid = UUID.fromString(
            "B02077E9-13BE-11E5-BA08-0002A5D5C51B");

    /** for enable or disable notification */
    public static final UUID clientConfigUuid = UUID.fromString(
            "00002902-0000-1000-8000-00805F9B34FB");
}
