/*
 * Runs a looper thread that carries all BLE traffic with the charger. Other components post
 * messages to its handler: requests become command frames and are posted again as WRITE_BLE_DATA.
 * Incoming notification bytes arrive as ACTION_DATA_AVAILABLE and are decoded into static state on
 * Config, such as battery info, basic settings, voltage curves and version strings. Each result is
 * announced to Config.homeHandler or Config.detailHandler. The synState runnable reschedules
 * itself to poll slots 0 to 3 in turn or to reconnect, and callers must start the thread and get
 * the handler from getHandler before posting.
 */
package com.dorbero.mc3000.thread;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Solnofen.R;
import com.clj.fastble.BleManager;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.utils.FastBleUtil;
import com.dorbero.mc3000.utils.StaticUtil;

import java.util.UUID;

public class BleThread extends Thread {
    private static final String TAG = "BleThread";
    private Context mContext;
    private Handler handler;
    private Looper looper;
    private int lastpos = 0;    //已经获取到的一次电压的缓冲区大小
    private byte[] procmd = new byte[245];
    /**
     * Polling slot index for synState, cycling 0, 1, 2, 3 and back to 0.
     */
    private int channel = 0;
    /**
     * Counts writes since the last received packet: each ACTION_DATA_AVAILABLE resets it to 0, and
     * sendBle wraps it to 0 once it passes 20.
     */
    private static int sendDataCount;

    /**
     * The context is used for toasts, resource strings and status text while parsing.
     */
    public BleThread(Context context) {
        this.mContext = context;
    }

    /**
     * Waits until run() has created the handler, so a caller that has just started the thread
     * never gets null.
     */
    public synchronized Handler getHandler() {
        // The loop guards against spurious wakeups; notifyAll in run ends it once the handler is
        // set. If interrupted, the caller gets null and must handle it.
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void run() {
        // prepare() has to come before the Handler is created. Until run() reaches it,
        // getHandler() waits.
        Looper.prepare();
        looper = Looper.myLooper();
        // Every case runs on this thread, so procmd, lastpos and channel are only touched here and
        // need no locking.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    /**
                     * Ble读数据
                     */
                    case Config.ACTION_DATA_AVAILABLE:
                        sendDataCount=0;
                        int data_len = msg.arg1;
                        // The raw notification bytes come under the key EXTRA_DATA; analyAvailable
                        // works from the array's own length, not from arg1.
                        byte[] data_value = msg.getData().getByteArray("EXTRA_DATA");
                        analyAvailable(data_len, data_value);
                        break;

                    /**
                     * Ble写数据
                     */
                    case Config.WRITE_BLE_DATA:
                        // The frame is read from the bundle key "data", which must match the key
                        // Config.sendMsg stores it under.
                        Bundle bundle = msg.getData();
                        byte[] data = bundle.getByteArray("data");
                        sendBle(data);
                        break;

                    /**
                     * 发送写数据
                     */
                    case Config.SET_PARAMETER1:
                        // Every write request is posted again as WRITE_BLE_DATA, so sendBle always
                        // runs on this thread.
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                (byte[]) msg.obj);
                        break;

                    case Config.SET_PARAMETER2:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                (byte[]) msg.obj);
                        break;

