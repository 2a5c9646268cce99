/*
 * Shared constants: names for ten battery types, tables of voltage limits that line up with those
 * names by index, two Bluetooth UUID strings, string-resource lists of work modes, fixed dropdown
 * option lists, and tables for Eneloop and RAM cell models that line up with eneloop_model_type by
 * index. Nothing is computed here; other code looks values up by position. So when an entry is
 * added to a name list, every table that lines up with it needs a value at the same index.
 */
package com.dorbero.mc3000.tools;

import com.Solnofen.R;

/**
 * Only static members. The arrays are final references, but their elements can still be changed.
 */
public class Constant {
	
	 /**
	  * voltage_type lists these ten names in declaration order, and that order is the index into
	  * each ten-entry voltage table. For example, index 0 (LiIon) has discharge limits 2500 to
	  * 3650 with default 3000, and charge limits 4000 to 4250 with default 4200. The
	  * li_storage_vol tables have only four entries, so they cannot be indexed over all ten types.
	  */
	 public static final String LiIon = "LiIon";
	 public static final String LiFe = "LiFe";
	 public static final String LiIo4_35 = "LiIo4.35";
	 public static final String NiMH = "NiMH";
	 public static final String NiCd="NiCd";
	 public static final String NiZn="NiZn";
	 /**
	  * The Eneloop and RAM model tables have nine entries each and line up with
	  * eneloop_model_type. For example, "Std AA" has max 2000, charge default "1.00", discharge
	  * default "0.50" and break-in default "0.20".
	  */
	 public static final String Eneloop="Eneloop";
	 public static final String Ram="RAM";
	 public static final String Batlto="LTO";
	 public static final String NaLion="Na-Lion";
	 /**
	  * Not a battery type and not listed in voltage_type.
	  */
	 public static final String error = "----";
	 /**
	  * These three are not final, so other code can reassign them at runtime.
	  */
	 public static String CONNECT_DEVICE="CONNECT_DEVICE";
	 /**
	  * Both UUIDs use the Bluetooth base UUID form and differ only in the 16-bit part, FFE0 for
	  * the service and FFE1 for the write characteristic.
	  */
	 public static String DEVICE_SERVICE="0000FFE0-0000-1000-8000-00805f9b34fb";
	 public static String DEVICE_WRITE="0000FFE1-0000-1000-8000-00805f9b34fb";
  
	 //电池类型 
	 public static final String[] voltage_type = new String[] { LiIon, LiFe, LiIo4_35,NiMH,NiCd,NiZn,Eneloop,Ram,Batlto,NaLion};
    //放电电压最大值
	 public static final float[] on_keep_voltage_ly_max= new float[]{3650,3150,3750,1100,1100,1300,1000,1300,2250,3500};
	 //放电电压默认值
	 public static final float[] on_keep_voltage_ly_default= new float[]{3000,2900,3300,1000,1000,1200,900,900,1800,2000};
	 //放电电压最小值
	 public static final float[] on_keep_voltage_ly_min= new float[]{2500,2000,2650,500,500,1000,500,500,1500,1500};
	 //充电电压最大值
	 public static final float[] in_keep_voltage_ly_max= new float[]{4250,3650,4400,1800,1800,1950,1800,1700,2900,4150};
	 //充电电压默认值
	 public static final float[] in_keep_voltage_ly_default= new float[]{4200,3600,4350,1650,1650,1900,1650,1650,2850,4000};
	 //充电电压最小值
	 public static final float[] in_keep_voltage_ly_min= new float[]{4000,3400,4100,1470,1470,1850,1470,1400,2600,3200};
	 //档位电压上限最大值
	 public static final float[] over_keep_voltage_ly_max= new float[]{4180,3580,4330,1450,1450,1880,1450,1500,2830,4180};
	 //档位电压上限默认值
	 public static final float[] over_keep_voltage_ly_default= new float[]{4150,3550,4250,1350,1350,1600,1350,1450,2700,4150};
	 //档位电压上限最小值
	 public static final float[] over_keep_voltage_ly_min= new float[]{3980,3380,4080,1300,1300,1500,1300,1400,2580,3980};
	 //保存电压最大值
	 public static final float[] li_storage_vol_max=new float[]{4000,3400,4100,2600}; 
	 //保存电压默认值
	 public static final float[] li_storage_vol_default=new float[]{3800,3300,3900,2400};
	 //保存电压最小值
	 public static final float[] li_storage_vol_min=new float[]{3650,3150,3750,2250};
	 
