// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the download records, in one SQLite table.
package com.uniplay.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtils {
    private static final String TABLE = "download";
    private static Helper helper;
    private static Context app;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null || app != context.getApplicationContext()) {
            app = context.getApplicationContext();
            helper = new Helper(app);
        }
        return helper.getWritableDatabase();
    }

    static long insertRecord(Context context, Record record) {
        return db(context).insert(TABLE, null, values(record));
    }

    public static void updateRecordUrl(Context context, String url, long id) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        db(context).update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static Record getRecordById(Context context, long id) {
        try (Cursor c = db(context).query(TABLE, new String[]{"url", "downsucc", "installsucc", "appactive"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            Record record = new Record();
            record.setUrl(c.getString(0));
            record.setDownsucc(c.getString(1));
            record.setInstallsucc(c.getString(2));
            record.setAppactive(c.getString(3));
            return record;
        }
    }

    public static void updateRecord(Context context, Record record, long id) {
        db(context).update(TABLE, values(record), "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(Record record) {
        ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("downsucc", record.getDownsucc());
        values.put("installsucc", record.getInstallsucc());
        values.put("appactive", record.getAppactive());
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "uniplay_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, downsucc TEXT, installsucc TEXT, appactive TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
