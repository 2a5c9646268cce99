/*
 * End-to-end Robolectric runs of the app's screens against a Charger object, which answers over
 * Bluetooth LE and records each frame written to it in charger.written. Each test resets the app's
 * statics and turns on the phone's Bluetooth, location and permissions; connected() then lets the
 * app find the saved charger by itself. Frames are checked by command and argument byte, screens
 * by text and drawable ids, and toasts and dialogs through Robolectric's shadows. Time moves
 * through waitFor, which advances the main looper's clock, and waitReal, which sleeps while worker
 * threads finish.
 */
package com.dorbero.mc3000;

import static com.dorbero.mc3000.Harness.drawable;
import static com.dorbero.mc3000.Harness.started;
import static com.dorbero.mc3000.Harness.text;
import static com.dorbero.mc3000.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Solnofen.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.dorbero.mc3000.activity.AddActivity;
import com.dorbero.mc3000.activity.CoverActivity;
import com.dorbero.mc3000.activity.DetailActivity;
import com.dorbero.mc3000.activity.MainActivity;
import com.dorbero.mc3000.activity.ProgramActivity;
import com.dorbero.mc3000.activity.WebViewActivity;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.db.BatteryDb;
import com.dorbero.mc3000.device.Charger;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.utils.Preferences;
import com.dorbero.mc3000.widget.UpDownChooseView;
import com.flyco.tablayout.CommonTabLayout;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Each task of the app, run as a user runs it: the app's own screens, the charger stand-in in range. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The address the Charger is built with; connected() saves it as the connect device, and the
     * search test expects it in the list item.
     */
    private static final String MAC = "C8:FD:19:4A:30:01";
    private Application app;
    private Charger charger;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.reset(app);
        Harness.phoneOn(app);
        charger = new Charger(MAC);
    }

    /** The charger saved and in range, the app started: it connects by itself and shows all slots. */
    private void connected() {
        charger.inRange();
        Preferences.setParam(app, Constant.CONNECT_DEVICE, MAC);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on slot 3's status as well means all four slots have reported, not just that the
        // link is up; the 20 s allows for scan and connect.
        assertTrue("connected", waitFor(20000, () -> Config.isConnect && Config.batteryInfo.getStatus()[3] != null));
    }

    private boolean written(int command, int arg) {
        return frame(command, arg) != null;
    }

    private byte[] frame(int command, int arg) {
        for (byte[] f : charger.written) {
            // Only 20-byte frames count: byte 1 is the command, byte 2 the argument, and arg < 0
            // accepts any argument. The 0xff mask matters, because 0xFE read as a signed byte is
            // -2 and would never equal 254.
            if (f.length == 20 && (f[1] & 0xff) == command && (arg < 0 || (f[2] & 0xff) == arg)) return f;
        }
        return null;
    }

    private String string(int id) {
        return app.getString(id);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void tab(int position) {
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        // Child 0 of CommonTabLayout holds the tab views, so its child at position is the tab to
        // tap.
        Harness.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        // With the condition false, this only advances the clock 100 ms so the page change runs.
        waitFor(100, () -> false);
    }

    private AlertDialog deviceList() {
        Dialog dialog = Harness.shownDialog();
        // Only an AlertDialog with list items counts, so a confirm or notice dialog is not taken
        // for the device list.
        return dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getItems() != null ? (AlertDialog) dialog : null;
    }

    private RecyclerView programList() {
        return main.findViewById(R.id.settinglist);
    }

    /** Adds a program for the given slot boxes through the program tab's add button and the form. */
    private String addProgram(String plan, int... slotBoxes) {
        // Counted first so the waits below can tell the new row from the existing ones.
        int before = BatteryDb.queryBattery(app).size();
        Harness.click(main.findViewById(R.id.add));
        AddActivity add = started(app, AddActivity.class);
        // The form starts with slot one ticked, since the edit test sees it unticked after this.
        // This click therefore clears it, and passing R.id.charg1 in slotBoxes ticks it again.
        Harness.click(add.findViewById(R.id.charg1));
        for (int box : slotBoxes) Harness.click(add.findViewById(box));
        ((EditText) add.findViewById(R.id.et_plan_name)).setText(plan);
        Harness.click(add.findViewById(R.id.add));
        // Saving finishes off the main thread, so waitReal waits in real time rather than
        // advancing the clock.
        assertTrue(Harness.waitReal(() -> BatteryDb.queryBattery(app).size() == before + 1));
        String name = null;
        // The app chooses setting_name, so the new row is found by the plan name typed here.
        for (SetBatteryInfo info : BatteryDb.queryBattery(app)) if (plan.equals(info.plan_name)) name = info.setting_name;
        final String saved = name;
        // dev_list, the stored list order, must also hold the new name before the list count is
        // checked.
        assertTrue(Harness.waitReal(() -> ((String) Preferences.getParam(app, "dev_list", "")).contains(saved)));
        assertTrue(waitFor(3000, () -> programList().getAdapter().getItemCount() == before + 1));
        return saved;
    }

    /** Taps a program row and picks an item of the sheet that opens. */
    private void rowAction(RecyclerView list, int row, int item) {
        // Rows exist only after layout, so this runs the looper until the requested child is
        // there.
        waitFor(300, () -> list.getChildCount() > row);
        Harness.click(list.getChildAt(row).findViewById(R.id.use_setting_ly));
        // The sheet item is found by its text anywhere under the dialog's decor view.
        Harness.clickText(Harness.shownDialog().getWindow().getDecorView(), string(item));
    }

    @Test
    public void startShowsAppVersionThenMainWithItsThreeTabs() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The cover screen shows the app version, then finishes within about 2 s and starts
        // MainActivity.
        assertEquals("1.0", text(cover, R.id.textView1));
        waitFor(2100, cover::isFinishing);
        assertTrue(cover.isFinishing());
        main = started(app, MainActivity.class);
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        String[] titles = app.getResources().getStringArray(R.array.main_array_individual);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void searchListsTheChargerAndPickingItConnectsAndSavesIt() {
        charger.inRange();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("device list", waitFor(15000, () -> deviceList() != null));
        AlertDialog list = deviceList();
        // The item text is the Bluetooth name, " | ", then the address.
        assertEquals(Config.BLUETOOTHNAME2 + " | " + MAC, shadowOf(list).getItems()[0].toString());
        shadowOf(list).clickOnItem(0);
        assertTrue("connected", waitFor(20000, () -> Config.isConnect));
        assertTrue(charger.isConnected());
        // The blue icon marks the link; picking the item also stores the address for later
        // automatic connects.
        assertEquals(R.drawable.btn_bluetooth_blue, drawable(main, R.id.ble_iv));
        assertEquals(MAC, Preferences.getParam(app, Constant.CONNECT_DEVICE, ""));
    }

    @Test
    public void lostLinkGoesGreyThenTheSavedChargerReconnectsWithoutAList() {
        connected();
        // A system ACL disconnect for this device turns the app grey. No device list opens
        // afterwards, because the saved address is reconnected directly.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, charger.device));
        waitFor(100, () -> false);
        assertFalse(Config.isConnect);
        assertEquals(R.drawable.btn_bluetooth_gray, drawable(main, R.id.ble_iv));
        assertTrue("reconnected", waitFor(20000, () -> Config.isConnect && charger.isConnected()));
        assertEquals(R.drawable.btn_bluetooth_blue, drawable(main, R.id.ble_iv));
        assertNull(deviceList());
    }

    @Test
    public void bluetoothOffGoesGreyAndChargerActionsShowTheOfflineTip() {
        connected();
        // Both the adapter state and the broadcast change, as when a phone switches Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        waitFor(100, () -> false);
        assertFalse(Config.isConnect);
        assertEquals(R.drawable.btn_bluetooth_gray, drawable(main, R.id.ble_iv));
        String tip = string(R.string.bluetooth_not_connected_tip);
        // Detail, stop, add and restore each answer with the offline tip instead of acting.
        for (int id : new int[]{R.id.main_detail_btn, R.id.stop_charg1, R.id.add, R.id.rl_restore_factory}) {
            ShadowToast.reset();
            Harness.click(main.findViewById(id));
            assertTrue(ShadowToast.showedToast(tip));
        }
        ShadowToast.reset();
        tab(2);
        assertTrue(ShadowToast.showedToast(tip));
        // The settings tab refuses too: the pager stays on page 0 and no screen was started.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsEachSlotWithLedsAndHidesTheEmptyOne() {
        connected();
        // Slot 3 is idle, so its type shows "----" while its 1.26V voltage is still shown; the
        // empty slot 4 has its views hidden.
        assertTrue(waitFor(3000, () -> "----".equals(text(main, R.id.type3_tv))));
        assertEquals("LiIon", text(main, R.id.type1_tv));
        assertEquals(string(R.string.charge), text(main, R.id.mode1_tv));
        assertEquals(string(R.string.charge), text(main, R.id.status1_tv));
        assertTrue(text(main, R.id.voltage1_tv).matches("3\\.\\d+V"));
        assertEquals("1.00A", text(main, R.id.current1_tv));
        assertEquals(string(R.string.completed), text(main, R.id.status2_tv));
        assertEquals("1.26V", text(main, R.id.voltage3_tv));
        assertEquals(string(R.string.standby), text(main, R.id.status3_tv));
        // LED drawables follow the status: red for charging, green for completed, black for
        // standby.
        assertEquals(R.drawable.led_red, drawable(main, R.id.iv_led1));
        assertEquals(R.drawable.led_green, drawable(main, R.id.iv_led2));
        assertEquals(R.drawable.led_black, drawable(main, R.id.iv_led3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.voltage3_tv).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.voltage4_tv).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.battery4bg_iv).getVisibility());
        // The app has sent command 0x55 for each slot index 0 to 3.
        for (int slot = 0; slot < 4; slot++) assertTrue(written(0x55, slot));
    }

    @Test
    public void stopButtonsSendStopForTheirSlotMask() {
        connected();
        Harness.click(main.findViewById(R.id.stop_charg1));
        // The stop frame's argument is a slot mask: 1 for slot one, and 15, with all four low bits
        // set, for stop all.
        assertTrue(waitFor(3000, () -> string(R.string.standby).equals(text(main, R.id.status1_tv))));
        assertTrue(written(0xFE, 1));
        Harness.click(main.findViewById(R.id.stop_chargAll));
        assertTrue(waitFor(3000, () -> written(0xFE, 15)));
    }

    @Test
    public void detailShowsTheFirstOccupiedSlotWithItsCurveAndSwitchesSlots() {
        connected();
        Harness.click(main.findViewById(R.id.main_detail_btn));
        DetailActivity detail = started(app, DetailActivity.class);
        // The curve for slot index 0 has arrived; the extra 1.1 s of clock lets the screen update
        // before its texts are read.
        assertTrue("curve", waitFor(10000, () -> Config.voltageArray[0][0] != 0));
        waitFor(1100, () -> false);
        // The Charger's curve for slot one runs from 3400 at point 0 to 3700 at point 59.
        assertEquals(3400, Config.voltageArray[0][0], 0);
        assertEquals(3700, Config.voltageArray[0][59], 0);
        assertEquals("#1", text(detail, R.id.battery_position_tv));
        assertEquals("LiIon", text(detail, R.id.detail_type_value));
        assertEquals(string(R.string.charge), text(detail, R.id.detail_status_value));
        Harness.click(detail.findViewById(R.id.battery3lay));
        // Slot 3 is Config.channel 2, and its curve request goes out as 0x56 with argument 2.
        assertEquals(2, Config.channel);
        assertTrue(waitFor(5000, () -> written(0x56, 2) && Config.isGetVoltageCurveSuccess));
        waitFor(1100, () -> false);
        assertEquals("#3", text(detail, R.id.battery_position_tv));
        assertEquals("1.26V", text(detail, R.id.detail_voltage_value));
        // Slot 4 is empty, so tapping it leaves the channel at 2.
        Harness.click(detail.findViewById(R.id.battery4lay));
        assertEquals(2, Config.channel);
        // a late reply for another slot neither holds up the screen nor stops slot 3's updates
        charger.written.clear();
        // Because written was emptied first, the final written(0x56, 2) proves a request sent
        // after this reply.
        Message late = Message.obtain(Config.detailHandler, Config.GET_VOLTAGE_CURVE_FINISH);
        long before = System.nanoTime();
        late.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the reply on the main looper must return within 2 s.
        assertTrue(System.nanoTime() - before < 2_000_000_000L);
        assertTrue(waitFor(5000, () -> written(0x56, 2)));
    }

    @Test
    public void exportSharesAnXlsOfACompletedSlotAndRefusesOthers() throws Exception {
        connected();
        Harness.click(main.findViewById(R.id.main_detail_btn));
        DetailActivity detail = started(app, DetailActivity.class);
        assertTrue(waitFor(10000, () -> Config.voltageArray[0][0] != 0));
        waitFor(300, () -> false);
        Harness.click(detail.findViewById(R.id.export_data_tv));
        // Slot one is still charging, so export is refused with the Exportcondition toast and no
        // share intent.
        assertTrue(toast().contains(string(R.string.Exportcondition)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Slot two has completed, so its export leads to an ACTION_SEND share of a file under the
        // app's FileProvider authority.
        Harness.click(detail.findViewById(R.id.battery2lay));
        assertTrue(waitFor(10000, () -> Config.voltageArray[1][0] != 0));
        Harness.click(detail.findViewById(R.id.export_data_tv));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorbero.mc3000.fileprovider", uri.getAuthority());
        // Exactly one .xls is written in the app's external csv folder.
        File[] files = detail.getExternalFilesDir("csv").listFiles((dir, name) -> name.endsWith(".xls"));
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // In the header rows, column 1 holds the slot number and the battery type; row 4 holds the
        // final voltage.
        assertEquals("2", sheet.getCell(1, 1).getContents());
        assertEquals("NiMH", sheet.getCell(1, 2).getContents());
        // Curve rows start at row 8, with the elapsed time in one-minute steps in column 0 and the
        // voltage in column 1.
        assertEquals("00:00:00", sheet.getCell(0, 8).getContents());
        assertEquals("1.2", sheet.getCell(1, 8).getContents());
        assertEquals("00:01:00", sheet.getCell(0, 9).getContents());
        // the curve's last point is its last row and the final voltage
        assertEquals(8 + 90, sheet.getRows());
        // Row 97 = 8 + 89 holds the 90th point, and it matches the final voltage in row 4.
        assertEquals("1.48", sheet.getCell(1, 97).getContents());
        assertEquals("1.48", sheet.getCell(1, 4).getContents());
    }

    @Test
    public void addedProgramIsListedAndEditReopensItWithItsValues() {
        connected();
        String name = addProgram("Night", R.id.charg2, R.id.charg4);
        View row = programList().getChildAt(0);
        // The row text starts with the battery type and lists the ticked slots, here ":2 4 ".
        assertTrue(((android.widget.TextView) row.findViewById(R.id.use_setting)).getText().toString().startsWith("LiIon"));
        assertTrue(((android.widget.TextView) row.findViewById(R.id.use_parameter)).getText().toString().contains(":2 4 "));
        rowAction(programList(), 0, R.string.edit);
        AddActivity edit = started(app, AddActivity.class);
        // Edit reopens AddActivity with the row's setting_name as an extra.
        assertEquals(name, edit.getIntent().getStringExtra("setting_name"));
        assertFalse(((android.widget.CheckBox) edit.findViewById(R.id.charg1)).isChecked());
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.charg4)).isChecked());
        assertEquals("Night", ((EditText) edit.findViewById(R.id.et_plan_name)).getText().toString());
        UpDownChooseView temp = edit.findViewById(R.id.choose_temp_protect);
        // The saved temperature limit shows as 45. One plus tap makes 46, saved by updating the
        // same row, so the count stays 1.
        assertEquals("45", temp.getCurValue());
        temp.findViewById(R.id.zhi_yin_add).performClick();
        Harness.click(edit.findViewById(R.id.add));
        assertTrue(Harness.waitReal(() -> "46".equals(BatteryDb.queryBattery(app, name).temp_protect)));
        assertEquals(1, BatteryDb.queryBattery(app).size());
    }

    @Test
    public void programStartStopsThenSendsBothFramesAndTheChargerStartsItsSlot() {
        connected();
        addProgram("Slot3", R.id.charg3);
        rowAction(programList(), 0, R.string.start);
        // Slot 3 alone is mask 4: the app sends the stop frame for it first, then the 0x05 program
        // frame. The Charger's slot index 2 then reaches status 1, and the home screen shows
        // charge.
        assertTrue("started", waitFor(30000, () -> charger.slots[2].status == 1));
        assertTrue(written(0xFE, 4));
        assertTrue(written(0x05, 4));
        assertEquals(4, charger.program[2]);
        assertTrue(waitFor(3000, () -> string(R.string.charge).equals(text(main, R.id.status3_tv))));
    }

    @Test
    public void programWhoseStoredFrameIsCutShortSendsNothingAndTheAppGoesOn() {
        // Seeded before the app starts, so the program tab loads it; parameter_1 is cut to four
        // characters and parameter_2 emptied.
        SetBatteryInfo info = seed("S", "1");
        info.parameter_1 = "0F11";
        info.parameter_2 = "";
        BatteryDb.updateBattery(app, info);
        connected();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Worker-thread exceptions are collected instead of ending the run, and the old handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            rowAction(programList(), 0, R.string.start);
            Harness.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
        // Not even the stop frame for slot mask 1 went out.
        assertFalse(written(0xFE, 1));
    }

    @Test
    public void programListKeepsTheDraggedOrderAndDeletesAfterConfirm() {
        connected();
        String a = addProgram("A", R.id.charg1);
        String b = addProgram("B", R.id.charg2);
        RecyclerView list = programList();
        // The edit button toggles sort mode: its label reads completed while dragging is on, and
        // sort once it is off.
        Harness.click(main.findViewById(R.id.edit));
        assertEquals(string(R.string.completed), text(main, R.id.edit));
        // Runs the looper so rows are laid out, then moves row 0 onto row 1 through the adapter's
        // drag hook.
        waitFor(300, () -> false);
        ((BaseItemDraggableAdapter<?, ?>) list.getAdapter()).onItemDragMoving(
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        Harness.click(main.findViewById(R.id.edit));
        assertEquals(string(R.string.sort), text(main, R.id.edit));
        // Leaving sort mode stores the new order in dev_list, with B before A.
        String order = (String) Preferences.getParam(app, "dev_list", "");
        assertTrue(order, order.indexOf(b) < order.indexOf(a));
        waitFor(300, () -> false);
        // Row 0 is now B. Delete asks first, and only the positive button removes it from the
        // database, dev_list and the list.
        rowAction(list, 0, R.string.delete);
        Harness.click(((AlertDialog) Harness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(300, () -> false);
        assertNull(BatteryDb.queryBattery(app, b));
        assertNotNull(BatteryDb.queryBattery(app, a));
        assertFalse(((String) Preferences.getParam(app, "dev_list", "")).contains(b));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void idleSlotOpensTheProgramsThatIncludeThatSlot() {
        seed("A", "5");
        seed("B", "2");
        connected();
        // Tapping battery2_btn opens ProgramActivity with charg_num "3", and of the two seeded
        // programs only A (charg_num "5") is listed.
        Harness.click(main.findViewById(R.id.battery2_btn));
        ProgramActivity programs = started(app, ProgramActivity.class);
        assertEquals("3", programs.getIntent().getStringExtra("charg_num"));
        RecyclerView list = programs.findViewById(R.id.settinglist);
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(300, () -> false);
        assertEquals("plan A", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.use_plan_name)).getText().toString());
        // deleted here, it leaves the program tab too
        assertEquals(2, programList().getAdapter().getItemCount());
        // Deleting from this screen also shrinks the main program tab from 2 rows to 1.
        rowAction(list, 0, R.string.delete);
        Harness.click(((AlertDialog) Harness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(2000, () -> programList().getAdapter().getItemCount() == 1));
        // Checked with quotes, so only the whole stored entry A counts, not a letter A elsewhere
        // in the text.
        assertFalse(((String) Preferences.getParam(app, "dev_list", "")).contains("\"A\""));
    }

    private SetBatteryInfo seed(String name, String slots) {
        SetBatteryInfo info = new SetBatteryInfo();
        info.setting_name = name;
        info.charg_num = slots;
        info.battery_type = "3";
        info.mode = "0";
        info.capacity = "2000";
        info.in_current = "1000";
        info.out_current = "500";
        info.plan_name = "plan " + name;
        // Saved straight through BatteryDb, without the form and without touching dev_list.
        BatteryDb.save(app, info);
        return info;
    }

    @Test
    public void settingsShowVersionsAndSaveToTheChargerOnceNoSlotWorks() {
        connected();
        Harness.click(main.findViewById(R.id.tv_save));
        // Save is refused while a slot works: a toast appears and no 0x63 frame is sent.
        assertTrue(ShadowToast.showedToast(string(R.string.device_is_working_tip)));
        assertFalse(written(0x63, -1));
        Harness.click(main.findViewById(R.id.stop_chargAll));
        // After stop all, the first slot's isWorks turns false, and only then is the settings tab
        // opened.
        assertTrue(waitFor(3000, () -> Boolean.FALSE.equals(Config.batteryInfo.getIsWorks()[0])));
        tab(2);
        waitFor(1000, () -> false);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // Firmware 1.14 is at the guard's threshold, so the settings page opens and shows it.
        assertEquals("V1.14", text(main, R.id.tv_firmware_ver));
        assertEquals("V1.00", text(main, R.id.tv_soft_ver));
        assertEquals("V1.0", text(main, R.id.tv_app_ver));
        UpDownChooseView input = main.findViewById(R.id.choose_input);
        // The input limit shows 12.0; one minus tap makes 11.9, which reaches the Charger as
        // 11900.
        assertEquals("12.0", input.getCurValue());
        input.findViewById(R.id.zhi_yin_decrease).performClick();
        Harness.click(main.findViewById(R.id.switch_system_beep));
        Harness.click(main.findViewById(R.id.tv_save));
        assertTrue(waitFor(3000, () -> ShadowToast.showedToast(string(R.string.setup_success))));
        byte[] f = frame(0x63, -1);
        // Bytes 7 and 8 carry the input, high byte first: 0x2E * 256 + 0x7C = 11776 + 124 = 11900.
        int[] expected = {0x0F, 0x63, 0, 0, 1, 1, 0, 0x2E, 0x7C};
        for (int i = 0; i < expected.length; i++) assertEquals("byte " + i, expected[i], f[i] & 0xff);
        assertEquals(11900, charger.input);
        // The beep switch was tapped, so the Charger now holds beep 0.
        assertEquals(0, charger.beep);
    }

    @Test
    public void restoreAndCalibrationAskFirstAndAreRefusedWhileASlotWorks() {
        connected();
        Harness.click(main.findViewById(R.id.rl_restore_factory));
        assertTrue(ShadowToast.showedToast(string(R.string.device_is_working_tip)));
        Harness.click(main.findViewById(R.id.stop_chargAll));
        assertTrue(waitFor(3000, () -> Boolean.FALSE.equals(Config.batteryInfo.getIsWorks()[0])));
        // The input is moved off 12000 so the restore visibly sets it back.
        charger.input = 10500;
        Harness.click(main.findViewById(R.id.rl_restore_factory));
        Harness.click(((AlertDialog) Harness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(3000, () -> written(0x65, 0)));
        assertEquals(0x74, frame(0x65, 0)[19]);
        assertEquals(12000, charger.input);
        assertTrue(waitFor(3000, () -> ShadowToast.showedToast(string(R.string.setup_success))));
        Harness.click(main.findViewById(R.id.rl_restore_calibration_data));
        // The negative button on the calibration prompt sends nothing, even after 500 ms.
        Harness.click(((AlertDialog) Harness.shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(500, () -> false);
        assertFalse(written(0x66, 0));
        Harness.click(main.findViewById(R.id.rl_restore_calibration_data));
        Harness.click(((AlertDialog) Harness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(3000, () -> written(0x66, 0)));
        assertEquals(0x75, frame(0x66, 0)[19]);
    }

    @Test
    public void agreementAndPrivacyPagesOpenInTheWebView() {
        connected();
        Harness.click(main.findViewById(R.id.rl_service_agreement));
        WebViewActivity page = started(app, WebViewActivity.class);
        assertEquals(string(R.string.service_agreement), text(page, R.id.title_tv));
        // Each page loads a URL ending in its English page path.
        assertTrue(shadowOf(webView(page.findViewById(R.id.content_ll))).getLastLoadedUrl().endsWith("/agreement/en.html"));
        Harness.click(main.findViewById(R.id.rl_privacy_policy));
        page = started(app, WebViewActivity.class);
        assertEquals(string(R.string.privacy_policy), text(page, R.id.title_tv));
        assertTrue(shadowOf(webView(page.findViewById(R.id.content_ll))).getLastLoadedUrl().endsWith("/privacy-policy/en.html"));
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView at or under the given view, or null.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backTwiceLeavesTheApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit_program toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(string(R.string.exit_program), toast());
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so checkExit throws instead. checkPermission allows
        // everything else, including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back did not leave the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
