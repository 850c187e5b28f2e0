/*
 * Reads rows of the "CodePair" table into CodePair objects, with a shared instance from
 * getInstance built on the database SqlUtils opens for a context. readRow passes every column
 * except the row id to the CodePair constructor, turning the stored strings into a URI, timestamps
 * and a parsed scope set. It sets the row id afterwards. fromCursor routes the base class's row
 * reads to readRow.
 */
package com.amazon.identity.auth.device.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.CodePair;
import com.amazon.identity.auth.device.dataobject.CodePair.CodePairColumn;
import com.amazon.identity.auth.device.dataobject.Model;
import com.amazon.identity.auth.device.utils.ScopeParser;
import com.amazon.identity.auth.device.utils.SqlUtils;
import com.amazon.identity.auth.internal.common.logging.Logger;

import java.net.URI;

public class CodePairStore extends DatabaseTable2 {
    private static CodePairStore INSTANCE;
    private static final String TAG;
    private static final String[] COLUMNS;

    static {
        TAG = "com.amazon.identity.auth.device.d.d";
        COLUMNS = CodePair.COLUMNS;
    }

    /**
     * The constructor is public, so callers can also wrap a database directly instead of using the
     * shared instance.
     */
    public CodePairStore(final SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    /**
     * Synchronized lazy creation: the first caller's Context picks the database, and later calls
     * return that same store.
     */
    public static synchronized CodePairStore getInstance(final Context context) {
        if (CodePairStore.INSTANCE == null) {
            CodePairStore.INSTANCE = new CodePairStore(SqlUtils.getDatabase(context));
        }
        return CodePairStore.INSTANCE;
    }

    @Override
    public Model fromCursor(final Cursor cursor) {
        return this.readRow(cursor);
    }

    public CodePair readRow(final Cursor cursor) {
        // A null or empty cursor yields null; otherwise the current row is read as it stands.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        try {
            // A malformed verification URI makes new URI throw URISyntaxException, and a bad
            // timestamp or scope string also throws; the catch turns each case into a null result.
            final CodePair codePair = new CodePair(cursor.getString(this.getColumnIndex(cursor, CodePairColumn.APP_ID.colId)), cursor.getString(this.getColumnIndex(cursor, CodePairColumn.USER_CODE.colId)), cursor.getString(this.getColumnIndex(cursor, CodePairColumn.DEVICE_CODE.colId)), new URI(cursor.getString(this.getColumnIndex(cursor, CodePairColumn.VERIFICATION_URI.colId))), cursor.getInt(this.getColumnIndex(cursor, CodePairColumn.INTERVAL.colId)), TimestampParser.parse(cursor.getString(this.getColumnIndex(cursor, CodePairColumn.CREATION_TIME.colId))), TimestampParser.parse(cursor.getString(this.getColumnIndex(cursor, CodePairColumn.EXPIRATION_TIME.colId))), ScopeParser.parse(cursor.getString(this.getColumnIndex(cursor, CodePairColumn.SCOPES.colId))));
            // The row id is set after construction because the constructor takes no id.
            codePair.setRowId(cursor.getLong(this.getColumnIndex(cursor, CodePairColumn.ID.colId)));
            return codePair;
        }
        catch (Exception ex) {
            // Failures are logged and reported as null rather than rethrown.
            Logger.error(CodePairStore.TAG, "" + ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    public String getTag() {
        return CodePairStore.TAG;
    }

    @Override
    public String getTableName() {
        return "CodePair";
    }

    @Override
    public String[] getColumns() {
        return CodePairStore.COLUMNS;
    }
}
