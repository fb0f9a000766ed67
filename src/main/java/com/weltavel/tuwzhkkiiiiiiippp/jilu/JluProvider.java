/*
 * Content provider backed by a single SQLite table in jilu.db: query, insert, update and delete
 * pass their arguments straight to the table and ignore the Uri they are given, so CONTENT_URI and
 * any row Uri act alike. The helper creates the table the first time the database is opened.
 */
package com.weltavel.tuwzhkkiiiiiiippp.jilu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

//保存的识别结果：id（记录号），idd（保存时间），pathd（图片路径，逗号隔开），wenzi（文字）
public class JluProvider extends ContentProvider {
    /**
     * The authority part must match the provider's declared authority for ContentResolver calls to
     * reach this class.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.weltavel.tuwzhkkiiiiiiippp.jilu/jilu");
    private static final String BIAO = "jilu";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade: raising the version number would run nothing and
        // leave the old table as it is.
        helper = new SQLiteOpenHelper(getContext(), "jilu.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE jilu (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, idd TEXT, pathd TEXT, wenzi TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(BIAO, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = helper.getWritableDatabase().insert(BIAO, null, values);
        // Appends the new row's _id; SQLite returns -1 when the insert fails, which gives a Uri
        // ending in -1.
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(rowId));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(BIAO, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(BIAO, values, selection, selectionArgs);
    }
}
