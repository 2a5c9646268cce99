/*
 * Opens the app's SQLite database and creates or migrates its single battery table. A lazily built
 * singleton gives readable and writable connections to callers such as BatteryDb. Only the context
 * passed on the first call is used, and later contexts are ignored. New databases get the full
 * table at once. Version 1 databases gain their missing columns through ALTER TABLE in onUpgrade,
 * each add guarded by a check of the stored CREATE statement.
 */
package com.dorbero.mc3000.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Shared helper. It is created once in getInstance and never cleared here, so all callers
         * share its open connections.
         */
        private static DatabaseHelper mInstance;

        private static final String DATABASE_NAME = "batteryDb";

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the
         * next open. Version 1 databases are handled by the oldVersion < 2 branch.
         */
        private static final int DATABASE_VERSION = 2;

        /**
         * Full schema for new databases. _id is the only key, so setting_name has no uniqueness
         * constraint. The column names here must match BatteryDb's constants.
         */
        private static final String table_sql = "CREATE TABLE IF NOT EXISTS battery ( "
                + "\"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "setting_name text,charg_num text,battery_type text,eneloop_type text,mode text,capacity text,"
                + "in_current text,out_current text,in_stop_voltage text,out_stop_voltage text,"
                + "in_stop_current text,out_stop_current text,charge_rest_time text,discharge_rest_time text,cycle_count text,"
                + "cycle_mode text,negative_voltage_increment text,cycle_rest_time text,eddy_current text,in_keep_voltage text,"
                + "temp_protect text,in_time_protect text,parameter_1 text,parameter_2 text,plan_name text);";

        /**
         * Builds the helper on first use, and a null context at that point throws. Once the helper
         * is built, the context argument is ignored. synchronized stops two threads from each
         * creating a helper.
         */
        private static synchronized DatabaseHelper getInstance(Context context) {
                if (mInstance == null) {
                        if (context == null) {
                                throw new NullPointerException("Context is null");
                        }
                        mInstance = new DatabaseHelper(context, DATABASE_NAME, null,
                            DATABASE_VERSION);
                }
                return mInstance;
        }

        public static synchronized SQLiteDatabase getWritableDatabase(Context context) {
                return getInstance(context).getWritableDatabase();
        }

        public static synchronized SQLiteDatabase getReadableDatabase(Context context) {
                return getInstance(context).getReadableDatabase();
        }

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                super(context, name, factory, version);
        }

        // Method is called during creation of the database
        @Override
        public void onCreate(SQLiteDatabase database) {

                database.execSQL(table_sql);
                // Adds cycle_rest_time with default '0' only when the stored table definition does
                // not already mention it.
                if (!checkColumnExists(database, "battery", "cycle_rest_time")) {
                        database.execSQL("ALTER TABLE battery ADD COLUMN cycle_rest_time text DEFAULT '0'");
                }


        }

        // Method is called during an upgrade of the database, e.g. if you increase
        // the database version
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

                // Runs only for databases created at version 1. Each column is added with a
                // default, '' for plan_name and '0' for the others, so existing rows read those
                // values instead of null.
                if (oldVersion < 2) {
                    if (!checkColumnExists(database, "battery", "plan_name")) {
                        database.execSQL("ALTER TABLE battery ADD COLUMN plan_name text DEFAULT ''");
                    }

                    if (!checkColumnExists(database, "battery", "charge_rest_time")) {
                        database.execSQL("ALTER TABLE battery ADD COLUMN charge_rest_time text DEFAULT '0'");
                    }

                    if (!checkColumnExists(database, "battery", "discharge_rest_time")) {
                        database.execSQL("ALTER TABLE battery ADD COLUMN discharge_rest_time text DEFAULT '0'");
                    }

                    if (!checkColumnExists(database, "battery", "eneloop_type")) {
                        database.execSQL("ALTER TABLE battery ADD COLUMN eneloop_type text DEFAULT '0'");
                    }
                }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
        }

        /**
         * Deletes the whole database file by name and returns whether the deletion succeeded. The
         * shared helper in mInstance is left unchanged.
         */
        public boolean deleteDatabase(Context context) {
                return context.deleteDatabase(DATABASE_NAME);
        }

        /**
         * Reports whether columnName appears anywhere in the CREATE text that sqlite_master stores
         * for tableName. It uses LIKE with % on both sides, so it matches text, not schema: with
         * tableName battery and columnName plan_name, it returns true as soon as the stored SQL
         * contains that text. Any exception counts as false, and the cursor is closed in finally.
         */
        private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
                boolean result = false;
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                        new String[] {tableName, "%" + columnName + "%"});
                    if (null != cursor && cursor.moveToFirst()) {
                            result = true;
                    }
                } catch (Exception e) {
                } finally {
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return result;
            }


}
