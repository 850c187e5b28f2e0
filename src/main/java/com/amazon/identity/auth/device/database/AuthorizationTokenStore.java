/*
 * Reads rows of the "AuthorizationToken" table into AuthorizationToken objects, picking the
 * concrete token class from each row's stored type. One shared store is built lazily by
 * getInstance from the database SqlUtils opens for a context. readRow first asks TokenFactory for
 * a token of the stored type, then fills in its id, app family, token text, timestamps, misc blob
 * and directed id. findById looks a row up through the base class's getById and casts the result
 * to a token.
 */
package com.amazon.identity.auth.device.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken.AuthorizationTokenColumn;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken.TokenType;
import com.amazon.identity.auth.device.dataobject.Model;
import com.amazon.identity.auth.device.dataobject.TokenFactory;
import com.amazon.identity.auth.device.utils.SqlUtils;
import com.amazon.identity.auth.internal.common.logging.Logger;

public final class AuthorizationTokenStore extends DatabaseTable2 {
    /**
     * Shared store, created on the first getInstance call; later calls ignore their Context and
     * return it.
     */
    private static AuthorizationTokenStore INSTANCE;
    private static final String TAG;
    private static final String[] COLUMNS;

    static {
        TAG = "com.amazon.identity.auth.device.d.c";
        COLUMNS = AuthorizationToken.COLUMNS;
    }

    private AuthorizationTokenStore(final SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    public static synchronized AuthorizationTokenStore getInstance(final Context context) {
        if (AuthorizationTokenStore.INSTANCE == null) {
            AuthorizationTokenStore.INSTANCE = new AuthorizationTokenStore(SqlUtils.getDatabase(context));
        }
        return AuthorizationTokenStore.INSTANCE;
    }

    @Override
    public Model fromCursor(final Cursor cursor) {
        return this.readRow(cursor);
    }

    public AuthorizationToken readRow(final Cursor cursor) {
        // A null or empty cursor yields null; otherwise the current row is read without moving the
        // cursor.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // Because the type is stored as an enum ordinal, reordering or removing TokenType
        // constants changes what existing rows mean. A stored value outside the enum's range
        // throws ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
        try {
            // The token type column holds the ordinal of the TokenType enum
            final AuthorizationToken _a = TokenFactory.create(TokenType.values()[cursor.getInt(this.getColumnIndex(cursor, AuthorizationTokenColumn.TYPE.colId))]);
            _a.setId(cursor.getLong(this.getColumnIndex(cursor, AuthorizationTokenColumn.ID.colId)));
            _a.setAppFamilyId(cursor.getString(this.getColumnIndex(cursor, AuthorizationTokenColumn.APP_FAMILY_ID.colId)));
            _a.setToken(cursor.getString(this.getColumnIndex(cursor, AuthorizationTokenColumn.TOKEN.colId)));
            // Both times are stored as strings and rebuilt by TimestampParser; a parse error falls
            // into the catch, so the whole row comes back as null.
            _a.setCreationTime(TimestampParser.parse(cursor.getString(this.getColumnIndex(cursor, AuthorizationTokenColumn.CREATION_TIME.colId))));
            _a.setExpirationTime(TimestampParser.parse(cursor.getString(this.getColumnIndex(cursor, AuthorizationTokenColumn.EXPIRATION_TIME.colId))));
            // The misc data column is read as raw bytes with getBlob.
            _a.setMiscData(cursor.getBlob(this.getColumnIndex(cursor, AuthorizationTokenColumn.MISC_DATA.colId)));
            _a.setDirectedId(cursor.getString(this.getColumnIndex(cursor, AuthorizationTokenColumn.DIRECTED_ID.colId)));
            return _a;
        }
        catch (Exception ex) {
            // Errors are logged and reported as null, never rethrown, so callers must check the
            // result.
            Logger.error(AuthorizationTokenStore.TAG, "" + ex.getMessage(), ex);
            return null;
        }
    }

    public AuthorizationToken findById(final long n) {
        // The cast assumes getById returns what fromCursor built, an AuthorizationToken; a null
        // result passes through the cast unchanged.
        return (AuthorizationToken)this.getById(n);
    }

    @Override
    public String getTag() {
        return AuthorizationTokenStore.TAG;
    }

    @Override
    public String getTableName() {
        return "AuthorizationToken";
    }

    @Override
    public String[] getColumns() {
        return AuthorizationTokenStore.COLUMNS;
    }
}
