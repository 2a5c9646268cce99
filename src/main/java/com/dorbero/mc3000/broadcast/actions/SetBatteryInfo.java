/*
 * String-valued record of one saved charge setting, mapped to the table named by TABLENAME.
 * Numbers are kept as text and parsed by readers; for example, charg_num is a slot bit mask and
 * the currents are in milliamps.
 */
package com.dorbero.mc3000.broadcast.actions;

public class SetBatteryInfo {

    /**
     * The only field with a default; the others stay null until loaded.
     */
    public String eneloop_type="0";
    public String eddy_current;
    public String in_time_protect;//充电时间保护
    public String cycle_count;// cycle cycle count
    public String cycle_mode;//cycle mode
    public String discharge_rest_time;//放电停留时间
    public String charge_rest_time;//充电停留时间
    public String cycle_rest_time;//cycle停留时间
    public String temp_protect;//温度保护
    public String in_stop_voltage;
    public String in_stop_current;
    public String in_keep_voltage;
    public String out_stop_current;
    public String out_stop_voltage;
    public String negative_voltage_increment;
    public String capacity;
    public String out_current;
    public String in_current;
    public String mode;
    public String battery_type;
    public String parameter_1;
    public String parameter_2;
    /**
     * Bit 0 stands for slot 1 up to bit 3 for slot 4.
     */
    public String charg_num;
    public String setting_name;
    public String plan_name;	//推荐算法
    public final  static String TABLENAME="battery";
}
