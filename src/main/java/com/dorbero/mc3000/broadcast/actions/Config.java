/*
 * Global state shared across screens. It maps charger codes for type, mode and status to display
 * text, and defines Bluetooth connection states and message codes. It holds the current device,
 * the shared BatteryInfo and saved settings, and builds 20-byte command frames. Each frame ends
 * with a checksum byte equal to the low 8 bits of the sum of the bytes before it. Commands reach
 * the device through sendMsg, which posts to the handler of a lazily started BleThread.
 */
package com.dorbero.mc3000.broadcast.actions;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Solnofen.R;
import com.clj.fastble.data.BleDevice;
import com.dorbero.mc3000.thread.BleThread;
import com.dorbero.mc3000.tools.MyApp;
import com.dorbero.mc3000.utils.StaticUtil;

import java.util.ArrayList;

/**
 * 广播静态消息
 */
public class Config {


    // 电池类型
    @Deprecated
    public static String battery_type(int battery) {
        // Codes 0 to 6 map to names, and any other code returns an empty string.
        String bat = "";
        switch (battery) {
            case 0:
                bat = "LiIon";
                break;
            case 1:
                bat = "LiFe";
                break;
            case 2:
                bat = "LiIo4.35";
                break;
            case 3:
                bat = "NiMH";
                break;
            case 4:
                bat = "NiCd";
                break;
            case 5:
                bat = "NiZn";
                break;
            case 6:
                bat = "Eneloop";
                break;
        }
        return bat;
    }

    // 设备模式
    public static String mode(Context context, int mode, String type) {
        String mModes;
        switch (mode) {
            case 0:
                mModes = context.getResources().getString(R.string.charge);
                break;
            case 1:
                mModes = context.getResources().getString(R.string.refresh);
                break;
            case 2:
                // Mode 2 depends on chemistry: the three lithium types show storage, and every
                // other type shows break-in. type must be non-null for this case.
                if (type.equals("LiIon") || type.equals("LiFe") || type.equals("LiIo4.35"))
                    mModes = context.getResources().getString(R.string.storage);
                else
                    mModes = context.getResources().getString(R.string.breakin);
                break;
            case 3:
                mModes = context.getResources().getString(R.string.discharge);
                break;
            case 4:
                mModes = context.getResources().getString(R.string.cycle);
                break;
            default:
                mModes = "";
        }
        return mModes;
    }

    // 设备状态
    public static String status(int status, Context context) {
        String text;
        // Codes 0 to 4 are operating states and 128 to 139 are fault states. Codes 130 and 131 use
        // fixed, non-localized text, and any other code falls back to the generic error string.
        switch (status) {
            case 0:
                text = getResources(context, R.string.standby);
                break;
            case 1:
                text = getResources(context, R.string.charge);
                break;
            case 2:
                text = getResources(context, R.string.discharge);
                break;
            case 3:
                text = getResources(context, R.string.pause);
                break;
            case 4:
                text = getResources(context, R.string.completed);
                break;
            case 128:
                text = getResources(context, R.string.input_volt_low);
                break;
            case 129:
                text = getResources(context, R.string.input_volt_hi);
                break;
            case 130:
                text = "MCP3424-1 Err";
                break;
            case 131:
                text = "MCP3424-2 Err";
                break;
            case 132:
                text = getResources(context, R.string.connect_break);
                break;
            case 133:
                text = getResources(context, R.string.check_volt);
                break;
            case 134:
                text = getResources(context, R.string.cap_cut);
                break;
            case 135:
                text = getResources(context, R.string.time_cut);
                break;
            case 136:
                text = getResources(context, R.string.sys_temp_hi);
                break;
            case 137:
                text = getResources(context, R.string.batt_temp_cut);
                break;
            case 138:
                text = getResources(context, R.string.short_cir);
                break;
            case 139:
                text = getResources(context, R.string.polarity);
                break;
            default:
                text = getResources(context, R.string.Error);
        }
        return text;
    }

    private static String getResources(Context context, int id) {
        return context.getResources().getString(id);
    }

