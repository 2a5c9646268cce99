// Small replacement of FastBle (BleManager), written for this app.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bluetooth LE on Android's own API: a bounded scan, GATT connections, notifications and queued
 * characteristic writes. All state lives on the main thread, and every callback is delivered
 * there.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    private static final long SCAN_TIMEOUT = 10000;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mContext;
    private BluetoothAdapter mBluetoothAdapter;

    private BleScanCallback mScanCallback;
    private ScanCallback mLeScanCallback;
    private BluetoothLeScanner mScanner;
    private final List<BleDevice> mScanResults = new ArrayList<>();
    private final Map<String, Connection> mConnections = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        mContext = application;
        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public boolean isBlueEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Switches Bluetooth on; where apps may no longer do that themselves, asks the user.
     */
    public void enableBluetooth() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // FastBle's enableBluetooth only calls BluetoothAdapter.enable(); this stub also starts
        // the system's enable request when enable() returns false, as it does for apps targeting
        // Android 13 and later.
        if (!mBluetoothAdapter.enable()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Scans for SCAN_TIMEOUT ms. A scan still running is replaced, and its callback hears no more.
     */
    public void scan(final BleScanCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // FastBle answers a scan started while another runs with onScanStarted(false) and
                // leaves the running scan alone; this stub stops the running one and starts
                // afresh, and the replaced callback never gets onScanFinished.
                stopLeScan();
                mScanCallback = callback;
                mScanResults.clear();
                mScanner = isBlueEnable() ? mBluetoothAdapter.getBluetoothLeScanner() : null;
                if (mScanner == null) {
                    callback.onScanStarted(false);
                    mHandler.post(mFinishScan);
                    return;
                }
                callback.onScanStarted(true);
                mLeScanCallback = new LeScanCallback();
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                mScanner.startScan(null, settings, mLeScanCallback);
                mHandler.postDelayed(mFinishScan, SCAN_TIMEOUT);
            }
        });
    }

    /**
     * Ends the running scan now; its callback gets onScanFinished.
     */
    public void cancelScan() {
        runOnMain(mFinishScan);
    }

    private final Runnable mFinishScan = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = mScanCallback;
            stopLeScan();
            if (callback != null) {
                callback.onScanFinished(new ArrayList<>(mScanResults));
            }
        }
    };

    private void stopLeScan() {
        mHandler.removeCallbacks(mFinishScan);
        // The scanner refuses calls while Bluetooth is off; the system has ended the scan then.
        if (mScanner != null && mLeScanCallback != null && isBlueEnable()) {
            mScanner.stopScan(mLeScanCallback);
        }
        mScanner = null;
        mLeScanCallback = null;
        mScanCallback = null;
    }

    private class LeScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLeScanCallback != LeScanCallback.this) {
                        return;
                    }
                    String mac = result.getDevice().getAddress();
                    for (BleDevice device : mScanResults) {
                        if (device.getMac().equals(mac)) {
                            return;
                        }
                    }
                    BleDevice bleDevice = new BleDevice(result.getDevice());
                    mScanResults.add(bleDevice);
                    mScanCallback.onScanning(bleDevice);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "scan failed: " + errorCode);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLeScanCallback == LeScanCallback.this) {
                        mFinishScan.run();
                    }
                }
            });
        }
    }

    /**
     * Connects and discovers the services; a connection to the same device is dropped first.
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection old = mConnections.remove(bleDevice.getMac());
                if (old != null) {
                    old.close();
                }
                Connection connection = new Connection(bleDevice, callback);
                mConnections.put(bleDevice.getMac(), connection);
                connection.gatt = bleDevice.getDevice().connectGatt(mContext, false, connection, BluetoothDevice.TRANSPORT_LE);
                if (connection.gatt == null) {
                    mConnections.remove(bleDevice.getMac());
                    callback.onConnectFail(bleDevice);
                }
            }
        });
    }

    /**
     * Turns on notifications of a characteristic: locally, then in its client configuration
     * descriptor (0x2902) on the device.
     */
    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = getConnection(bleDevice);
                BluetoothGattCharacteristic characteristic = connection == null ? null
                        : connection.getCharacteristic(uuidService, uuidNotify);
                if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                    callback.onNotifyFailure();
                    return;
                }
                connection.notifyCallback = callback;
                connection.notifyUuid = characteristic.getUuid();
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // FastBle reports onNotifyFailure when the characteristic has no 0x2902
                // descriptor; this stub reports success, with notification turned on only locally.
                if (descriptor == null) {
                    callback.onNotifySuccess();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // FastBle fails a notify request whose descriptor write gets no answer within its
                // operate timeout; no timer runs here, so without onDescriptorWrite the callback
                // hears nothing.
                connection.notifyPending = true;
                if (!connection.gatt.writeDescriptor(descriptor)) {
                    connection.notifyPending = false;
                    connection.notifyCallback = null;
                    callback.onNotifyFailure();
                }
            }
        });
    }

    /**
     * Queues data for the characteristic; the device takes one write at a time.
     */
    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite, byte[] data) {
        final byte[] frame = data.clone();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = getConnection(bleDevice);
                BluetoothGattCharacteristic characteristic = connection == null ? null
                        : connection.getCharacteristic(uuidService, uuidWrite);
                if (characteristic == null) {
                    Log.e(TAG, "write: not connected");
                    return;
                }
                // FastBle's write takes a BleWriteCallback and by default splits data longer than
                // 20 bytes into 20-byte packets; this stub takes no callback and sends each frame
                // as one write, reporting a failure only to the log.
                connection.writeQueue.add(new Write(characteristic, frame));
                connection.writeNext();
            }
        });
    }

    public boolean isConnected(BleDevice bleDevice) {
        return getConnection(bleDevice) != null;
    }

    public void disconnectAllDevice() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<Connection> connections = new ArrayList<>(mConnections.values());
                mConnections.clear();
                for (Connection connection : connections) {
                    connection.close();
                    connection.callback.onDisConnected(true, connection.bleDevice);
                }
            }
        });
    }

    public void destroy() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                stopLeScan();
                for (Connection connection : mConnections.values()) {
                    connection.close();
                }
                mConnections.clear();
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * The connection of the device once its services are discovered, else null.
     */
    private Connection getConnection(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        Connection connection = mConnections.get(bleDevice.getMac());
        return connection != null && connection.connected ? connection : null;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private static class Write {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;

        Write(BluetoothGattCharacteristic characteristic, byte[] data) {
            this.characteristic = characteristic;
            this.data = data;
        }
    }

    /**
     * One GATT connection. The system calls it on its own threads; each event is handed to the
     * main thread and dropped there once the connection is no longer the device's current one.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        BleNotifyCallback notifyCallback;
        UUID notifyUuid;
        boolean notifyPending;
        final LinkedList<Write> writeQueue = new LinkedList<>();
        boolean writing;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGattCharacteristic getCharacteristic(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void writeNext() {
            while (!writing && !writeQueue.isEmpty()) {
                Write write = writeQueue.poll();
                write.characteristic.setValue(write.data);
                writing = gatt.writeCharacteristic(write.characteristic);
                if (!writing) {
                    Log.e(TAG, "write failed");
                }
            }
        }

        void close() {
            gatt.disconnect();
            gatt.close();
        }

        private boolean isCurrent() {
            return mConnections.get(bleDevice.getMac()) == this;
        }

        /**
         * Drops the connection after a failure or a lost link.
         */
        private void lose() {
            mConnections.remove(bleDevice.getMac());
            gatt.close();
            if (connected) {
                callback.onDisConnected(false, bleDevice);
            } else {
                callback.onConnectFail(bleDevice);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt bluetoothGatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent()) {
                        return;
                    }
                    gatt = bluetoothGatt;
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!connected && !gatt.discoverServices()) {
                            gatt.disconnect();
                            lose();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        lose();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent() || connected) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        callback.onConnectSuccess(bleDevice, gatt);
                    } else {
                        gatt.disconnect();
                        lose();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent() || !notifyPending
                            || !CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                        return;
                    }
                    notifyPending = false;
                    BleNotifyCallback notify = notifyCallback;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        notify.onNotifySuccess();
                    } else {
                        notifyCallback = null;
                        notify.onNotifyFailure();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent()) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        Log.e(TAG, "write failed: " + status);
                    }
                    writing = false;
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            changed(characteristic.getUuid(), characteristic.getValue());
        }

        /**
         * Android 13 and later report the value here; the older form above is then not called.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic.getUuid(), value);
        }

        private void changed(final UUID uuid, byte[] value) {
            final byte[] data = value.clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent() && notifyCallback != null && uuid.equals(notifyUuid)) {
                        notifyCallback.onCharacteristicChanged(data);
                    }
                }
            });
        }
    }
}
