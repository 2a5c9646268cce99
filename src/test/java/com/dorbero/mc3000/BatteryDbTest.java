/*
 * Robolectric tests of BatteryDb's static calls on the app's own database; each starts from
 * Harness.reset, which drops the database helper singleton. program() gives every public String
 * field its own number, so a column saved to or read from the wrong place makes assertSame fail on
 * that field's name. The cases cover save and query, update by name, delete by name, and opening a
 * file left at schema version 1.
 */
package com.dorbero.mc3000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.db.BatteryDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The battery table the programs live in. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDbTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.reset(app);
    }

    /** A program with every column set to a value of its own. */
    private static SetBatteryInfo program(String name, String slots) throws Exception {
        SetBatteryInfo info = new SetBatteryInfo();
        int n = 0;
        // getFields lists public fields, inherited ones too. Each non-static String field gets
        // "100", "101" and so on in that order, so the values only need to differ, not match any
        // particular column.
        for (Field field : SetBatteryInfo.class.getFields()) {
            if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.set(info, String.valueOf(100 + n++));
            }
        }
        // Set last so the two identity columns hold the given values rather than numbers.
        info.setting_name = name;
        info.charg_num = slots;
        return info;
    }

    private static void assertSame(SetBatteryInfo expected, SetBatteryInfo actual) throws Exception {
        for (Field field : SetBatteryInfo.class.getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                // The field name as the message identifies the mismatched column; fields of every
                // type are compared, not only Strings.
                assertEquals(field.getName(), field.get(expected), field.get(actual));
            }
        }
    }

    @Test
    public void savedProgramReadsBackWithEveryColumn() throws Exception {
        SetBatteryInfo a = program("a", "5");
        BatteryDb.save(app, a);
        BatteryDb.save(app, program("b", "2"));
        assertSame(a, BatteryDb.queryBattery(app, "a"));
        assertEquals(a.parameter_1, BatteryDb.query_parameter_1(app, "a"));
        assertEquals(a.parameter_2, BatteryDb.query_parameter_2(app, "a"));
        assertEquals(2, BatteryDb.queryBattery(app).size());
        // An unknown name gives null from queryBattery but "" from query_setting_name.
        assertNull(BatteryDb.queryBattery(app, "c"));
        assertEquals("", BatteryDb.query_setting_name(app, "c"));
        assertEquals("b", BatteryDb.query_setting_name(app, "b"));
    }

    @Test
    public void updateRewritesTheNamedRowOnly() throws Exception {
        BatteryDb.save(app, program("a", "1"));
        BatteryDb.save(app, program("b", "2"));
        SetBatteryInfo changed = program("a", "8");
        changed.plan_name = "night";
        BatteryDb.updateBattery(app, changed);
        // Updating a name with no row neither inserts a row nor touches the others, so the count
        // stays 2.
        BatteryDb.updateBattery(app, program("missing", "4"));
        assertSame(changed, BatteryDb.queryBattery(app, "a"));
        assertEquals("2", BatteryDb.queryBattery(app, "b").charg_num);
        assertEquals(2, BatteryDb.queryBattery(app).size());
    }

    @Test
    public void deleteRemovesEveryRowOfThatNameAndIgnoresEmptyName() throws Exception {
        BatteryDb.save(app, program("a", "1"));
        // Two rows may share a name; delete then removes both.
        BatteryDb.save(app, program("a", "2"));
        BatteryDb.save(app, program("b", "4"));
        BatteryDb.delete(app, "");
        BatteryDb.delete(app, null);
        // Neither the empty nor the null name deleted anything.
        assertEquals(3, BatteryDb.queryBattery(app).size());
        BatteryDb.delete(app, "a");
        List<SetBatteryInfo> left = BatteryDb.queryBattery(app);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).setting_name);
    }

    @Test
    public void versionOneTableGainsTheNewColumnsAndKeepsItsRows() {
        // Harness.reset cleared the helper singleton, so the first BatteryDb call below opens this
        // prepared file and upgrades it.
        File file = app.getDatabasePath("batteryDb");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This version-1 schema lacks plan_name, eneloop_type, charge_rest_time and
        // discharge_rest_time.
        old.execSQL("CREATE TABLE battery (\"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "setting_name text,charg_num text,battery_type text,mode text,capacity text,"
                + "in_current text,out_current text,in_stop_voltage text,out_stop_voltage text,"
                + "in_stop_current text,out_stop_current text,cycle_count text,"
                + "cycle_mode text,negative_voltage_increment text,cycle_rest_time text,eddy_current text,in_keep_voltage text,"
                + "temp_protect text,in_time_protect text,parameter_1 text,parameter_2 text)");
        old.execSQL("INSERT INTO battery (setting_name, charg_num, battery_type, mode, parameter_1)"
                + " VALUES ('old', '3', '3', '1', '0F11')");
        old.setVersion(1);
        old.close();

        SetBatteryInfo info = BatteryDb.queryBattery(app, "old");
        assertEquals("3", info.charg_num);
        assertEquals("0F11", info.parameter_1);
        // For the old row, the added columns read back as "" for plan_name and "0" for the others.
        assertEquals("", info.plan_name);
        assertEquals("0", info.eneloop_type);
        assertEquals("0", info.charge_rest_time);
        assertEquals("0", info.discharge_rest_time);
        // An insert after the upgrade succeeds next to the kept row.
        BatteryDb.save(app, new SetBatteryInfo());
        assertEquals(2, BatteryDb.queryBattery(app).size());
        assertTrue(file.exists());
    }
}
