/*
 * Stores charger setting profiles in the SQLite table battery, one SetBatteryInfo per row, and
 * reads them back as SetBatteryInfo objects. Every column is text. The constants serve both as
 * column names and as ContentValues keys, so save and updateBattery write the same twenty-five
 * fields that the two queryBattery overloads copy back out. Rows are found by setting_name, and
 * the single-row lookup also serves the small query_ helpers. Every read and write gets its
 * connection from DatabaseHelper, which keeps one shared helper.
 */
package com.dorbero.mc3000.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;

import java.util.ArrayList;
import java.util.List;

public class BatteryDb {
        /**
         * Column names of the battery table. They must match the column list in DatabaseHelper's
         * CREATE TABLE statement, because reads use getColumnIndexOrThrow and an unknown name
         * throws there; the query methods catch that and return null or a partial result.
         */
        public static final String SETTING_NAME = "setting_name";
        public static final String CHARG_NUM = "charg_num";
        public static final String BATTERY_TYPE = "battery_type";
        public static final String ENELOOP_TYPE = "eneloop_type";
        public static final String MODE = "mode";
        public static final String CAPACITY = "capacity";
        public static final String IN_CURRENT = "in_current";
        public static final String OUT_CURRENT = "out_current";
        public static final String IN_STOP_VOLTAGE = "in_stop_voltage";
        public static final String OUT_STOP_VOLTAGE = "out_stop_voltage";
        public static final String IN_STOP_CURRENT = "in_stop_current";
        public static final String OUT_STOP_CURRENT = "out_stop_current";
        public static final String CHARGE_REST_TIME = "charge_rest_time";
        public static final String DISCHARGE_REST_TIME = "discharge_rest_time";
        public static final String CYCLE_REST_TIME = "cycle_rest_time";

        public static final String CYCLE_COUNT = "cycle_count";
        public static final String CYCLE_MODE = "cycle_mode";
        public static final String NEGATIVE_VOLTAGE_INCREMENT = "negative_voltage_increment";
        public static final String EDDY_CURRENT = "eddy_current";
        public static final String IN_KEEP_VOLTAGE = "in_keep_voltage";
        public static final String TEMP_PROTECT = "temp_protect";
        public static final String IN_TIME_PROTECT = "in_time_protect";
        public static final String PARAMETER_1 = "parameter_1";
        public static final String PARAMETER_2 = "parameter_2";
        public static final String PLAN_NAME = "plan_name";


