// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.dataobject.AppInfo (vendor jar, not served).
package com.amazon.identity.auth.device.dataobject;

/**
 * A row of the AppInfo table: an app registered for Login with Amazon.
 */
public class AppInfo extends Model {
    public static final String[] COLUMNS = {
            "Id", "AppFamilyId", "AppVariantId", "PackageName", "AllowedScopes", "GrantedPermissions",
            "ClientId", "AuthzHost", "ExchangeHost", "Payload"
    };

    /** The columns, colId being the index into COLUMNS. */
    public enum AppInfoColumn {
        ROW_ID(0), APP_FAMILY_ID(1), APP_VARIANT_ID(2), PACKAGE_NAME(3), ALLOWED_SCOPES(4),
        GRANTED_PERMISSIONS(5), CLIENT_ID(6), AUTHZ_HOST(7), EXCHANGE_HOST(8), PAYLOAD(9);

        public final int colId;

        AppInfoColumn(int colId) {
            this.colId = colId;
        }
    }

    private String appFamilyId;
    private String appVariantId;
    private String packageName;
    private String[] allowedScopes;
    private String[] grantedPermissions;
    private String clientId;
    private String authzHost;
    private String exchangeHost;
    private String payload;

    public AppInfo() {
    }

    public void setAppFamilyId(String appFamilyId) {
        this.appFamilyId = appFamilyId;
    }

    public void setAppVariantId(String appVariantId) {
        this.appVariantId = appVariantId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAllowedScopes(String[] allowedScopes) {
        this.allowedScopes = allowedScopes;
    }

    public void setGrantedPermissions(String[] grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAuthzHost(String authzHost) {
        this.authzHost = authzHost;
    }

    public void setExchangeHost(String exchangeHost) {
        this.exchangeHost = exchangeHost;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
