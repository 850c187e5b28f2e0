// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.dataobject.CodePair (vendor jar, not served).
package com.amazon.identity.auth.device.dataobject;

import java.net.URI;
import java.util.Date;

/**
 * A row of the CodePair table: a user code / device code pair of the device authorization flow.
 */
public class CodePair extends Model {
    public static final String[] COLUMNS = {
            "Id", "AppId", "UserCode", "DeviceCode", "VerificationUri", "Interval", "CreationTime",
            "ExpirationTime", "Scopes"
    };

    /** The columns, colId being the index into COLUMNS. */
    public enum CodePairColumn {
        ID(0), APP_ID(1), USER_CODE(2), DEVICE_CODE(3), VERIFICATION_URI(4), INTERVAL(5), CREATION_TIME(6),
        EXPIRATION_TIME(7), SCOPES(8);

        public final int colId;

        CodePairColumn(int colId) {
            this.colId = colId;
        }
    }

    private final String appId;
    private final String userCode;
    private final String deviceCode;
    private final URI verificationUri;
    private final int interval;
    private final Date creationTime;
    private final Date expirationTime;
    private final String[] scopes;

    public CodePair(String appId, String userCode, String deviceCode, URI verificationUri, int interval,
                    Date creationTime, Date expirationTime, String[] scopes) {
        this.appId = appId;
        this.userCode = userCode;
        this.deviceCode = deviceCode;
        this.verificationUri = verificationUri;
        this.interval = interval;
        this.creationTime = creationTime;
        this.expirationTime = expirationTime;
        this.scopes = scopes;
    }
}
