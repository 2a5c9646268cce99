/*
 * Turns adapter and link broadcasts into empty messages on the static Config.homeHandler, so the
 * home screen handles them on its own handler and not in the receiver. Matching checks the
 * standard state-change action first, then two literal action strings, then the ACL disconnect.
 */
package com.dorbero.mc3000.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.utils.Preferences;

/**
 * Tells the home screen when Bluetooth goes off (BLE_DISCONNECTED) or on (SCAN_BLE), and when
 * the link to the saved charger is lost (0, the reconnect path).
 */
public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while no home handler is set are dropped, not queued for later.
        if (Config.homeHandler == null) {
            return;
        }
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // With ERROR as the default, a missing extra matches neither branch; the in-between
            // states, turning on and turning off, are ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                Config.homeHandler.sendEmptyMessage(Config.BLE_DISCONNECTED);
            } else if (state == BluetoothAdapter.STATE_ON) {
                Config.homeHandler.sendEmptyMessage(Config.SCAN_BLE);
            }
        } else if ("android.bluetooth.BluetoothAdapter.STATE_OFF".equals(action)) {
            // These two literal actions are compared as written and send the same messages as the
            // matching adapter states above.
            Config.homeHandler.sendEmptyMessage(Config.BLE_DISCONNECTED);
        } else if ("android.bluetooth.BluetoothAdapter.STATE_ON".equals(action)) {
            Config.homeHandler.sendEmptyMessage(Config.SCAN_BLE);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The MAC is the one FastBleUtil saves on a successful connect; disconnects of any
            // other device send nothing.
            String charger = (String) Preferences.getParam(context, Constant.CONNECT_DEVICE, "");
            if (device != null && charger.equals(device.getAddress())) {
                Config.homeHandler.sendEmptyMessage(0);
            }
        }
    }
}
