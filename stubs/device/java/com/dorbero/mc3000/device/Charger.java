// A stand-in for the four-slot charger, for runs under Robolectric (a device on its Bluetooth shadows).
package com.dorbero.mc3000.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorbero.mc3000.broadcast.actions.Config;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Shows in scans as {@link Config#BLUETOOTHNAME2} with its own MAC, offers service FFE0 with
 * characteristic FFE1 (write and notify), and answers each frame the app writes by notifying on
 * FFE1 from the main looper. Working slots move on with the clock (SystemClock, which idling the
 * main looper moves). All state is read and changed on the main thread.
 */
public class Charger {

    public static final UUID SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Seconds between two curve points at the start of a work, and the points the charger keeps. */
    static final int CURVE_STEP = 10, CURVE_POINTS = 100;

    public final String mac;
    public final BluetoothDevice device;
    public final Slot[] slots = new Slot[4];
    /** The settings that 0x61 reports and 0x63 stores; input is in mV. */
    public int tempUnit, beep, display, screensaver, fan, input;
    /** The last program (both frames, 40 bytes); null until one arrives. */
    public byte[] program;
    /** Every frame the app wrote and every frame notified back, in order. */
    public final List<byte[]> written = new ArrayList<>();
    public final List<byte[]> notified = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private byte[] programHead;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;

    public Charger(String mac) {
        this.mac = mac;
        device = ShadowBluetoothDevice.newInstance(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(Config.BLUETOOTHNAME2);
        shadow.setGattConnectionInterceptor(this::onConnectGatt);
        restoreSettings();
        // Slot 1 charges a Li-ion cell, slot 2 has finished a NiMH cell, slot 3 holds an idle
        // NiMH cell and slot 4 is empty.
        slots[0] = new Slot(0, 1, 3700, 1000, 4200, 45);
        slots[0].record(600, 3400, 3700);
        slots[1] = new Slot(3, 4, 1450, 0, 1650, 30);
        slots[1].step = 60;
        slots[1].record(5400, 1200, 1480);
        slots[1].capacity = 2000;
        slots[2] = new Slot(3, 0, 1260, 0, 1650, 35);
        slots[3] = new Slot(0, 0, 0, 0, 4200, 0);
    }

    /** Puts the charger in range: scans started from now on find it. Bluetooth must be on. */
    public void inRange() {
        byte[] name = Config.BLUETOOTHNAME2.getBytes();
        byte[] adv = new byte[3 + 2 + name.length + 4];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (name.length + 1);
        adv[4] = 0x09;
        System.arraycopy(name, 0, adv, 5, name.length);
        adv[5 + name.length] = 3;
        adv[6 + name.length] = 0x03;
        adv[7 + name.length] = (byte) 0xE0;
        adv[8 + name.length] = (byte) 0xFF;
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, SystemClock.elapsedRealtimeNanos()));
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
    }

    public byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    /** Moves the working slots on to the clock's time. */
    public void update() {
        long now = SystemClock.uptimeMillis();
        for (Slot slot : slots) {
            slot.update(now);
        }
    }

    /** Both LEDs of each slot: bit n red while slot n+1 works, bit n+4 green once it completed. */
    public int led() {
        int led = 0;
        for (int i = 0; i < 4; i++) {
            if (slots[i].isWorking()) led |= 1 << i;
            else if (slots[i].status == 4) led |= 1 << (i + 4);
        }
        return led;
    }

    private void restoreSettings() {
        tempUnit = 0;
        beep = 1;
        display = 1;
        screensaver = 1;
        fan = 0;
        input = 12000;
    }

    /** On connectGatt: offers the service, sees every write, and accepts the link. */
    private void onConnectGatt(BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CONFIG_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(ch);
        final BluetoothGattCallback callback = shadow.getGattCallback();
        shadow.setGattCallback(new Forward(callback) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] frame = shadow.getLatestWrittenBytes().clone();
                callback.onCharacteristicWrite(g, c, status);
                main.post(() -> answer(frame));
            }
        });
        gatt = newGatt;
        app = callback;
        characteristic = ch;
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** Answers one written frame, as the app's Config, BleThread and save() methods read them. */
    void answer(byte[] f) {
        written.add(f);
        boolean command = f.length == 20 && f[0] == 0x0F && sum(f, 19) == (f[19] & 0xff);
        if (programHead != null && !command) {
            byte[] p = Arrays.copyOf(programHead, 40);
            System.arraycopy(f, 0, p, 20, Math.min(20, f.length));
            programHead = null;
            if (sum(p, 39) == (p[39] & 0xff)) {
                program = p;
                reply(0x11, p[2] & 0xff);
            }
            return;
        }
        if (f.length == 20 && f[0] == 0x0F && f[1] == 0x11) {
            programHead = f;
            return;
        }
        if (!command) return;
        update();
        int arg = f[2] & 0xff;
        switch (f[1] & 0xff) {
            case 0x55:
                if (arg < 4) notifyApp(slots[arg].frame(arg, led()));
                break;
            case 0x57:
                byte[] ver = new byte[20];
                ver[14] = 1;
                ver[15] = 14;
                ver[16] = 10;
                notifyApp(seal(ver, 0x57, 0));
                break;
            case 0x61:
                byte[] data = new byte[20];
                data[3] = (byte) beep;
                data[4] = (byte) display;
                data[5] = (byte) screensaver;
                data[6] = (byte) fan;
                data[7] = (byte) (input / 256);
                data[8] = (byte) (input % 256);
                notifyApp(seal(data, 0x61, tempUnit));
                break;
            case 0x63:
                tempUnit = arg;
                beep = f[3];
                display = f[4];
                screensaver = f[5];
                fan = f[6];
                input = (f[7] & 0xff) * 256 + (f[8] & 0xff);
                reply(0x63, 1);
                break;
            case 0x65:
                restoreSettings();
                reply(0x65, 1);
                break;
            case 0x66:
                reply(0x66, 1);
                break;
            case 0x56:
                if (arg < 4) sendCurve(arg);
                break;
            case 0xFE:
                for (int i = 0; i < 4; i++) {
                    if ((arg & (1 << i)) != 0 && slots[i].isWorking()) slots[i].stop(0);
                }
                break;
            case 0x05:
                if (program == null) break;
                for (int i = 0; i < 4; i++) {
                    if ((arg & (1 << i)) != 0 && slots[i].voltage > 200) slots[i].start(program);
                }
                reply(0x05, arg);
                break;
        }
    }

    /** The curve record (0x56, slot, seconds per point, 120 big-endian points) in 20-byte notifications. */
    private void sendCurve(int i) {
        Slot slot = slots[i];
        byte[] record = new byte[13 * 20];
        record[0] = 0x0F;
        record[1] = 0x56;
        record[2] = (byte) i;
        put16(record, 3, slot.step);
        for (int p = 0; p < slot.points; p++) {
            put16(record, 5 + 2 * p, slot.curve[p]);
        }
        for (int off = 0; off < record.length; off += 20) {
            notifyApp(Arrays.copyOfRange(record, off, off + 20));
        }
    }

    private void reply(int command, int arg) {
        notifyApp(seal(new byte[20], command, arg));
    }

    private void notifyApp(byte[] value) {
        notified.add(value);
        if (!isConnected()) return;
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic, value);
    }

    static byte[] seal(byte[] f, int command, int arg) {
        f[0] = 0x0F;
        f[1] = (byte) command;
        f[2] = (byte) arg;
        f[19] = (byte) sum(f, 19);
        return f;
    }

    /** The app's checksum: the low byte of the sum of the bytes before it. */
    static int sum(byte[] f, int end) {
        int check = 0;
        for (int i = 0; i < end; i++) {
            check += f[i] & 0xff;
        }
        return check & 0xff;
    }

    static void put16(byte[] f, int at, int value) {
        f[at] = (byte) (value / 256);
        f[at + 1] = (byte) (value % 256);
    }

    /** One slot: the values of its status frame (0x55), its work and its voltage curve. */
    public static class Slot {
        public int type, mode, count, status, seconds, voltage, current, capacity, temp = 25, resistance;
        /** mV the work ends at: charged up to it, or discharged down to it. */
        public int target;
        public final int[] curve = new int[CURVE_POINTS];
        public int points, step = CURVE_STEP;
        private long last = SystemClock.uptimeMillis();
        private long charge;

        Slot(int type, int status, int voltage, int current, int target, int resistance) {
            this.type = type;
            this.status = status;
            this.voltage = voltage;
            this.current = current;
            this.target = target;
            this.resistance = resistance;
            count = voltage > 200 ? 1 : 0;
        }

        /** Status 1 charging, 2 discharging, 3 paused, 4 completed, else idle. */
        public boolean isWorking() {
            return status == 1 || status == 2;
        }

        /** A work already under way: its seconds, and its curve rising from one mV to another. */
        void record(int secs, int from, int to) {
            seconds = secs;
            charge = (long) current * secs;
            capacity = (int) (charge / 3600);
            int n = Math.min(CURVE_POINTS, secs / step);
            for (int p = 0; p < n; p++) {
                curve[p] = from + (to - from) * p / Math.max(1, n - 1);
            }
            points = n;
        }

        /** Program layout as AddActivity.save() writes it. */
        void start(byte[] p) {
            type = p[3] & 0xff;
            mode = p[4] & 0xff;
            boolean discharge = mode == 3;
            status = discharge ? 2 : 1;
            current = discharge ? u16(p, 9) : u16(p, 7);
            target = discharge ? u16(p, 13) : u16(p, 11);
            if (target == 0) target = discharge ? voltage * 3 / 4 : voltage * 5 / 4;
            seconds = 0;
            charge = 0;
            capacity = 0;
            count++;
            step = CURVE_STEP;
            points = 0;
            curve[points++] = voltage;
            last = SystemClock.uptimeMillis();
        }

        void stop(int newStatus) {
            status = newStatus;
            current = 0;
        }

        void update(long now) {
            if (!isWorking()) {
                last = now;
                return;
            }
            int rate = Math.max(1, target / 2000);
            while (isWorking() && now - last >= 1000) {
                last += 1000;
                seconds++;
                charge += current;
                capacity = (int) (charge / 3600);
                temp = Math.min(35, 25 + seconds / 120);
                voltage += status == 1 ? rate : -rate;
                if (status == 1 ? voltage >= target : voltage <= target) {
                    voltage = target;
                    stop(4);
                }
                if (seconds % step == 0) {
                    if (points == CURVE_POINTS) {
                        for (int i = 0; i < CURVE_POINTS / 2; i++) curve[i] = curve[2 * i];
                        Arrays.fill(curve, CURVE_POINTS / 2, CURVE_POINTS, 0);
                        points = CURVE_POINTS / 2;
                        step *= 2;
                    }
                    curve[points++] = voltage;
                }
            }
        }

        /** The status frame: type, mode, count, status, time, voltage, current, capacity, temperature, resistance, LEDs. */
        byte[] frame(int slot, int led) {
            byte[] f = new byte[20];
            f[3] = (byte) type;
            f[4] = (byte) mode;
            f[5] = (byte) count;
            f[6] = (byte) status;
            put16(f, 7, seconds);
            put16(f, 9, voltage);
            put16(f, 11, current);
            put16(f, 13, capacity);
            f[15] = (byte) temp;
            put16(f, 16, resistance);
            f[18] = (byte) led;
            return seal(f, 0x55, slot);
        }

        private static int u16(byte[] p, int at) {
            return (p[at] & 0xff) * 256 + (p[at + 1] & 0xff);
        }
    }

    /** Passes the shadow's callbacks on to the app's, so the charger can see the writes in between. */
    private static class Forward extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Forward(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
        }
    }
}