    // 判断摄氏度or华氏度
    public static boolean isCelsius = true;
    // 蓝牙状态
    public static final int DISCONNECTED = 0;      //蓝牙未连接
    public static final int CONNECTING = 1;       //蓝牙连接中
    public static final int CONNECTED = 2;        //蓝牙已连接
    public static final int STATE_CONNECTED = 1000;       //已连接蓝牙
    public static final int STATE_DISCONNECTED = 1001;    //蓝牙被断开
    public static final int GATT_SUCCESS = 1002;          //打开Gatt成功
    public static final int ACTION_DATA_AVAILABLE = 1003; //蓝牙传来数据
    public static final int BLE_SCAN_START = 1004;        //蓝牙扫描开始
    public static final int BLE_SYNC = 1005;              //同步开始，发送测试数据
    public static final int BLE_SYNC_REMOVE = 1006;
    public static final int BLE_SCAN_STOP = 1007;
    public static final int WRITE_BLE_DATA = 1008;
    public static final int EXIT_APP = 1009;              //退出APP
    public static final int SET_PARAMETER1 = 1013;        //读参数1
    public static final int SET_PARAMETER2 = 1014;        //读参数2
    public static final int LISTENER_SUCCESS = 1017;      //订阅成功，开启计时器等待电池数据
    public static final int GET_VOLTAGE_CURVE=1018;
    public static final int GET_VOLTAGE_CURVE_FINISH=1019;
    /**
     * Static and shared, so every screen sees the same curve fetch result.
     */
    public static boolean isGetVoltageCurveSuccess;

    public static final int GET_ALL_DATA = 1020;          //获取所有的命令值
    public static final int STOP_CHARGE = 1021;           //停止充电
    public static final int START_CHARGE = 1022;          //开始充电
    public static final int NOT_DATA = 1023;              //无数据
    public static final int OK_DATA = 1024;               //系统响应
    public static final int GET_VER_INFO = 1025;          //获取固件版本号
    public static final int SET_BASIC_DATA = 1026;        //设置设备基础信息
    public static final int GET_BASIC_DATA = 1028;        //获取设备基础信息
    public static final int RESTORE_FACTORY = 1030;       //恢复出厂设置
    public static final int RESTORE_CALIBRATION_DATA = 1031;       //恢复出厂校准数据
    public static final int SCAN_BLE = 1032;              //搜索蓝牙设备
    public static final int BLE_DISCONNECTED = 1033;      //蓝牙连接断开
    public static final int NOT_FOUND_DEV = 1034;         //找不到特定硬件
    public static final int FOUND_DEV = 1035;             //找到特定硬件
    public static final int SCAN = 1036;             //开始扫描

    public static boolean isHomePage=true;              //判断当前是否是主界面
    public static boolean isDetailPage;                  //判断当前是否是详细界面
    public static  Handler detailHandler;
    public static  Handler homeHandler;
    public static int channel;                 //滑动到第几个通道
    // 电池信息类
    public static BatteryInfo batteryInfo = new BatteryInfo();
    // mc3000信息类
    public static mc3000 mc3000s = new mc3000();
    public static SetBasicDataInfo basicDataInfo = new SetBasicDataInfo();
    public static boolean isZh = true;    //判断是中文还是英文，false英文，true中文
    public static boolean isConnect;      //蓝牙是否连接
    public static boolean notData;        //数据丢包判断标志
    public static BluetoothAdapter mBluetoothAdapter;
    public static final String BLUETOOTHNAME1 = "SimpleBLEPeripheral";      //蓝牙名字
    public static final String BLUETOOTHNAME2 = "Charger";                  //蓝牙名字
    public static final String BLUETOOTHNAME3 = "HitecCharger";            //蓝牙名字

    public static ArrayList<setting> settings = new ArrayList<setting>();        //设置数据类数组
    public static String mver = "V3.3";        //软件版本
    public static String hardwareVer = "1.0.0";        //硬件版本号
    public static String firmwareVer = "1.0.0";        //固件版本号

    /**
     * Created only by getBleThread; until then sendMsg has nowhere to post.
     */
    private static BleThread bleThread;        //蓝牙传输线程

