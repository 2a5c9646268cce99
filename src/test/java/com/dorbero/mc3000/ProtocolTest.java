/*
 * Checks both directions of the charger protocol kept in Config: the 20-byte command frames its
 * static builders return, and how the handler from Config.getBleThread turns incoming 20-byte
 * frames into state and messages. setUp points Config's home and detail handlers at one
 * main-looper handler that records copies of every message, so tests can wait for a given what.
 * Incoming data goes in through receive as ACTION_DATA_AVAILABLE messages carrying the bytes under
 * "EXTRA_DATA". Results are then read from Config's static fields such as batteryInfo,
 * voltageArray, curveInterval, basicDataInfo and the version strings.
 */
package com.dorbero.mc3000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Solnofen.R;
import com.dorbero.mc3000.broadcast.actions.BatteryInfo;
import com.dorbero.mc3000.broadcast.actions.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The command frames Config builds, and what the BLE thread makes of the charger's frames. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private Application app;
    private Handler ble;
    /** The messages the BLE thread sent to the home and detail screens, in order. */
    private final List<Message> toScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.reset(app);
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original message once
                // handleMessage returns, which would clear its fields in the list.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                copy.obj = msg.obj;
                toScreens.add(copy);
            }
        };
        Config.homeHandler = screen;
        Config.detailHandler = screen;
        ble = Config.getBleThread(app);
    }

    private static byte[] frame(int... bytes) {
        // Unlisted trailing bytes stay zero, and each int is cut to its low 8 bits, so 0xFE is
        // stored as the byte -2.
        byte[] f = new byte[20];
        for (int i = 0; i < bytes.length; i++) f[i] = (byte) bytes[i];
        return f;
    }

    private static int sum(byte[] f, int end) {
        // Sums bytes 0 to end-1 as unsigned values and keeps the low byte, as the charger's
        // checksum does.
        int s = 0;
        for (int i = 0; i < end; i++) s += f[i] & 0xff;
        return s & 0xff;
    }

    /** Hands a notification to the BLE thread as FastBleUtil does. */
    private void receive(byte[] data) {
        Message message = Message.obtain();
        message.what = Config.ACTION_DATA_AVAILABLE;
        message.arg1 = data.length;
        Bundle bundle = new Bundle();
        bundle.putByteArray("EXTRA_DATA", data);
        message.setData(bundle);
        ble.sendMessage(message);
    }

    private Message await(int what) {
        // Waits up to 3000 ms for the first recorded message with that what. If none arrived, it
        // throws an error that reports how many messages were seen.
        Harness.waitFor(3000, () -> find(what) != null);
        Message message = find(what);
        if (message == null) throw new AssertionError("no message " + what + " in " + toScreens.size());
        return message;
    }

    private Message find(int what) {
        for (Message m : toScreens) if (m.what == what) return m;
        return null;
    }

    @Test
    public void commandFramesCarrySlotAndLowByteChecksum() {
        // Byte 2 carries the slot, and the checksum sits in byte 19: 0x0F + 0x05 + 0x01 = 0x15.
        assertArrayEquals(frame(0x0F, 0x05, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x15),
                Config.startCharge(1));
        // 0x0F + 0xFE + 0x0F = 0x11C: only the low byte stays
        assertArrayEquals(frame(0x0F, 0xFE, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x1C),
                Config.stopCharge(15));
        assertArrayEquals(frame(0x0F, 0x56, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x67),
                Config.getVoltageCurve(2));
        assertArrayEquals(frame(0x0F, 0x61, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x70),
                Config.getBasicData());
    }

    @Test
    public void versionRequestCarriesTheChargerMacInsideTheChecksum() {
        // Before an address is set, bytes 3–8 stay zero and the checksum is 0x0F + 0x57 = 0x66.
        assertArrayEquals(frame(0x0F, 0x57, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x66),
                Config.getVerInfo());
        Config.mc3000s.address = "C8:FD:19:4A:30:01";
        byte[] f = Config.getVerInfo();
        // The six colon-separated hex pairs of the address land in bytes 3–8 in the order written.
        // The checksum is then rechecked over all 19 bytes, since the address bytes now count.
        assertArrayEquals(java.util.Arrays.copyOf(frame(0x0F, 0x57, 0, 0xC8, 0xFD, 0x19, 0x4A, 0x30, 0x01), 9),
                java.util.Arrays.copyOf(f, 9));
        assertEquals(sum(f, 19), f[19] & 0xff);
    }

    @Test
    public void statusFrameFillsTheSlotAndTellsHome() {
        // slot 3: NiMH, mode 2, count 4, discharging, 3725 s, 1234 mV, 500 mA, 1800 mAh, 31 °C, 291 mΩ
        receive(frame(0x0F, 0x55, 2, 3, 2, 4, 2, 0x0E, 0x8D, 0x04, 0xD2, 0x01, 0xF4, 0x07, 0x08, 31, 0x01, 0x23, 0x24));
        await(Config.GET_ALL_DATA);
        BatteryInfo info = Config.batteryInfo;
        // Arrays are indexed by the frame's slot byte, which is 2 here. Slot 0 is checked as still
        // empty at the end.
        assertEquals("NiMH", info.getType()[2]);
        assertEquals(app.getString(R.string.breakin), info.getMode()[2]);
        assertEquals("4", info.getCount()[2]);
        assertEquals(app.getString(R.string.discharge), info.getStatus()[2]);
        assertEquals(Boolean.TRUE, info.getIsWorks()[2]);
        // 0x0E8D = 3725 s = 1 h 2 min 5 s. Voltage 0x04D2 = 1234 mV shows as 1.23V, and current
        // 0x01F4 = 500 mA shows as 0.50A.
        assertEquals("01:02:05", info.getTime()[2]);
        assertEquals("1.23V", info.getVoltage()[2]);
        assertEquals("0.50A", info.getCurrent()[2]);
        assertEquals("1800mAh", info.getCapacity()[2]);
        assertEquals("31℃", info.getTemp()[2]);
        assertEquals("291mΩ", info.getInternal()[2]);
        // The LED value is byte 18 of the frame.
        assertEquals(0x24, info.getLed());
        assertNull(info.getStatus()[0]);
    }

    @Test
    public void versionFrameGivesFirmwareAndHardwareVersions() {
        // Bytes 14–16 (1, 5, 10) come out as firmware 1.05 and hardware 1.00.
        receive(frame(0x0F, 0x57, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0x0A));
        await(Config.GET_VER_INFO);
        assertEquals("1.05", Config.firmwareVer);
        assertEquals("1.00", Config.hardwareVer);
    }

    @Test
    public void basicDataFrameGivesTheSettingsAndTemperatureUnit() {
        // Bytes 2–6 give the five settings in order, and bytes 7–8 form the big-endian input
        // 0x2EE0 = 12000. A temp_unit of 1 is expected to clear isCelsius.
        receive(frame(0x0F, 0x61, 1, 1, 2, 0, 3, 0x2E, 0xE0));
        await(Config.GET_BASIC_DATA);
        assertEquals(1, Config.basicDataInfo.temp_unit);
        assertEquals(1, Config.basicDataInfo.system_beep);
        assertEquals(2, Config.basicDataInfo.display);
        assertEquals(0, Config.basicDataInfo.screensaver);
        assertEquals(3, Config.basicDataInfo.cooling_fan);
        assertEquals(12000, Config.basicDataInfo.input);
        assertFalse(Config.isCelsius);
    }

    @Test
    public void settingRepliesCarryTheirResult() {
        // Each reply's byte 2 comes back as the message's Boolean obj: 1 gives TRUE and 0 gives
        // FALSE.
        receive(frame(0x0F, 0x63, 1));
        receive(frame(0x0F, 0x65, 0));
        receive(frame(0x0F, 0x66, 1));
        assertEquals(Boolean.TRUE, await(Config.SET_BASIC_DATA).obj);
        assertEquals(Boolean.FALSE, await(Config.RESTORE_FACTORY).obj);
        assertEquals(Boolean.TRUE, await(Config.RESTORE_CALIBRATION_DATA).obj);
    }

    /** The curve record as the charger sends it: 0x56, slot, seconds per point, big-endian points, in 20-byte packets. */
    private void receiveCurve(int slot, int step, int points) {
        // The record is 13 packets of 20 bytes, 260 in all. A 5-byte header plus 2 bytes per point
        // fits 120 points in 245 bytes, and the remaining bytes stay zero.
        byte[] record = new byte[13 * 20];
        record[0] = 0x0F;
        record[1] = 0x56;
        record[2] = (byte) slot;
        // The seconds-per-point value is split big-endian. Point p holds 3000 + 7p, so each stored
        // point can be checked by its index.
        record[3] = (byte) (step / 256);
        record[4] = (byte) (step % 256);
        for (int p = 0; p < points; p++) {
            record[5 + 2 * p] = (byte) ((3000 + 7 * p) / 256);
            record[6 + 2 * p] = (byte) ((3000 + 7 * p) % 256);
        }
        for (int off = 0; off < record.length; off += 20) {
            receive(java.util.Arrays.copyOfRange(record, off, off + 20));
        }
    }

    @Test
    public void curveInPacketsFillsTheSlotThenLiveReadingsFollowIt() {
        receiveCurve(1, 60, 100);
        Message done = await(Config.GET_VOLTAGE_CURVE_FINISH);
        assertEquals(1, done.arg1);
        for (int p = 0; p < 100; p++) {
            // Slot 1 holds exactly the 100 points sent, and the first unused point stays 0. The
            // step of 60 s is kept as 60000 in curveInterval.
            assertEquals(3000 + 7 * p, Config.voltageArray[1][p], 0);
        }
        assertEquals(0, Config.voltageArray[1][100], 0);
        assertEquals(60000, Config.curveInterval[1]);
        assertTrue(Config.isGetVoltageCurveSuccess);
        // a charging reading is stored in the first free point of the curve
        receive(frame(0x0F, 0x55, 1, 0, 0, 1, 1, 0, 10, 0x0D, 0x05));
        // The reading's bytes 9–10, 0x0D05, are written to point 100, the first free one after the
        // curve.
        Harness.waitFor(3000, () -> Config.voltageArray[1][100] != 0);
        assertEquals(0x0D05, Config.voltageArray[1][100], 0);
    }

    @Test
    public void fullCurveKeepsThePointsOfItsLastPacket() {
        receiveCurve(0, 10, 120);
        await(Config.GET_VOLTAGE_CURVE_FINISH);
        // Point 119 lies in bytes 243–244 of the record, inside the thirteenth packet. Its value
        // shows the last packet was still read.
        assertEquals(3000 + 7 * 119, Config.voltageArray[0][119], 0);
    }

    @Test
    public void badSlotByteIsIgnoredAndLaterFramesStillParse() {
        // A status frame for slot 7 and a curve record for slot 9 come before a valid slot-3
        // frame. The test expects the first two to produce no message.
        receive(frame(0x0F, 0x55, 7, 0, 0, 1, 1, 0, 10, 0x0D, 0x05));
        receiveCurve(9, 10, 50);
        receive(frame(0x0F, 0x55, 3, 0, 0, 1, 4, 0, 10, 0x10, 0x68));
        await(Config.GET_ALL_DATA);
        // The always-false condition only makes the test wait 500 ms, so that any late message
        // would be recorded before the count is checked.
        Harness.waitFor(500, () -> false);
        assertEquals(1, toScreens.size());
        assertEquals(3, Config.batteryInfo.getFlag());
        // 0x1068 = 4200 mV shows as 4.2V, with trailing zeros dropped, unlike the two decimals of
        // 1.23V.
        assertEquals("4.2V", Config.batteryInfo.getVoltage()[3]);
        assertNull(find(Config.GET_VOLTAGE_CURVE_FINISH));
    }

    @Test
    public void batteryInfoShowsPlaceholdersUnitsAndFaults() {
        BatteryInfo info = new BatteryInfo();
        info.setFlag(0);
        info.setType(12);
        assertEquals("----", info.getType()[0]);
        // setType comes before setMode because the same mode value 2 reads as discharge for type 5
        // but as storage for type 0.
        info.setType(5);
        info.setMode(app, 2);
        assertEquals(app.getString(R.string.discharge), info.getMode()[0]);
        info.setType(0);
        info.setMode(app, 2);
        assertEquals(app.getString(R.string.storage), info.getMode()[0]);
        // Both 0 and 0xFFFF give N/A instead of a number of mΩ.
        info.setInternal(0);
        assertEquals("N/A", info.getInternal()[0]);
        info.setInternal(0xFFFF);
        assertEquals("N/A", info.getInternal()[0]);
        info.setVoltage(4200);
        assertEquals("4.2V", info.getVoltage()[0]);
        // With isCelsius false, the reading is shown as given with a ℉ sign, not converted.
        Config.isCelsius = false;
        info.setTemp(77);
        assertEquals("77℉", info.getTemp()[0]);
        // Status 130 and 139 give specific fault texts, while 200 falls to the generic error
        // string.
        info.setStatus(130, app);
        assertEquals("MCP3424-1 Err", info.getStatus()[0]);
        info.setStatus(139, app);
        assertEquals(app.getString(R.string.polarity), info.getStatus()[0]);
        info.setStatus(200, app);
        assertEquals(app.getString(R.string.Error), info.getStatus()[0]);
    }
}
