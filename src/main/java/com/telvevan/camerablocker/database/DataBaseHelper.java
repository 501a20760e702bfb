/*
 * Gives the whole process one SQLite connection: a lazily created SQLiteOpenHelper singleton at
 * schema version 1. It creates the whitelist table when the database is first created and wraps
 * insert, update, delete and raw SQL around one writable handle. open() must be called before any
 * wrapper, because they all use the handle it stores. Constraint violations are logged and
 * returned as -1 rather than thrown.
 */
package com.telvevan.camerablocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvevan.camerablocker.database.tables.WhiteListAppTable;
import com.telvevan.camerablocker.utils.Logger;

public class DataBaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    /**
     * The first caller's context and file name win. Later calls with a different name still get
     * that first instance.
     */
    public static DataBaseHelper mInstance;
    private static final String DB_NAME = "simple_camera_disable_db.db";

    /**
     * onUpgrade is empty, so a higher version number would run no schema changes.
     */
    private DataBaseHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    /**
     * Delegates to the two-argument overload with DB_NAME, which only matters when no instance
     * exists yet.
     */
    public static DataBaseHelper getDataBaseHelper(Context context) {
        if (mInstance == null)
            mInstance = getDataBaseHelper(context, DB_NAME);
        return mInstance;
    }

    public static DataBaseHelper getDataBaseHelper(Context context, String dbName) {
        if (mInstance == null)
            mInstance = new DataBaseHelper(context, dbName);
        return mInstance;
    }

    public static DataBaseHelper getDataBaseHelperInstance() {
        return mInstance;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, from inside
     * getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.e("OnCreate Called....");
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void open() {
        // Uses mInstance, which is this same object once a factory method has run.
        db = mInstance.getWritableDatabase();
    }

    @Override
    public void close() {
        super.close();
    }

    public void createTables(SQLiteDatabase database) {
        execSQL(database, WhiteListAppTable.createTable());
    }

    /**
     * Returns the new row id. It returns -1 on failure, for example a duplicate package_name,
     * which is the whitelist table's primary key.
     */
    public long insertQuery(String tableName, ContentValues contentValues) {
        try {
            return db.insert(tableName, null, contentValues);
        } catch (SQLiteConstraintException e) {
            Logger.e(e.getLocalizedMessage());
        }
        return -1;
    }

    /**
     * Returns the number of rows changed, or -1 if the update breaks a constraint.
     */
    public int updateQuery(String tableName, ContentValues contentValues, String where, String[] whereArgs) {
        try {
            return db.update(tableName, contentValues, where, whereArgs);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        return -1;
    }

    public int deleteQuery(String tableName, String where, String[] whereArgs) {
        try {
            return db.delete(tableName, where, whereArgs);
        } catch (SQLiteConstraintException e) {
            Logger.e(e.getLocalizedMessage());
        }
        return -1;
    }

    public SQLiteDatabase getDatabaseObject() {
        return db;
    }

    /**
     * Every statement is logged with a "Create Table" prefix whatever it contains. Any exception
     * is logged and turned into false.
     */
    public boolean execSQL(String sqlAction) {
        try {
            Logger.e("Create Table:- >" + sqlAction);
            db.execSQL(sqlAction);
            return true;
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor execRawSQL(String rawSqlAction) {
        return db.rawQuery(rawSqlAction, null);
    }

    /**
     * Used during onCreate, where the handle from open() is not stored yet, so it runs on the
     * database passed in.
     */
    public boolean execSQL(SQLiteDatabase database, String query) {
        try {
            Logger.e("Create Table:- >" + query);
            database.execSQL(query);
            return true;
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean isOpen() {
        return db.isOpen();
    }

}
