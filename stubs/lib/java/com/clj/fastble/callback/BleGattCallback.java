// Small replacement of FastBle (BleGattCallback), written for this app.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

/**
 * Connection events, on the main thread. Success comes once the services are discovered.
 */
public abstract class BleGattCallback {

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt);

    public abstract void onConnectFail(BleDevice bleDevice);

    /**
     * isActiveDisConnected is true when BleManager was asked to disconnect, false when the link
     * was lost.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice);
}
