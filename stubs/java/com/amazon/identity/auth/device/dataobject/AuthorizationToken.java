// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.dataobject.AuthorizationToken
// (vendor jar, not served).
package com.amazon.identity.auth.device.dataobject;

import java.util.Date;

/**
 * A row of the AuthorizationToken table: an access or refresh token kept for an app family.
 */
public class AuthorizationToken extends Model {
    public static final String[] COLUMNS = {
            "Id", "AppFamilyId", "Token", "CreationTime", "ExpirationTime", "MiscData", "Type", "DirectedId"
    };

    /** The columns, colId being the index into COLUMNS. */
    public enum AuthorizationTokenColumn {
        ID(0), APP_FAMILY_ID(1), TOKEN(2), CREATION_TIME(3), EXPIRATION_TIME(4), MISC_DATA(5), TYPE(6),
        DIRECTED_ID(7);

        public final int colId;

        AuthorizationTokenColumn(int colId) {
            this.colId = colId;
        }
    }

    /** The kinds of token; the Type column holds the ordinal. */
    public enum TokenType {
        ACCESS,
        REFRESH
    }

    private final TokenType type;
    private String appFamilyId;
    private String token;
    private Date creationTime;
    private Date expirationTime;
    private byte[] miscData;
    private String directedId;

    public AuthorizationToken(TokenType type) {
        this.type = type;
    }

    public void setId(long id) {
        setRowId(id);
    }

    public void setAppFamilyId(String appFamilyId) {
        this.appFamilyId = appFamilyId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setMiscData(byte[] miscData) {
        this.miscData = miscData;
    }

    public void setDirectedId(String directedId) {
        this.directedId = directedId;
    }
}
