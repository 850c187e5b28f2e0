/*
 * Maps rows of the "AppInfo" SQLite table to AppInfo objects through one lazily created shared
 * instance. getInstance builds that store on its first call, from the database SqlUtils opens for
 * the given context, and returns the same object on every later call. fromCursor, the override the
 * base class DatabaseTable2 declares, hands each cursor to readRow. getTableName and getColumns
 * give the table name and column list for the base class's queries.
 */
package com.amazon.identity.auth.device.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.AppInfo.AppInfoColumn;
import com.amazon.identity.auth.device.dataobject.Model;
import com.amazon.identity.auth.device.utils.SqlUtils;
import com.amazon.identity.auth.internal.common.logging.Logger;

public final class AppInfoStore extends DatabaseTable2 {
    /**
     * Shared store, built on the first getInstance call and then reused; only that static
     * synchronized method writes it.
     */
    private static AppInfoStore INSTANCE;
    private static final String TAG;
    private static final String[] COLUMNS;

    static {
        TAG = "com.amazon.identity.auth.device.d.b";
        // The column list comes from AppInfo, so the store and the data object share one
        // definition of the table layout.
        COLUMNS = AppInfo.COLUMNS;
    }

    private AppInfoStore(final SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    /**
     * Synchronized so two threads can't both see null and build two stores; the Context only
     * matters on the first call, and later contexts are ignored.
     */
    public static synchronized AppInfoStore getInstance(final Context context) {
        if (com.amazon.identity.auth.device.database.AppInfoStore.INSTANCE == null) {
            com.amazon.identity.auth.device.database.AppInfoStore.INSTANCE = new AppInfoStore(SqlUtils.getDatabase(context));
        }
        return com.amazon.identity.auth.device.database.AppInfoStore.INSTANCE;
    }

    @Override
    public Model fromCursor(final Cursor cursor) {
        return this.readRow(cursor);
    }

    public AppInfo readRow(final Cursor cursor) {
        // A null or empty cursor gives null instead of an exception; otherwise the cursor must
        // already sit on a row, since readRow reads the current row and never moves it.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        try {
            final AppInfo _a = new AppInfo();
            _a.setRowId(cursor.getLong(this.getColumnIndex(cursor, AppInfoColumn.ROW_ID.colId)));
            _a.setAppFamilyId(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.APP_FAMILY_ID.colId)));
            _a.setAppVariantId(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.APP_VARIANT_ID.colId)));
            _a.setPackageName(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.PACKAGE_NAME.colId)));
            // Scopes and permissions are kept as one comma-joined string each and split back into
            // separate values here.
            _a.setAllowedScopes(SqlUtils.split(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.ALLOWED_SCOPES.colId)), ","));
            _a.setGrantedPermissions(SqlUtils.split(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.GRANTED_PERMISSIONS.colId)), ","));
            _a.setClientId(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.CLIENT_ID.colId)));
            _a.setAuthzHost(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.AUTHZ_HOST.colId)));
            _a.setExchangeHost(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.EXCHANGE_HOST.colId)));
            _a.setPayload(cursor.getString(this.getColumnIndex(cursor, AppInfoColumn.PAYLOAD.colId)));
            return _a;
        }
        catch (Exception ex) {
            // Any failure, such as a missing column, is logged and turned into null, so callers
            // must handle a null result; prefixing "" keeps a null message from being logged as a
            // bare null.
            Logger.error(com.amazon.identity.auth.device.database.AppInfoStore.TAG, "" + ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    public String getTag() {
        return com.amazon.identity.auth.device.database.AppInfoStore.TAG;
    }

    @Override
    public String getTableName() {
        return "AppInfo";
    }

    @Override
    public String[] getColumns() {
        return com.amazon.identity.auth.device.database.AppInfoStore.COLUMNS;
    }
}
