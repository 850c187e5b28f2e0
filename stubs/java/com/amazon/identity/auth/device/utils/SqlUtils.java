// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.utils.SqlUtils (vendor jar, not served).
package com.amazon.identity.auth.device.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.dataobject.CodePair;

/**
 * The SDK's local SQLite database (tables AppInfo, AuthorizationToken, CodePair) and small SQL helpers.
 */
public final class SqlUtils {
    private static final String DATABASE_NAME = "amazon_lwa.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;

    private SqlUtils() {
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(createTable("AppInfo", AppInfo.COLUMNS));
                    db.execSQL(createTable("AuthorizationToken", AuthorizationToken.COLUMNS));
                    db.execSQL(createTable("CodePair", CodePair.COLUMNS));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Splits a stored list; null or empty gives no elements. */
    public static String[] split(String joined, String separator) {
        if (joined == null || joined.isEmpty()) {
            return new String[0];
        }
        return joined.split(java.util.regex.Pattern.quote(separator));
    }

    /** The first column is the integer key, the others are untyped. */
    private static String createTable(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (")
                .append(columns[0]).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i < columns.length; i++) {
            sql.append(", ").append(columns[i]);
        }
        return sql.append(')').toString();
    }
}