	 //锂电池工作模式
	 public static final int[] charge_model_li = new int[] {R.string.charge, R.string.refresh,R.string.storage,
	 	 	 	R.string.discharge,R.string.cycle};
	 //NiZn电池工作模式
	 public static final int[] charge_model_NiZn = new int[] {R.string.charge, R.string.refresh, 
	 	 	 	R.string.discharge,R.string.cycle};
	 //其他电池工作模式	
	 public static final int[] charge_model_other = new int[] {R.string.charge, R.string.refresh, R.string.breakin,
	 	 	 	R.string.discharge,R.string.cycle};
	 
	 
	 //UI模式下拉列表
	 public static final String[] ui_mode = new String[]{"advanced","simple","dummy"};
	 
	 //温度单位下拉列表
	 public static final int[] temp_unit = new int[]{R.string.celsius, R.string.fahrenheit};

	 //保存数据的地方下拉列表
	 public static final String[] save_to = new String[]{"Slot","All Slots","Ready"};
	 //信息提示信息的时间下拉列表
	 public static final String[] info_msg = new String[]{"OFF","1s","2s","3s","4s","5s","6s","7s","8s","9s","10s"};
	 //屏幕保持亮的时间下拉列表
	 public static final String[] display = new String[]{"OFF","Auto","1min","3min","5min","ALWAYS ON"};
	 //风扇温度下拉列表（摄氏）
	 public static final String[] cooling_fan_celsius = new String[]{"Auto","OFF","ON","20℃","25℃","30℃","35℃","40℃","45℃","50℃"};
	//风扇温度下拉列表（华氏）
	 public static final String[] cooling_fan_fahrenheit = new String[]{"Auto","OFF","ON","68℉","77℉","86℉","95℉","104℉","113℉","122℉"};
	 
	 //Eneloop和RAM 放电最大值
	 public static final int[] eneloop_model_max = new int[]{2000,800,2500,900,1000,600,2200,3200,6000};
	 //Eneloop和RAM 型号
	 public static final String[] eneloop_model_type = new String[]{"Std AA","Std AAA","Pro/XX AA","Pro/XX AAA","Lite AA","Lite AAA","Plus AA","Std C","Std D"};
	 /*eneloop*/
	 //Eneloop 充电 电流默认值
 	 public static final String[] eneloop_model_charge_in_current_default = new String[]{"1.00","0.40","1.25","0.45","0.50","0.30","1.10","1.60","3.00"};
 	 //Eneloop 放电 电流默认值
 	public static final String[] eneloop_model_discharge_out_current_default = new String[]{"0.50","0.20","0.62","0.22","0.25","0.15","0.55","0.80","1.50"};
  	 //Eneloop 老化 电流默认值
 	public static final String[] eneloop_model_breakin_in_current_default = new String[]{"0.20","0.08","0.25","0.09","0.10","0.06","0.22","0.32","0.60"};
 	/*R.A.M*/
	//R.A.M  充电 电流默认值
	public static final String[] eneloop_model_other_in_current_default = new String[]{"1.00","0.40","1.25","0.45","0.50","0.30","1.10","1.60","3.00"};
	//R.A.M 放电 电流默认值
   	public static final String[] eneloop_model_other_out_current_default = new String[]{"0.50","0.20","0.62","0.22","0.25","0.15","0.55","0.80","1.50"};
	 
}
