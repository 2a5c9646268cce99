// Small replacement of FastBle (BleNotifyCallback), written for this app.
package com.clj.fastble.callback;

/**
 * Notification events of one characteristic, on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure();

    public abstract void onCharacteristicChanged(byte[] data);
}