        /**
         * Inserts a new row holding every field of set, and does nothing when set is null. Nothing
         * checks for an existing row with the same setting_name, so saving one name twice leaves
         * two rows, and queryBattery(context, name) then returns whichever the query yields first.
         * Use updateBattery to change a profile that is already stored.
         */
        public static void save(Context context, SetBatteryInfo set) {
                if (set == null) return;
                ContentValues initialValues = new ContentValues();
                initialValues.put(SETTING_NAME, set.setting_name);
                initialValues.put(CHARG_NUM, set.charg_num);
                initialValues.put(BATTERY_TYPE, set.battery_type);
                initialValues.put(ENELOOP_TYPE, set.eneloop_type);
                initialValues.put(MODE, set.mode);
                initialValues.put(CAPACITY, set.capacity);
                initialValues.put(IN_CURRENT, set.in_current);
                initialValues.put(OUT_CURRENT, set.out_current);
                initialValues.put(IN_STOP_VOLTAGE, set.in_stop_voltage);
                initialValues.put(OUT_STOP_VOLTAGE, set.out_stop_voltage);
                initialValues.put(IN_STOP_CURRENT, set.in_stop_current);
                initialValues.put(OUT_STOP_CURRENT, set.out_stop_current);
                initialValues.put(CHARGE_REST_TIME, set.charge_rest_time);
                initialValues.put(DISCHARGE_REST_TIME, set.discharge_rest_time);
                initialValues.put(CYCLE_REST_TIME, set.cycle_rest_time);
                initialValues.put(CYCLE_COUNT, set.cycle_count);
                initialValues.put(CYCLE_MODE, set.cycle_mode);
                initialValues.put(NEGATIVE_VOLTAGE_INCREMENT, set.negative_voltage_increment);
                initialValues.put(EDDY_CURRENT, set.eddy_current);
                initialValues.put(IN_KEEP_VOLTAGE, set.in_keep_voltage);
                initialValues.put(TEMP_PROTECT, set.temp_protect);
                initialValues.put(IN_TIME_PROTECT, set.in_time_protect);
                initialValues.put(PARAMETER_1, set.parameter_1);
                initialValues.put(PARAMETER_2, set.parameter_2);
                initialValues.put(PLAN_NAME, set.plan_name);

                SQLiteDatabase database = DatabaseHelper.getWritableDatabase(context);
                database.insert("battery", SETTING_NAME + "=" + set.setting_name, initialValues);
        }
        /**
         * Removes every row whose setting_name equals name, including any duplicates left by save.
         * A null or empty name does nothing. The name is bound as a selection argument, so it is
         * matched as a literal value, not as SQL.
         */
        public static void delete(Context context,String name) {
                if(!TextUtils.isEmpty(name)){
                        SQLiteDatabase database = DatabaseHelper.getWritableDatabase(context);
                        database.delete("battery", SETTING_NAME + "=?",
                            new String[] {name});
                }
        }
        /**
         * Reads one field through the single-row lookup. A row named name must exist, because the
         * lookup returns null when nothing matches and that result is used directly here.
         */
        public static String query_parameter_1(Context context, String name) {
                return queryBattery(context, name).parameter_1;
        }
        /**
         * Same lookup as query_parameter_1, returning the parameter_2 column instead.
         */
        public static String query_parameter_2(Context context, String name) {
                return queryBattery(context, name).parameter_2;
        }
        /**
         * Returns the stored setting_name, or an empty string when no row matches, so callers can
         * use it as an existence check. For example, with one row saved as "A", asking for "A"
         * gives "A" and asking for "B" gives "".
         */
        public static String query_setting_name(Context context, String name) {
                SetBatteryInfo info = queryBattery(context, name);
                if(queryBattery(context,name)!=null)
                {
                        return info.setting_name;
                }else {
                        return "";
                }

        }
        /**
         * Loads every row into a list, in whatever order the unsorted query returns them. An empty
         * table gives an empty list. If opening the database or running the query throws, the
         * exception is printed and null is returned. If reading a row throws, the rows already
         * read are returned. The finally block closes the cursor on every path.
         */
        public static List<SetBatteryInfo> queryBattery(Context context) {
                SetBatteryInfo info = null;
                Cursor cursor = null;
                List<SetBatteryInfo> mListBatteryInfo = null;
                try {
                        SQLiteDatabase database = DatabaseHelper.getReadableDatabase(context);
                        cursor = database.query("battery", null, null, null, null, null, null);
                        if (cursor != null) {
                                mListBatteryInfo = new ArrayList<SetBatteryInfo>();
                                // Each step builds a fresh SetBatteryInfo, because reusing one
                                // object would leave every list entry pointing at the last row.
                                while (cursor.moveToNext()) {
                                        info = new SetBatteryInfo();
                                        // Columns are looked up by name, not by position, so it
                                        // does not matter that the table's column order differs
                                        // from the order of the constants here.
                                        info.setting_name = cursor.getString(cursor
                                            .getColumnIndexOrThrow(SETTING_NAME));
                                        info.charg_num = cursor.getString(cursor
                                            .getColumnIndexOrThrow(CHARG_NUM));
                                        info.battery_type = cursor.getString(cursor
                                            .getColumnIndexOrThrow(BATTERY_TYPE));
                                        info.eneloop_type = cursor.getString(cursor
                                            .getColumnIndexOrThrow(ENELOOP_TYPE));
                                        info.mode = cursor.getString(cursor
                                            .getColumnIndexOrThrow(MODE));
                                        info.capacity = cursor.getString(cursor
                                            .getColumnIndexOrThrow(CAPACITY));
                                        info.in_current = cursor.getString(cursor
                                            .getColumnIndexOrThrow(IN_CURRENT));
                                        info.out_current = cursor.getString(cursor
                                            .getColumnIndexOrThrow(OUT_CURRENT));
                                        info.in_stop_voltage = cursor.getString(cursor
                                            .getColumnIndexOrThrow(IN_STOP_VOLTAGE));
                                        info.out_stop_voltage = cursor.getString(cursor
                                            .getColumnIndexOrThrow(OUT_STOP_VOLTAGE));
                                        info.in_stop_current = cursor.getString(cursor
                                            .getColumnIndexOrThrow(IN_STOP_CURRENT));
                                        info.out_stop_current = cursor.getString(cursor
                                            .getColumnIndexOrThrow(OUT_STOP_CURRENT));
                                        info.charge_rest_time = cursor.getString(cursor
                                            .getColumnIndexOrThrow(CHARGE_REST_TIME));
                                        info.discharge_rest_time = cursor.getString(cursor
                                            .getColumnIndexOrThrow(DISCHARGE_REST_TIME));
                                        info.cycle_rest_time =cursor.getString(cursor
                                                .getColumnIndexOrThrow(CYCLE_REST_TIME));
                                        info.cycle_count = cursor.getString(cursor
                                            .getColumnIndexOrThrow(CYCLE_COUNT));
                                        info.cycle_mode = cursor.getString(cursor
                                            .getColumnIndexOrThrow(CYCLE_MODE));
                                        info.negative_voltage_increment = cursor
                                            .getString(cursor
                                                .getColumnIndexOrThrow(NEGATIVE_VOLTAGE_INCREMENT));
                                        info.eddy_current = cursor.getString(cursor
                                            .getColumnIndexOrThrow(EDDY_CURRENT));
                                        info.in_keep_voltage = cursor.getString(cursor
                                            .getColumnIndexOrThrow(IN_KEEP_VOLTAGE));
                                        info.temp_protect = cursor.getString(cursor
                                            .getColumnIndexOrThrow(TEMP_PROTECT));
                                        info.in_time_protect = cursor.getString(cursor
                                            .getColumnIndexOrThrow(IN_TIME_PROTECT));
                                        info.parameter_1 = cursor.getString(cursor
                                            .getColumnIndexOrThrow(PARAMETER_1));
                                        info.parameter_2 = cursor.getString(cursor
                                            .getColumnIndexOrThrow(PARAMETER_2));
                                        info.plan_name =cursor.getString(cursor
                                                .getColumnIndexOrThrow(PLAN_NAME));
                                        mListBatteryInfo.add(info);
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        if (cursor != null) {
                                cursor.close();
                        }
                }
                return mListBatteryInfo;
        }

        /**
         * Returns the row whose setting_name equals name, or null when none matches or the read
         * throws. When names are duplicated, only the first row the query yields is read and the
         * rest are ignored. The cursor is closed in finally on every path.
         */
        public static SetBatteryInfo queryBattery(Context context, String name) {
                SetBatteryInfo info = null;
                Cursor cursor = null;
                try {
                        SQLiteDatabase database = DatabaseHelper.getReadableDatabase(context);
                        cursor = database
                            .query("battery", null, SETTING_NAME + "=?", new String[] {name},
                                null, null, null);
                        // moveToFirst returns false for an empty result, which leaves info null.
                        if (cursor.moveToFirst()) {
                                info = new SetBatteryInfo();
                                info.setting_name = cursor.getString(cursor
                                    .getColumnIndexOrThrow(SETTING_NAME));
                                info.charg_num = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CHARG_NUM));
                                info.battery_type = cursor.getString(cursor
                                    .getColumnIndexOrThrow(BATTERY_TYPE));
                                info.eneloop_type = cursor.getString(cursor
                                    .getColumnIndexOrThrow(ENELOOP_TYPE));
                                info.mode = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MODE));
                                info.capacity = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CAPACITY));
                                info.in_current = cursor.getString(cursor
                                    .getColumnIndexOrThrow(IN_CURRENT));
                                info.out_current = cursor.getString(cursor
                                    .getColumnIndexOrThrow(OUT_CURRENT));
                                info.in_stop_voltage = cursor.getString(cursor
                                    .getColumnIndexOrThrow(IN_STOP_VOLTAGE));
                                info.out_stop_voltage = cursor.getString(cursor
                                    .getColumnIndexOrThrow(OUT_STOP_VOLTAGE));
                                info.in_stop_current = cursor.getString(cursor
                                    .getColumnIndexOrThrow(IN_STOP_CURRENT));
                                info.out_stop_current = cursor.getString(cursor
                                    .getColumnIndexOrThrow(OUT_STOP_CURRENT));
                                info.charge_rest_time = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CHARGE_REST_TIME));
                                info.discharge_rest_time = cursor.getString(cursor
                                    .getColumnIndexOrThrow(DISCHARGE_REST_TIME));
                                info.cycle_rest_time = cursor.getString(cursor
                                        .getColumnIndexOrThrow(CYCLE_REST_TIME));
                                info.cycle_count = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CYCLE_COUNT));
                                info.cycle_mode = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CYCLE_MODE));
                                info.negative_voltage_increment = cursor.getString(cursor
                                    .getColumnIndexOrThrow(NEGATIVE_VOLTAGE_INCREMENT));
                                info.eddy_current = cursor.getString(cursor
                                    .getColumnIndexOrThrow(EDDY_CURRENT));
                                info.in_keep_voltage = cursor.getString(cursor
                                    .getColumnIndexOrThrow(IN_KEEP_VOLTAGE));
                                info.temp_protect = cursor.getString(cursor
                                    .getColumnIndexOrThrow(TEMP_PROTECT));
                                info.in_time_protect = cursor.getString(cursor
                                    .getColumnIndexOrThrow(IN_TIME_PROTECT));
                                info.parameter_1 = cursor.getString(cursor
                                    .getColumnIndexOrThrow(PARAMETER_1));
                                info.parameter_2 = cursor.getString(cursor
                                    .getColumnIndexOrThrow(PARAMETER_2));
                                info.plan_name = cursor.getString(cursor
                                        .getColumnIndexOrThrow(PLAN_NAME));
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        if (cursor != null) {
                                cursor.close();
                        }
                }
                return info;
        }

        /**
         * Overwrites every column of each row whose setting_name equals info.setting_name, and
         * info must be non-null. The same field is both the new value and the match key, so this
         * cannot rename a profile: changing setting_name first makes the update match rows under
         * the new name. A profile never saved stays absent, because update inserts nothing.
         */
        public static void updateBattery(Context context, SetBatteryInfo info) {
                ContentValues values = new ContentValues();
                values.put(SETTING_NAME, info.setting_name);
                values.put(CHARG_NUM, info.charg_num);
                values.put(BATTERY_TYPE, info.battery_type);
                values.put(ENELOOP_TYPE, info.eneloop_type);
                values.put(MODE, info.mode);
                values.put(CAPACITY, info.capacity);
                values.put(IN_CURRENT, info.in_current);
                values.put(OUT_CURRENT, info.out_current);
                values.put(IN_STOP_VOLTAGE, info.in_stop_voltage);
                values.put(OUT_STOP_VOLTAGE, info.out_stop_voltage);
                values.put(IN_STOP_CURRENT, info.in_stop_current);
                values.put(OUT_STOP_CURRENT, info.out_stop_current);
                values.put(CHARGE_REST_TIME, info.charge_rest_time);
                values.put(DISCHARGE_REST_TIME, info.discharge_rest_time);
                values.put(CYCLE_REST_TIME, info.cycle_rest_time);
                values.put(CYCLE_COUNT, info.cycle_count);
                values.put(CYCLE_MODE, info.cycle_mode);
                values.put(NEGATIVE_VOLTAGE_INCREMENT, info.negative_voltage_increment);
                values.put(EDDY_CURRENT, info.eddy_current);
                values.put(IN_KEEP_VOLTAGE, info.in_keep_voltage);
                values.put(TEMP_PROTECT, info.temp_protect);
                values.put(IN_TIME_PROTECT, info.in_time_protect);
                values.put(PARAMETER_1, info.parameter_1);
                values.put(PARAMETER_2, info.parameter_2);
                values.put(PLAN_NAME, info.plan_name);

                SQLiteDatabase database = DatabaseHelper.getWritableDatabase(context);
                database.update("battery", values, SETTING_NAME + "=?", new String[] {info.setting_name});
        }
}