                    // arg1 carries the slot number, and Config builds the matching command frame
                    // for that slot.
                    case Config.START_CHARGE:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                Config.startCharge(msg.arg1));
                        break;

                    case Config.STOP_CHARGE:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                Config.stopCharge(msg.arg1));
                        break;

                    case Config.GET_VOLTAGE_CURVE:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                Config.getVoltageCurve(msg.arg1));
                        break;

                    case Config.GET_VER_INFO:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                Config.getVerInfo());
                        break;

                    // These three requests already carry a complete frame in msg.obj, so it is
                    // forwarded unchanged.
                    case Config.SET_BASIC_DATA:
                    case Config.RESTORE_FACTORY:
                    case Config.RESTORE_CALIBRATION_DATA:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                (byte[]) msg.obj);
                        break;

                    case Config.GET_BASIC_DATA:
                        Config.sendMsg(handler, Config.WRITE_BLE_DATA,
                                Config.getBasicData());
                        break;

                    /**
                     * 同步状态
                     */
                    case Config.BLE_SYNC:
                        // Removing first keeps repeated BLE_SYNC messages from starting a second
                        // polling chain next to the first.
                        handler.removeCallbacks(synState);
                        handler.post(synState);
                        break;

                    case Config.BLE_SYNC_REMOVE:
                        handler.removeCallbacks(synState);
                        break;

                    // EXIT_APP only stops polling; the looper itself keeps running.
                    case Config.EXIT_APP:
                        handler.removeCallbacks(synState);
                        break;

                    /**
                     * 连接状态
                     */
                    case Config.GATT_SUCCESS:
                        // With no GATT connection the message is ignored, and home gets neither
                        // LISTENER_SUCCESS nor OK_DATA.
                        if (Config.mc3000s.mBluetoothGatt == null) {
                            return;
                        } else {
                            // Looks up the write characteristic and enables notifications on it,
                            // so device replies come back as ACTION_DATA_AVAILABLE; sendBle
                            // refuses to write until mGattWrite is set here.
                            BluetoothGattService service = Config.mc3000s.mBluetoothGatt.getService(UUID.fromString(Constant.DEVICE_SERVICE));
                            Config.mc3000s.mGattWrite = service
                                    .getCharacteristic(UUID
                                            .fromString(Constant.DEVICE_WRITE));
                            Config.mc3000s.mBluetoothGatt
                                    .setCharacteristicNotification(
                                            Config.mc3000s.mGattWrite, true);
                        }
                        Config.homeHandler.sendEmptyMessage(Config.LISTENER_SUCCESS);
                        Config.homeHandler
                                .sendEmptyMessage(Config.OK_DATA);
                        break;

                    // Home is told data is gone before the link is torn down.
                    case Config.STATE_DISCONNECTED:
                        Config.homeHandler.sendEmptyMessage(Config.NOT_DATA);
                        FastBleUtil.disconnected();
                        break;
                }
            }
        };
        // Must run after the handler field is assigned, so that threads waiting in getHandler wake
        // to a non-null value.
        synchronized (this) {
            notifyAll();
        }
        // Blocks here and dispatches messages for the rest of the thread's life.
        Looper.loop();
    }

    /**
     * 同步状态线程
     */
    Runnable synState = new Runnable() {
        @Override
        public void run() {
            if (Config.mc3000s.connectionState == Config.DISCONNECTED) {
                System.out.println("start connecting");
                // When Bluetooth is off, only a toast is shown and nothing is rescheduled, so
                // polling stops until the next BLE_SYNC.
                if (!BleManager.getInstance().isBlueEnable()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.enable), Toast.LENGTH_SHORT).show();
                } else
                    FastBleUtil.connect(Config.mc3000s.mBleDevice);
            } else if (Config.mc3000s.connectionState == Config.CONNECTED) {

                Log.e("Runnable synState", "Runnable synState");
                // On the detail page only Config.channel is polled, and only after a curve reply
                // has arrived. This chain reschedules every 500 ms whatever isHomePage says.
                if (Config.isDetailPage) {
                    if (Config.isGetVoltageCurveSuccess) {
                        Config.sendMsg(handler,
                                Config.WRITE_BLE_DATA,
                                getChannel(Config.channel));
                    }
                    handler.postDelayed(this, 500);
                    return;
                }
                // Round robin over the slots: at 250 ms per step, slot 0, 1, 2, 3 are each
                // refreshed every 1000 ms.
                Config.sendMsg(handler,
                        Config.WRITE_BLE_DATA,
                        getChannel(channel));
                channel++;
                if (channel >= 4) {
                    channel = 0;
                }
                // The chain stops when neither page flag is set. It only restarts when BLE_SYNC
                // arrives.
                if (Config.isHomePage) {
                    handler.postDelayed(this, 250);
                }

            } else {
                if (Config.isHomePage) {
                    // Any state other than DISCONNECTED or CONNECTED is rechecked every 3000 ms, but
                    // only on the home page.
                    handler.postDelayed(this, 3000);
                }
            }
        }
    };

    /**
     * 查询状态，最后一个字节为校验和
     */
    private byte[] getChannel(int channel) {
        // The 20-byte status query has header 0x0f, command 0x55 (85, the reply type case 85
        // handles) and the slot in byte 2. The last byte is the sum of the others: 15 + 85 +
        // channel, so slot 2 gives 102.
        return new byte[]{0x0f, 0x55, (byte) channel, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, (byte) (100 + channel)};
    }

    /**
     * 解析数据
     */
    private void analyAvailable(int len, byte[] data) {
        // lastpos of 0 means a new frame starts; otherwise this packet continues a voltage-curve
        // reply.
        if (lastpos == 0) {
            // At most 245 bytes are kept; a longer packet is cut off.
            int copyLen = Math.min(data.length, procmd.length);
            System.arraycopy(data, 0, procmd, 0, copyLen);
            StaticUtil.logBytes("接收", data);
            // Byte 1 is the reply type and selects the decoder.
            switch (procmd[1]) {
                // A status reply for the slot in byte 2. A slot outside the Config arrays is
                // dropped with no message to home.
                case 85:
                    if (!isValidChannel(procmd[2])) {
                        break;
                    }
                    parseStatus(procmd[2]);
                    Config.homeHandler.sendEmptyMessage(Config.GET_ALL_DATA);
                    break;
                // First packet of a curve reply: it is only buffered, and lastpos makes later
                // packets append after it.
                case 86:
                    lastpos = copyLen;
                    Config.isGetVoltageCurveSuccess = true;
                    break;

                case 87:
                    try {
                        String resultStr = HexUtil.formatHexString(procmd);
                        // Hex characters 28..31 are bytes 14 and 15. For example, 0x01, 0x05 gives
                        // (1*100+5)/100 = "1.05". For hardwareVer, byte 16 = 0x0A gives "1.00".
                        // Any parse failure keeps the old values and sends no GET_VER_INFO.
                        Config.firmwareVer = StaticUtil.stringFormat("%.2f", (Integer.parseInt(TextUtils.substring(resultStr, 28, 30), 16) * 100 +
                                Integer.parseInt(TextUtils.substring(resultStr, 30, 32), 16)) / 100.0f);

                        Config.hardwareVer = StaticUtil.stringFormat("%.2f", (Integer.parseInt(TextUtils.substring(resultStr, 32, 34), 16) * 10) / 100.0f);
                        if (Config.homeHandler != null)
                            Config.homeHandler.sendEmptyMessage(Config.GET_VER_INFO);

                    } catch (Exception e) {

                    }
                    break;

                // Settings reply; home is told after Config.basicDataInfo has been filled.
                case 97:
                    parseBasicData();
                    if (Config.homeHandler != null)
                        Config.homeHandler.sendEmptyMessage(Config.GET_BASIC_DATA);
                    break;

                // Acknowledgment replies (99, 101, 102) pass home a Boolean that is true only when
                // byte 2 is 1.
                case 99:
                    if (Config.homeHandler != null) {
                        Message message = Message.obtain();
                        message.obj = procmd[2] == 1;
                        message.what = Config.SET_BASIC_DATA;
                        Config.homeHandler.sendMessage(message);
                    }
                    break;

                case 101:
                    if (Config.homeHandler != null) {
                        Message message = Message.obtain();
                        message.obj = procmd[2] == 1;
                        message.what = Config.RESTORE_FACTORY;
                        Config.homeHandler.sendMessage(message);
                    }
                    break;
                case 102:
                    if (Config.homeHandler != null) {
                        Message message = Message.obtain();
                        message.obj = procmd[2] == 1;
                        message.what = Config.RESTORE_CALIBRATION_DATA;
                        Config.homeHandler.sendMessage(message);
                    }
                    break;
                // Type 17 posts START_CHARGE back to this thread. That starts charging on the slot
                // given in byte 2.
                case 17:
                    Message msg = new Message();
                    msg.what = Config.START_CHARGE;
                    msg.arg1 = procmd[2];
                    Config.getBleThread(mContext).sendMessage(msg);
                    break;

                // Type 5 marks the current battery as working without reading a slot.
                case 5:
                    Config.batteryInfo.setIsWorks(true);
                    break;
            }
        } else if (procmd[1] == 86) {
            Config.isGetVoltageCurveSuccess = true;
            // Chunks are appended while the total stays below 245. The chunk that would reach 245
            // fills procmd up to 245 bytes and starts parsing.
            if (lastpos + data.length < 245) {
                System.arraycopy(data, 0, procmd, lastpos, data.length);
                lastpos += data.length;
            } else {
                // Example: with lastpos 200, a 60-byte chunk gives 260, so only 45 bytes fill
                // procmd to 245 and the other 15 are discarded.
                System.arraycopy(data, 0, procmd, lastpos, procmd.length - lastpos);
                for (int i = 0; i < lastpos; i++) {
                    System.out.printf("%x ", procmd[i]);
                }


                System.out.printf("\n");
                // An invalid slot drops the whole reply, but lastpos is still reset so the next
                // packet starts a new frame.
                if (!isValidChannel(procmd[2])) {
                    lastpos = 0;
                    return;
                }
                // Builds 120 big-endian samples: i runs 6, 8 … 244, with the high byte at i-1 and
                // the low byte at i. Example: bytes 5 and 6 of 0x10 and 0x68 give 16*256+104 =
                // 4200 in slot 0.
                for (int i = 6; i < 245; i = i + 2) {
                    Config.voltageArray[procmd[2]][(i - 6) / 2] = (procmd[i] & 0xff) + (procmd[i - 1] * 256);
                }
                // Bytes 3 and 4 form a big-endian interval multiplied by 1000; 0x00 and 0x3C give
                // 60000.
                Config.curveInterval[procmd[2]] = ((procmd[3] & 0xff) * 256 + (procmd[4] & 0xff)) * 1000;
                lastpos = 0;
                // Clearing isFirstgetVoltage and setting needgetVoltage lets parseStatus append
                // live readings to this curve.
                Config.isFirstgetVoltage[procmd[2]] = false;

                Config.needgetVoltage[procmd[2]] = true;
                Message message = new Message();
                message.arg1 = procmd[2];
                message.what = Config.GET_VOLTAGE_CURVE_FINISH;
                // The detail page clears its handler when it closes.
                if (Config.detailHandler != null)
                    Config.detailHandler.sendMessage(message);
            }
        }
    }

    /**
     * Checks the slot against all four arrays indexed by it, so no index error can follow; a
     * signed byte at 0x80 or above is negative and rejected.
     */
    private boolean isValidChannel(int channel) {
        return channel >= 0
                && channel < Config.voltageArray.length
                && channel < Config.curveInterval.length
                && channel < Config.isFirstgetVoltage.length
                && channel < Config.needgetVoltage.length;
    }

    /**
     * The status frame uses byte 3 type, 4 mode, 5 count and 6 status code. Time is bytes 7-8,
     * voltage 9-10, current 11-12, capacity 13-14, temp 15, internal 16-17 and LED 18, with pairs
     * big-endian.
     */
    private void parseStatus(int channel) {
        Config.batteryInfo.setFlag(channel);
        Config.batteryInfo.setType(procmd[3] & 0xff);

        Config.batteryInfo.setMode(mContext, procmd[4] & 0xff);

        Config.batteryInfo.setCount(procmd[5] & 0xff);
        Config.batteryInfo.setStatus(procmd[6] & 0xff, mContext);
        // Status codes 1, 2 and 3 count as working; any other code clears the flag.
        switch (procmd[6] & 0xff) {
            case 1:
            case 2:
            case 3:
                Config.batteryInfo.setIsWorks(true);
                break;

            default:
                Config.batteryInfo.setIsWorks(false);
                break;
        }
        Config.batteryInfo.setTime((procmd[7] & 0xff) * 256
                + (procmd[8] & 0xff));
        Config.batteryInfo.setVoltage((procmd[9] & 0xff) * 256
                + (procmd[10] & 0xff));

        // The comparison below uses the text that setStatus stored for this slot, matched against
        // the charge and discharge resource strings.
        String status = Config.batteryInfo.getStatus()[channel];

        if (Config.needgetVoltage[channel]) {

            // Live voltages are appended only while the slot is charging or discharging and after
            // a full curve reply has been received for it.
            if ((status.equals(mContext.getResources().getString(R.string.charge)) ||
                    status.equals(mContext.getResources().getString(R.string.discharge))) && !Config.isFirstgetVoltage[channel]) {

                //存入第一个电压为0的位置
                boolean stored = false;
                // A stored reading of 0 looks the same as an empty entry, so the next value can
                // land there.
                for (int i = 0; i < Config.voltageArray[channel].length; i++) {
                    if (Config.voltageArray[channel][i] == 0) {
                        Config.voltageArray[channel][i] = (procmd[9] & 0xff) * 256
                                + (procmd[10] & 0xff);
                        stored = true;
                        break;
                    }
                }
                //电压数组已满时，每隔1个元素取出来存放到新数组里面，并清空原来的数组
                if (!stored) {
                    float[] temp = new float[60];
                    int index = 0;
                    for (int j = 0; j < Config.voltageArray[channel].length; j++) {
                        if (j % 2 == 0) {
                            temp[index] = Config.voltageArray[channel][j];
                            index++;
                        }
                    }

                    for (int i = 0; i < Config.voltageArray[channel].length; i++) {
                        Config.voltageArray[channel][i] = 0;
                    }

                    System.arraycopy(temp, 0, Config.voltageArray[channel], 0, 60);
                }
            }
        }
        // The remaining fields are set after the curve update; none of them feed into it.
        Config.batteryInfo.setCurrent((procmd[11] & 0xff) * 256
                + (procmd[12] & 0xff));
        Config.batteryInfo.setCapacity((procmd[13] & 0xff) * 256
                + (procmd[14] & 0xff));
        Config.batteryInfo.setTemp(procmd[15] & 0xff);
        Config.batteryInfo.setInternal((procmd[16] & 0xff) * 256
                + (procmd[17] & 0xff));
        Config.batteryInfo.setLed(procmd[18] & 0xff);

        Log.d("switchLedStatus", "槽号" + channel +
                "  Type：" + Config.batteryInfo.getType()[channel] +
                "  模式：" + Config.batteryInfo.getMode()[channel] +
                "   状态：" + Config.batteryInfo.getStatus()[channel] +
                "   电压：" + Config.batteryInfo.getVoltage()[channel] +
                "   温度：" + Config.batteryInfo.getTemp()[channel] +
                "   电阻：" + Config.batteryInfo.getInternal()[channel] +
                "   LED：" + Config.batteryInfo.getLed() +
                "      充电时间：" + Config.batteryInfo.getTime()[channel]);

    }

    /**
     * 解析系统设置
     */
    private void parseBasicData() {
        // Settings layout: bytes 2 to 6 are single-byte options, and input is big-endian from
        // bytes 7-8.
        Config.basicDataInfo.temp_unit = procmd[2];
        Config.basicDataInfo.system_beep = procmd[3];
        Config.basicDataInfo.display = procmd[4];
        Config.basicDataInfo.screensaver = procmd[5];
        Config.basicDataInfo.cooling_fan = procmd[6];
        Config.basicDataInfo.input = (procmd[7] & 0xff) * 256 + (procmd[8] & 0xff);
        // isCelsius is true only when temp_unit is 0.
        Config.isCelsius = Config.basicDataInfo.temp_unit == 0;

    }


    /**
     * Ble发送(写数据)
     */
    private void sendBle(byte[] data) {
        if (sendDataCount > 20)
            sendDataCount = 0;
        // Writes are dropped without notice unless the characteristic is set and the state is
        // CONNECTED.
        if (Config.mc3000s.mGattWrite != null && Config.mc3000s.connectionState == Config.CONNECTED) {
            // The frame is logged only after FastBleUtil.write is called, so logged frames are
            // only those that reached a write.
            FastBleUtil.write(Config.mc3000s, data);
            StaticUtil.logBytes("发送", data);
            sendDataCount++;
        }
    }

}
