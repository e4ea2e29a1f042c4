/*
 * Keeps one row per build version in the upgrades table of ota.db and returns rows as fixed Row
 * snapshots. insert creates or replaces a row in the Notified state with the current time in
 * seconds. The two setState methods change an existing row in place, and remove deletes it.
 * getDescriptor rebuilds the PackageState enum from its stored name and the MetaData from its
 * stored JSON text. Because version is the primary key, each method reads or writes at most one
 * row.
 */
package com.motorola.ccc.ota.env;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;

/**
 * The update database on SQLite: one row for each build an update was found for.
 */
public class OtaDatabase extends SQLiteOpenHelper implements ApplicationEnv.Database {

    private static final String NAME = "ota.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every stored row.
     */
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE = "upgrades";
    /**
     * state holds PackageState.name(), meta the JSON text of the MetaData, and success 0 or 1.
     */
    private static final String SCHEMA = "CREATE TABLE " + TABLE + " ("
            + "version TEXT PRIMARY KEY, "
            + "state TEXT NOT NULL, "
            + "time INTEGER NOT NULL, "
            + "info TEXT, "
            + "meta TEXT, "
            + "repository TEXT, "
            + "success INTEGER NOT NULL DEFAULT 0, "
            + "reason TEXT)";

    public OtaDatabase(Context context) {
        super(context, NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: an upgrade discards all rows and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public Descriptor getDescriptor(String version) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "version = ?", new String[] {version},
                null, null, null)) {
            // An unknown version gives null, not an exception, so callers must check for it.
            if (!c.moveToFirst()) {
                return null;
            }
            // valueOf throws if the stored state text is not a current PackageState name, and
            // getColumnIndexOrThrow throws if a column is missing.
            return new Row(c.getString(c.getColumnIndexOrThrow("version")),
                    CusSM.PackageState.valueOf(c.getString(c.getColumnIndexOrThrow("state"))),
                    c.getLong(c.getColumnIndexOrThrow("time")),
                    c.getString(c.getColumnIndexOrThrow("info")),
                    MetaDataBuilder.from(c.getString(c.getColumnIndexOrThrow("meta"))),
                    c.getString(c.getColumnIndexOrThrow("repository")),
                    c.getInt(c.getColumnIndexOrThrow("success")) != 0,
                    c.getString(c.getColumnIndexOrThrow("reason")));
        }
    }

    @Override
    public void insert(String version, MetaData meta, String repository, String info) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("state", CusSM.PackageState.Notified.name());
        // Stored in seconds, so for example 1,234,567 ms becomes 1234 through integer division.
        values.put("time", System.currentTimeMillis() / 1000);
        values.put("info", info);
        // meta must not be null, because toJSONObject is called on it.
        values.put("meta", meta.toJSONObject().toString());
        values.put("repository", repository);
        // CONFLICT_REPLACE deletes an existing row with the same version and writes a fresh one. A
        // repeated insert therefore resets state to Notified and renews the time, and success and
        // reason fall back to 0 and null.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void setState(String version, CusSM.PackageState state, String info) {
        ContentValues values = new ContentValues();
        values.put("state", state.name());
        values.put("info", info);
        // Only state and info change; success and reason keep their values. If no row has this
        // version, nothing is written and no error is raised.
        getWritableDatabase().update(TABLE, values, "version = ?", new String[] {version});
    }

    @Override
    public void setState(String version, CusSM.PackageState state, boolean success, String info, String reason) {
        // Also records the outcome. success is stored as 1 or 0, and getDescriptor reads any
        // non-zero value back as true.
        ContentValues values = new ContentValues();
        values.put("state", state.name());
        values.put("success", success ? 1 : 0);
        values.put("info", info);
        values.put("reason", reason);
        getWritableDatabase().update(TABLE, values, "version = ?", new String[] {version});
    }

    @Override
    public void remove(String version) {
        // Deleting a version that has no row is a no-op.
        getWritableDatabase().delete(TABLE, "version = ?", new String[] {version});
    }

    /**
     * Holds the values as they were when read; later updates to the table do not change an
     * existing Row.
     */
    private static final class Row implements Descriptor {
        private final String version;
        private final CusSM.PackageState state;
        private final long time;
        private final String info;
        private final MetaData meta;
        private final String repository;
        private final boolean success;
        private final String reason;

        Row(String version, CusSM.PackageState state, long time, String info, MetaData meta, String repository,
                boolean success, String reason) {
            this.version = version;
            this.state = state;
            this.time = time;
            this.info = info;
            this.meta = meta;
            this.repository = repository;
            this.success = success;
            this.reason = reason;
        }

        public String getVersion() { return version; }

        public CusSM.PackageState getState() { return state; }

        public long getTime() { return time; }

        public String getInfo() { return info; }

        public MetaData getMeta() { return meta; }

        public String getRepository() { return repository; }

        public boolean isSuccess() { return success; }

        public String getReason() { return reason; }
    }
}
