/*
 * Drives AddActivity under Robolectric and checks both its pickers and the program it stores. Each
 * test calls Harness.reset, then builds a fresh activity. Pickers are moved with press and list
 * rows are picked with choose. save then clicks the form's add button, polls the database for the
 * first stored row, joins its two parameter strings into a 40-byte frame and checks the checksum
 * in its last byte. Tests read single bytes, or big-endian pairs through u16, and some also check
 * the row's text fields or the stored device list.
 */
package com.dorbero.mc3000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.Solnofen.R;
import com.dorbero.mc3000.activity.AddActivity;
import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.db.BatteryDb;
import com.dorbero.mc3000.tools.Tools;
import com.dorbero.mc3000.utils.Preferences;
import com.dorbero.mc3000.widget.UpDownChooseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The program form (AddActivity): its pickers, their limits and "off", and the 40-byte frame it saves. */
@RunWith(RobolectricTestRunner.class)
public class ProgramFormTest {

    private Application app;
    private AddActivity add;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.reset(app);
        add = Robolectric.buildActivity(AddActivity.class).setup().get();
    }

    private UpDownChooseView picker(int id) {
        return add.findViewById(id);
    }

    /**
     * Clicks the picker's increase or decrease button the given number of times. Presses beyond a
     * limit leave the value at that limit, so large counts such as 280 or 350 are used to reach
     * the top.
     */
    private void press(int pickerId, boolean up, int times) {
        UpDownChooseView picker = picker(pickerId);
        for (int i = 0; i < times; i++) {
            picker.findViewById(up ? R.id.zhi_yin_add : R.id.zhi_yin_decrease).performClick();
        }
    }

    /**
     * Opens the row's list dialog with a click, takes the dialog Harness reports as shown, and
     * clicks the item at that zero-based position.
     */
    private void choose(int rowId, int item) {
        Harness.click(add.findViewById(rowId));
        AlertDialog dialog = (AlertDialog) Harness.shownDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    /** Saves the form and returns the frame as stored with the program. */
    private byte[] save() {
        Harness.click(add.findViewById(R.id.add));
        // The row is polled for, not read at once, because it may not be stored yet when the click
        // returns; the assert fails if no row appears.
        assertTrue(Harness.waitReal(() -> {
            List<SetBatteryInfo> rows = BatteryDb.queryBattery(app);
            return rows != null && !rows.isEmpty();
        }));
        SetBatteryInfo row = BatteryDb.queryBattery(app).get(0);
        byte[] frame = new byte[40];
        // parameter_1 holds frame bytes 0–19 and parameter_2 holds bytes 20–39. Both are converted
        // by Tools.stringToBytes before being copied in.
        System.arraycopy(Tools.stringToBytes(row.parameter_1), 0, frame, 0, 20);
        System.arraycopy(Tools.stringToBytes(row.parameter_2), 0, frame, 20, 20);
        int sum = 0;
        // The checksum is the low byte of the sum of bytes 0–38, stored in byte 39. For example, a
        // sum of 0x3A7 keeps only 0xA7.
        for (int i = 0; i < 39; i++) sum += frame[i] & 0xff;
        assertEquals("checksum", sum & 0xff, frame[39] & 0xff);
        return frame;
    }

    /**
     * Reads an unsigned big-endian pair. For example, 0x07 then 0xD0 gives 7 * 256 + 208 = 2000.
     */
    private static int u16(byte[] f, int at) {
        return (f[at] & 0xff) * 256 + (f[at + 1] & 0xff);
    }

    @Test
    public void defaultChargeFormSavesItsFrameAndFieldsAndListsTheProgram() {
        Harness.click(add.findViewById(R.id.charg3));
        ((EditText) add.findViewById(R.id.et_plan_name)).setText("Daily");
        byte[] f = save();
        // These 39 values cover bytes 0–38, since save has already checked byte 39. The pairs at
        // 5, 7, 11 and 24 read 2000, 1000, 4200 and 4150, byte 2 is 5 and byte 26 is 45, the same
        // numbers the row fields below hold.
        int[] expected = {0x0F, 0x11, 5, 0, 0, 0x07, 0xD0, 0x03, 0xE8, 0x01, 0xF4, 0x10, 0x68, 0x0B, 0xB8, 0, 100,
                0, 0, 0, 1, 0, 0, 0, 0x10, 0x36, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("byte " + i, expected[i], f[i] & 0xff);
        }
        SetBatteryInfo row = BatteryDb.queryBattery(app).get(0);
        assertEquals("5", row.charg_num);
        assertEquals("2000", row.capacity);
        assertEquals("1000", row.in_current);
        assertEquals("4200", row.in_stop_voltage);
        assertEquals("4150", row.in_keep_voltage);
        assertEquals("45", row.temp_protect);
        assertEquals("Daily", row.plan_name);
        // Listing is polled because the "dev_list" preference is checked only for containing the
        // new program's setting_name.
        assertTrue(Harness.waitReal(() -> ((String) Preferences.getParam(app, "dev_list", "")).contains(row.setting_name)));
    }

    @Test
    public void refreshOnNimhSendsDeltaVAndReplacesOffStopCurrentWithTheCurrent() {
        // Item 3 of the battery list and item 1 of the mode list are saved as bytes 3 and 4 of the
        // frame.
        choose(R.id.battery_type_ly, 3);
        choose(R.id.mode_ly, 1);
        // The stop-current picker shows off here, yet the frame below is still expected to carry
        // the listed nonzero values.
        assertEquals(app.getString(R.string.off), picker(R.id.choose_out_stop_current).getCurValue());
        byte[] f = save();
        assertEquals(3, f[3]);
        assertEquals(1, f[4]);
        assertEquals(1650, u16(f, 11));
        assertEquals(1000, u16(f, 13));
        assertEquals(500, u16(f, 17));
        assertEquals(30, f[19]);
        assertEquals(3, f[22]);
        assertEquals(10, f[23]);
        assertEquals(1350, u16(f, 24));
        assertEquals(60, f[29]);
    }

    @Test
    public void breakInCurrentsFollowTheCapacityUpToItsTopStep() {
        choose(R.id.battery_type_ly, 3);
        choose(R.id.mode_ly, 2);
        // From the default capacity, 280 increases end at the 30000 top step. Both current pickers
        // are then checked at 3.00 and 2.00.
        press(R.id.choose_capacity, true, 280);
        assertEquals("30000", picker(R.id.choose_capacity).getCurValue());
        assertEquals("3.00", picker(R.id.choose_in_current).getCurValue());
        assertEquals("2.00", picker(R.id.choose_out_current).getCurValue());
    }

    @Test
    public void editOfAProgramNoLongerStoredOpensTheDefaultsAndSavesANewOne() {
        // The named program is not in the reset database, so the form opens with its defaults
        // (LiIon) and saving adds a row instead of changing one.
        Intent edit = new Intent(app, AddActivity.class).putExtra("setting_name", "gone");
        add = Robolectric.buildActivity(AddActivity.class, edit).setup().get();
        assertEquals("LiIon", ((android.widget.TextView) add.findViewById(R.id.battery_type_tv)).getText().toString());
        save();
        assertEquals(1, BatteryDb.queryBattery(app).size());
    }

    @Test
    public void currentPickersStopAtTheirLimitsAndCapTheStopCurrent() {
        // At the 0.05 floor, the stop current sits one 0.01 step below it. The same one-step gap
        // holds at the 3.00 top (2.99).
        press(R.id.choose_in_current, false, 200);
        assertEquals("0.05", picker(R.id.choose_in_current).getCurValue());
        assertEquals("0.04", picker(R.id.choose_in_stop_current).getCurValue());
        press(R.id.choose_in_current, true, 350);
        assertEquals("3.00", picker(R.id.choose_in_current).getCurValue());
        assertEquals("2.99", picker(R.id.choose_in_stop_current).getCurValue());
        // The rest time stops at 0 going down and at 240 going up.
        press(R.id.choose_charge_rest_time, false, 3);
        assertEquals("0", picker(R.id.choose_charge_rest_time).getCurValue());
        press(R.id.choose_charge_rest_time, true, 300);
        assertEquals("240", picker(R.id.choose_charge_rest_time).getCurValue());
        byte[] f = save();
        assertEquals(3000, u16(f, 7));
        assertEquals(2990, u16(f, 15));
        // 240 is above 127, so as a signed byte it reads -16; masking with 0xff gives back 240.
        assertEquals(240, f[19] & 0xff);
    }

    @Test
    public void offPositionsOfThePickersSaveAsZero() {
        String off = app.getString(R.string.off);
        assertEquals(off, picker(R.id.choose_in_time_protect).getCurValue());
        // From its default, 25 decreases stop at 20. One more step down shows off, and one step up
        // returns to 20.
        press(R.id.choose_temp_protect, false, 25);
        assertEquals("20", picker(R.id.choose_temp_protect).getCurValue());
        press(R.id.choose_temp_protect, false, 1);
        assertEquals(off, picker(R.id.choose_temp_protect).getCurValue());
        press(R.id.choose_temp_protect, true, 1);
        assertEquals("20", picker(R.id.choose_temp_protect).getCurValue());
        // Two steps down from 20 land on off again, which is saved as 0 in byte 26. The time
        // protect then moves one step up from off and is saved as 1 in bytes 27–28.
        press(R.id.choose_temp_protect, false, 2);
        press(R.id.choose_in_time_protect, true, 1);
        byte[] f = save();
        assertEquals(0, f[26]);
        assertEquals(1, u16(f, 27));
    }
}
