// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.database.DatabaseTable2
// (vendor jar, not served): the base of AppInfoStore, AuthorizationTokenStore and CodePairStore.
package com.amazon.identity.auth.device.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.Model;

/**
 * One table of the SDK's local database; subclasses name the table and columns and read a row.
 */
public abstract class DatabaseTable2 {
    protected final SQLiteDatabase database;

    protected DatabaseTable2(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract Model fromCursor(Cursor cursor);

    public abstract String getTag();

    public abstract String getTableName();

    public abstract String[] getColumns();

    /** The cursor index of the column whose position in getColumns() is colId. */
    public int getColumnIndex(Cursor cursor, int colId) {
        return cursor.getColumnIndex(getColumns()[colId]);
    }

    /** The row whose key (the first column) is id, or null. */
    public Model getById(long id) {
        Cursor cursor = database.query(getTableName(), getColumns(), getColumns()[0] + " = ?",
                new String[]{Long.toString(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
