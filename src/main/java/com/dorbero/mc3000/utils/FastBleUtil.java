/*
 * Wraps the FastBle BleManager singleton and keeps the connection's state in the shared
 * Config.mc3000s object. connect() is where that object's gatt and state are filled in. Its
 * callbacks do not act on results themselves; they post messages to the handler from
 * Config.getBleThread(). Failed connects, failed subscriptions and unrequested drops all pass
 * through linkLost, while a drop the app asked for only changes the state.
 */
package com.dorbero.mc3000.utils;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.tools.MyApp;

/**
 * The Bluetooth link to the charger: scan, connect, notifications handed to the BLE thread and
 * frame writes.
 */
public class FastBleUtil {

    public static void scan(BleScanCallback callback) {
        BleManager.getInstance().scan(callback);
    }

    public static void stopScan() {
        BleManager.getInstance().cancelScan();
    }

    public static void enable() {
        BleManager.getInstance().enableBluetooth();
    }

    /**
     * Once connected, saves the MAC for later reconnects and subscribes to FFE1; the BLE thread
     * then gets GATT_SUCCESS, every notification as ACTION_DATA_AVAILABLE, and STATE_DISCONNECTED
     * when the link is lost.
     */
    public static void connect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // The state reads CONNECTING until one of the callbacks below changes it.
        Config.mc3000s.connectionState = Config.CONNECTING;
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt) {
                Config.mc3000s.mBluetoothGatt = gatt;
                Config.mc3000s.connectionState = Config.CONNECTED;
                // Saved as text through Preferences under the key BluetoothStateBroadcastReceive
                // reads to recognise this charger's disconnects.
                Preferences.setParam(MyApp.getInstance(), Constant.CONNECT_DEVICE, device.getMac());
                // Notifications are subscribed on the same service and characteristic that write()
                // sends to.
                BleManager.getInstance().notify(device, Constant.DEVICE_SERVICE, Constant.DEVICE_WRITE, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Config.getBleThread().sendEmptyMessage(Config.GATT_SUCCESS);
                    }

                    @Override
                    public void onNotifyFailure() {
                        linkLost();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Message.obtain takes a pooled message; the bytes travel in a Bundle
                        // under EXTRA_DATA and their count in arg1.
                        Message message = Message.obtain();
                        message.what = Config.ACTION_DATA_AVAILABLE;
                        message.arg1 = data.length;
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("EXTRA_DATA", data);
                        message.setData(bundle);
                        Config.getBleThread().sendMessage(message);
                    }
                });
            }

            @Override
            public void onConnectFail(BleDevice device) {
                linkLost();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device) {
                // A disconnect the app requested only updates the state; nothing is sent to the
                // BLE thread.
                if (isActiveDisConnected) {
                    Config.mc3000s.connectionState = Config.DISCONNECTED;
                } else {
                    linkLost();
                }
            }
        });
    }

    /**
     * Marks the link as down and tells the BLE thread with STATE_DISCONNECTED.
     */
    private static void linkLost() {
        Config.mc3000s.connectionState = Config.DISCONNECTED;
        Config.getBleThread().sendEmptyMessage(Config.STATE_DISCONNECTED);
    }

    public static void write(Config.mc3000 mc3000, byte[] data) {
        BleManager.getInstance().write(mc3000.mBleDevice, Constant.DEVICE_SERVICE, Constant.DEVICE_WRITE, data);
    }

    /**
     * Drops the link and forgets the device.
     */
    public static void disconnected() {
        BleManager.getInstance().disconnectAllDevice();
        // A fresh mc3000 takes the place of the stored gatt and connection state.
        Config.mc3000s = new Config.mc3000();
    }
}