    /**
     * 充电模式获取充放电命令
     */
    public static byte[] charg_getc1 = new byte[]{0x0F, 0x55, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x64};
    public static byte[] charg_getc2 = new byte[]{0x0F, 0x55, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x65};
    public static byte[] charg_getc3 = new byte[]{0x0F, 0x55, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x66};
    public static byte[] charg_getc4 = new byte[]{0x0F, 0x55, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x67};

    /**
     * 充放电曲线参数
     */
    public static int[] yMax = new int[]{1000, 1000, 1000, 1000};
    public static int[] yMin = new int[]{0, 0, 0, 0};
    public static int detailBid = 0;


    /**
     * 界面使用参数类
     */
    public static class mc3000 {
        public String name = "";              //蓝牙设备名字
        public String address = "";           //蓝牙设备地址
        public BluetoothGatt mBluetoothGatt = null; //蓝牙设备标识
        public int connectionState = DISCONNECTED; //蓝牙设备连接状态
        public BluetoothGattCharacteristic mGattWrite = null;    //写特征
        public BluetoothGattCharacteristic mGattNotify = null;   //读特征
        public BleDevice mBleDevice;                             //蓝牙设备
    }

    /**
     * 设置参数类
     */
    public static class setting {
        public String name = "";            //电池名字
        public String data = "";            //电池数据
    }

    /**
     * Up to 120 curve points for each of the four slots.
     */
    public static float[][] voltageArray = new float[4][120];        //曲线点坐标实位置位置集合
    public static int XPoint=72, YPoint=328, XLength=420;        //曲线参数值
    public static int[] curveInterval = new int[]{1000, 1000, 1000, 1000}; //获取曲线双通道获取曲线值一一区别

    /**
     * Per-slot flags, indexed by slot 0 to 3 like the curve arrays above.
     */
    public static boolean[] isFirstgetVoltage = new boolean[4];  //是否第一次获取曲线标识
    public static boolean[] needgetVoltage = new boolean[4];     //是否需要获取曲线标识
    public static int[] flag = new int[4];

    /**
     * 发送控制命令类
     */
    public static void sendMsg(Handler handler, int num, byte[] data) {
        // The Message carries the reply handler in obj, the command code in what, and the frame
        // under the key "data".
        Message message = new Message();
        Bundle mBundle = new Bundle();
        message.obj = handler;
        message.what = num;
        mBundle.putByteArray("data", data);
        message.setData(mBundle);
        // If getBleThread has not been called yet, the message is silently dropped.
        if (bleThread != null) {
            bleThread.getHandler().sendMessage(message);
        }
    }

    /**
     * 启动不同通道充电命令通用 使用对外方法
     */
    public static byte[] startCharge(int slotNum) {
        // Byte 2 holds the slot number; for slot 2 the checksum is 0x0F + 0x05 + 0x02 = 0x16.
        byte[] datSum = new byte[20];
        datSum[0] = 0x0F;
        datSum[1] = 0x05;
        datSum[2] = ((byte) slotNum);
        datSum[3] = 0x00;
        datSum[4] = 0x00;
        datSum[5] = 0x00;
        datSum[6] = 0x00;
        datSum[7] = 0x00;
        datSum[8] = 0x00;
        datSum[9] = 0x00;
        datSum[10] = 0x00;
        datSum[11] = 0x00;
        datSum[12] = 0x00;
        datSum[13] = 0x00;
        datSum[14] = 0x00;
        datSum[15] = 0x00;
        datSum[16] = 0x00;
        datSum[17] = 0x00;
        datSum[18] = 0x00;
        int check = 0;
        // The sum includes byte 19, which is still zero at this point, so it does not affect the
        // result.
        for (int i = 0; i < datSum.length; i++) {
            check += (datSum[i] & 0xFF);
        }
        datSum[19] = (byte) (check & 0xFF);
        return datSum;
    }

