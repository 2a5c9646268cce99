/*
 * Holds formatted display text for four charger slots. setFlag picks the slot index that every
 * per-slot setter then writes into. Each setter turns a raw numeric reading into a string with its
 * unit, so callers must set the flag before a batch of setters for one slot. setType must run
 * before setMode, because the mode text is looked up by the slot's type string. The getters return
 * the arrays themselves, so readers see later writes.
 */
package com.dorbero.mc3000.broadcast.actions;

import android.content.Context;

import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.tools.Tools;
import com.dorbero.mc3000.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 电池数据广播消息实体类
 */
public class BatteryInfo {

    /**
     * Must be 0 to 3, since it indexes the four-element arrays below.
     */
    private int flag;            // 当前通道

    private String[] status = new String[4];            // 状态
    private String[] type = new String[4];      // 电池类型
    private String[] mode = new String[4];              // 模式
    private String[] time = new String[4];              // 时间
    private String[] capacity = new String[4];          // 容量
    private String[] current = new String[4];              // 电流
    private String[] voltage = new String[4];           // 电压
    private String[] count = new String[4];             // 计数
    private String[] temp = new String[4];              // 温度
    private String[] internal = new String[4];          // 内阻
    private Boolean[] isWorks = new Boolean[4];         // 是否工作
    private int led;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String[] getStatus() {
        return status;
    }

    public void setStatus(int mStatus, Context context) {
        // The status code is mapped to localized text by Config.status.
        this.status[flag] = Config.status(mStatus, context);
    }

    public String[] getType() {
        return type;
    }

    public void setType(int mType) {
        if (mType >= 0 && mType < Constant.voltage_type.length) {
            // Out-of-range type codes store a placeholder rather than failing.
            this.type[flag] = Constant.voltage_type[mType];
        } else {
            this.type[flag] = "----";
        }
    }

    public String[] getMode() {
        return mode;
    }

    public void setMode(Context context, int mMode) {
        // Reads type[flag], so the slot's type must already be set. mMode must be a valid index
        // into the returned mode list.
        this.mode[flag] = DeviceUtil.getModels(context, type[flag]).get(mMode);
    }

    public String[] getTime() {
        return time;
    }

    public void setTime(int mTime) {
        this.time[flag] = Tools.secToTime(mTime);
    }

    public String[] getCapacity() {
        return capacity;
    }

    public void setCapacity(int mCapacity) {
        this.capacity[flag] = mCapacity + "mAh";
    }

    public String[] getCurrent() {
        return current;
    }

    public void setCurrent(float mCurrent) {
        // Input is in milliamps, and the result always has two decimals with a dot; for example,
        // 1234 gives "1.23A".
        this.current[flag] = String.format(Locale.ENGLISH, "%.2f", mCurrent / 1000) + "A";
    }

    public String[] getVoltage() {
        return voltage;
    }

    public void setVoltage(float mVoltage) {
        // Input is in millivolts, and up to two decimals are kept with trailing zeros dropped; for
        // example, 4200 gives "4.2V" and 3650 gives "3.65V".
        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // A fixed dot separator keeps the text the same in locales that use a comma.
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        String vol = df.format(mVoltage / 1000);
        this.voltage[flag] = vol + "V";
    }

    public String[] getCount() {
        return count;
    }

    public void setCount(int mCount) {
        this.count[flag] = String.valueOf(mCount);
    }

    public String[] getTemp() {
        return temp;
    }

    public void setTemp(int mTemp) {
        // Only the unit symbol follows the global setting; the number is stored as received, with
        // no conversion.
        if (Config.isCelsius) {
            this.temp[flag] = mTemp + "℃";
        } else {
            this.temp[flag] = mTemp + "℉";
        }
    }

    public String[] getInternal() {
        return internal;
    }

    public int getLed() {
        return led;
    }

    public void setInternal(int mInternal) {
        // The values 0, 1 and 0xFFFF are treated as no reading and shown as N/A instead of a
        // resistance.
        if (mInternal == 0 || mInternal == 1 || mInternal == 0xFFFF) this.internal[flag] = "N/A";
        else this.internal[flag] = mInternal + "mΩ";
    }
    public void setLed(int led){
        // Unlike the per-slot fields, led is a single value and is not indexed by flag.
        this.led=led;
    }

    public Boolean[] getIsWorks() {
        return isWorks;
    }

    public void setIsWorks(Boolean mIsWorks) {
        this.isWorks[flag] = mIsWorks;
    }
}
