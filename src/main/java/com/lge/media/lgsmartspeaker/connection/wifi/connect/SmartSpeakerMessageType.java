/*
 * Pairs each speaker message name with the request class and the response class used for that
 * message. SpeakerConnectionManager reads the "msg" field of each decrypted reply, looks up the
 * constant with valueOf, and parses the whole JSON into that constant's response class. The lookup
 * therefore depends on the constant names matching the "msg" strings exactly, including case.
 * MSG_PARSING_ERROR is paired with the base SmartSpeakerRequest class and a DefaultResponse.
 * MUSIC_LIST is paired with the Usb view classes.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsAuthDATAResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsAuthDataRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetaDataRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetadataResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.C4aSettingInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.C4aSettingInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DefaultResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FactorySetRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FactorySetResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ProductInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ProductInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ShareApInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ShareApInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.TestToneRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.TestToneResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoResponse;

/**
 * @enum SmartSpeakerMessageType
 * @brief Speaker socket Message Type
 */
public enum SmartSpeakerMessageType {
    /**
     * @brief SpeakerMessage PRODUCT_INFO type
     */
    PRODUCT_INFO(ProductInfoRequest.class, ProductInfoResponse.class),

    /**
     * @brief SpeakerMessage SPK_LIST_VIEW_INFO type
     */
    SPK_LIST_VIEW_INFO(SpeakerListViewInfoRequest.class, SpeakerListViewInfoResponse.class),

    /**
     * @brief SpeakerMessage SHARE_AP_INFO type
     */
    SHARE_AP_INFO(ShareApInfoRequest.class, ShareApInfoResponse.class),

    /**
     * @brief SpeakerMessage EQ_VIEW_INFO type
     */
    EQ_VIEW_INFO(EqViewInfoRequest.class, EqViewInfoResponse.class),

    /**
     * @brief SpeakerMessage SETTING_VIEW_INFO type
     */
    SETTING_VIEW_INFO(SettingViewInfoRequest.class, SettingViewInfoResponse.class),

    /**
     * @brief SpeakerMessage UPDATE_VIEW_INFO type
     */
    UPDATE_VIEW_INFO(UpdateViewInfoRequest.class, UpdateViewInfoResponse.class),

    /**
     * @brief SpeakerMessage MSG_PARSING_ERROR type
     */
    MSG_PARSING_ERROR(SmartSpeakerRequest.class, DefaultResponse.class),

    /**
     * @brief SpeakerMessage FUNC_VIEW_INFO type
     */
    FUNC_VIEW_INFO(FunctionViewInfoRequest.class, FunctionViewInfoResponse.class),

    /**
     * @brief SpeakerMessage PLAY_INFO type
     */
    PLAY_INFO(PlayInfoRequest.class, PlayInfoResponse.class),

    /**
     * @brief SpeakerMessage C4A_SETTING_INFO type
     */
    C4A_SETTING_INFO(C4aSettingInfoRequest.class, C4aSettingInfoResponse.class),

    /**
     * @brief SpeakerMessage FACTORY_SET_REQ type
     */
    FACTORY_SET_REQ(FactorySetRequest.class, FactorySetResponse.class),

    /**
     * @brief SpeakerMessage TEST_TONE_REQ type
     */
    TEST_TONE_REQ(TestToneRequest.class, TestToneResponse.class),

    /**
     * @brief SpeakerMessage RADIO_VIEW_INFO type
     */
    RADIO_VIEW_INFO(RadioViewInfoRequest.class, RadioViewInfoResponse.class),

    /**
     * @brief SpeakerMessage MUSIC_LIST type
     */
    MUSIC_LIST(UsbViewInfoRequest.class, UsbViewInfoResponse.class),

    /**
     * @brief SpeakerMessage DIAG_INFO type
     */
    DIAG_INFO(DiagInfoRequest.class, DiagInfoResponse.class),

    /**
     * @brief  SpeakerMessage CALIBRATION_VIEW_INFO type
     */
    CALIBRATION_VIEW_INFO(CalibrationViewInfoRequest.class, CalibrationViewInfoResponse.class),

    /**
     * @brief  SpeakerMessage AVS_META_DATA type
     */
    AVS_META_DATA(AvsMetaDataRequest.class, AvsMetadataResponse.class),

    /**
     * @brief  SpeakerMessage AVS_AUTH_DATA type
     */
    AVS_AUTH_DATA(AvsAuthDataRequest.class, AvsAuthDATAResponse.class);


    /**
     * Request class paired with this message name; it must extend SmartSpeakerRequest. It is
     * package-visible and set once, from the constructor.
     */
    Class<? extends SmartSpeakerRequest>  request;
    /**
     * Response class that SpeakerConnectionManager.handleMessage passes to Gson.fromJson, so it
     * decides which SmartSpeakerResponse subtype reaches SpeakerManager.handleResponse. A reply
     * whose "msg" names a constant is always parsed into this class, whatever the rest of the JSON
     * holds.
     */
    Class<? extends SmartSpeakerResponse> response;

    /**
     * Runs once per constant when the enum class loads, storing the two class references given in
     * the constant list above.
     */
    SmartSpeakerMessageType(Class<? extends SmartSpeakerRequest> request, Class<? extends SmartSpeakerResponse> response) {
        this.request = request;
        this.response = response;
    }

    /**
     * @brief override method to get enum type to string
     */
    @Override
    public String toString() {
        // Returns the declared constant name, so toString of a type gives the same text that
        // valueOf accepts back. An example is "PLAY_INFO" for PLAY_INFO.
        return name();
    }
}