    /**
     * 停止不同通道充电命令通用 使用对外方法
     */
    public static byte[] stopCharge(int slotNum) {
        byte[] datSum = new byte[20];

        datSum[0] = 0x0F;
        // For slot 0 the sum is 0x0F + 0xFE = 0x10D, and masking keeps 0x0D as the checksum.
        datSum[1] = (byte) 0xFE;
        datSum[2] = ((byte) slotNum);
        datSum[3] = 0x00;
        datSum[4] = 0x00;
        datSum[5] = 0x00;
        datSum[6] = 0x00;
        datSum[7] = 0x00;
        datSum[8] = 0x00;
        datSum[9] = 0x00;
        datSum[10] = 0x00;
        datSum[11] = 0x00;
        datSum[12] = 0x00;
        datSum[13] = 0x00;
        datSum[14] = 0x00;
        datSum[15] = 0x00;
        datSum[16] = 0x00;
        datSum[17] = 0x00;
        datSum[18] = 0x00;
        datSum[19] = 0x00;
        int check = 0;
        for (int i = 0; i < datSum.length; i++) {
            check += (datSum[i] & 0xFF);
        }
        datSum[19] = (byte) (check & 0xFF);
        return datSum;
    }

    /**
     * 获取版本命令 使用对外方法
     */
    public static byte[] getVerInfo() {
        byte[] dat = new byte[]{0x0F, 0x57, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Without an address the MAC bytes stay zero. Otherwise they are copied from byte 3 and
        // must fit in bytes 3 to 18 so that byte 19 remains the checksum.
        if (!TextUtils.isEmpty(mc3000s.address)) {
            byte[] macInfo = StaticUtil.getMacBytes(mc3000s.address);
            System.arraycopy(macInfo, 0, dat, 3, macInfo.length);
        }
        int check = 0;
        for (int i = 0; i < dat.length; i++) {
            check += (dat[i] & 0xFF);
        }
        dat[19] = (byte) (check & 0xFF);
        return dat;
    }

    /**
     * 获取基础信息 使用对外方法
     */
    public static byte[] getBasicData() {
        byte[] dat = new byte[]{0x0F, 0x61, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // With no payload the checksum is 0x0F + 0x61 = 0x70.
        int check = 0;
        for (int i = 0; i < dat.length; i++) {
            check += (dat[i] & 0xFF);
        }
        dat[19] = (byte) (check & 0xFF);
        return dat;
    }

    /**
     * 获取电池曲线参数 使用对外方法
     */
    public static byte[] getVoltageCurve(int channel){
        byte[] datSum = new byte[20];
        datSum[0] = 0x0F;
        datSum[1] = 0x56;
        // The checksum is 0x56 + 0x0F plus the channel, so channel 1 gives 0x66.
        datSum[2] = ((byte) channel);
        datSum[3] = 0x00;
        datSum[4] = 0x00;
        datSum[5] = 0x00;
        datSum[6] = 0x00;
        datSum[7] = 0x00;
        datSum[8] = 0x00;
        datSum[9] = 0x00;
        datSum[10] = 0x00;
        datSum[11] = 0x00;
        datSum[12] = 0x00;
        datSum[13] = 0x00;
        datSum[14] = 0x00;
        datSum[15] = 0x00;
        datSum[16] = 0x00;
        datSum[17] = 0x00;
        datSum[18] = 0x00;
        datSum[19] = 0x00;
        int check = 0;
        for (int i = 0; i < datSum.length; i++) {
            check += (datSum[i] & 0xFF);
        }
        datSum[19] = (byte) (check & 0xFF);
        return datSum;
    }

    /**
     * 给类中的 Handler 使用对外方法
     */
    public static Handler getBleThread(Context context) {
        // The thread is created and started once; later calls return its handler and ignore the
        // context argument.
        if(bleThread==null){
            bleThread=new BleThread(context);
            bleThread.start();
        }
        return bleThread.getHandler();
    }
    /**
     * 给类中的 Handler 使用对外方法
     */
    public static Handler getBleThread() {
        if(bleThread==null){
            // Uses the application instance as the context, so it can be called without an
            // activity.
            bleThread=new BleThread(MyApp.getInstance());
            bleThread.start();
        }
        return bleThread.getHandler();
    }
}
