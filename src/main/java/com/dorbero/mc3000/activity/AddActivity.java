/*
 * Edits one stored charging program or creates a new one, shown as rows of up/down pickers whose
 * ranges, defaults and visibility depend on the chosen battery type and mode. initData loads the
 * record or defaults into the shared info object, then initInfo and initChooseView fill the labels
 * and pickers. Picking a new battery type or mode in a dialog runs showInfo, which resets info and
 * rebuilds everything. On add, save encodes the picker values into a 40-byte packet with
 * high-byte-first fields and a trailing checksum. saveData decodes that packet into a
 * SetBatteryInfo on a worker thread, writes it to BatteryDb, and appends a new program's name to a
 * JSON list in preferences.
 */
package com.dorbero.mc3000.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.broadcast.actions.UseSetting;
import com.dorbero.mc3000.db.BatteryDb;
import com.dorbero.mc3000.event.EventNotifyRefreshHome;
import com.dorbero.mc3000.event.EventNotifyRefreshProgram;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.tools.MyApp;
import com.dorbero.mc3000.tools.Tools;
import com.dorbero.mc3000.utils.DeviceUtil;
import com.dorbero.mc3000.utils.MaxLengthWatcher;
import com.dorbero.mc3000.utils.Preferences;
import com.dorbero.mc3000.utils.StaticUtil;
import com.dorbero.mc3000.widget.UpDownChooseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddActivity extends BaseActivity {
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.add)
    TextView add;
    @BindView(R.id.charg1)
    CheckBox charg1;
    @BindView(R.id.charg2)
    CheckBox charg2;
    @BindView(R.id.charg3)
    CheckBox charg3;
    @BindView(R.id.charg4)
    CheckBox charg4;
    @BindView(R.id.battery_type_ly)
    LinearLayout battery_type_ly;
    @BindView(R.id.eneloop_type_ly)
    LinearLayout eneloop_type_ly;
    @BindView(R.id.eneloop_type_line)
    View eneloop_type_line;
    @BindView(R.id.eneloop_type_tv)
    TextView eneloop_type_tv;
    @BindView(R.id.mode_ly)
    LinearLayout mode_ly;
    @BindView(R.id.capacity_ly)
    LinearLayout capacity_ly;
    @BindView(R.id.capacity_line)
    View capacity_line;
    @BindView(R.id.in_current_ly)
    LinearLayout in_current_ly;
    @BindView(R.id.in_current_line)
    View in_current_line;
    @BindView(R.id.out_current_ly)
    LinearLayout out_current_ly;
    @BindView(R.id.out_current_line)
    View out_current_line;
    @BindView(R.id.in_stop_voltage_ly)
    LinearLayout in_stop_voltage_ly;
    @BindView(R.id.in_stop_voltage_line)
    View in_stop_voltage_line;
    @BindView(R.id.out_stop_voltage_ly)
    LinearLayout out_stop_voltage_ly;
    @BindView(R.id.out_stop_voltage_line)
    View out_stop_voltage_line;
    @BindView(R.id.in_stop_current_ly)
    LinearLayout in_stop_current_ly;
    @BindView(R.id.in_stop_current_line)
    View in_stop_current_line;
    @BindView(R.id.out_stop_current_ly)
    LinearLayout out_stop_current_ly;
    @BindView(R.id.out_stop_current_line)
    View out_stop_current_line;
    @BindView(R.id.charge_rest_time_ly)
    LinearLayout charge_rest_time_ly;
    @BindView(R.id.charge_rest_time_line)
    View charge_rest_time_line;
    @BindView(R.id.discharge_rest_time_ly)
    LinearLayout discharge_rest_time_ly;
    @BindView(R.id.discharge_rest_time_line)
    View discharge_rest_time_line;
    @BindView(R.id.cycle_count_ly)
    LinearLayout cycle_count_ly;
    @BindView(R.id.cycle_count_line)
    View cycle_count_line;
    @BindView(R.id.cycle_mode_ly)
    LinearLayout cycle_mode_ly;
    @BindView(R.id.cycle_mode_line)
    View cycle_mode_line;
    @BindView(R.id.cycle_mode_tv)
    TextView cycle_mode_tv;
    @BindView(R.id.negative_voltage_increment_ly)
    LinearLayout negative_voltage_increment_ly;
    @BindView(R.id.negative_voltage_increment_line)
    View negative_voltage_increment_line;
    @BindView(R.id.eddy_current_ly)
    LinearLayout eddy_current_ly;
    @BindView(R.id.eddy_current_line)
    View eddy_current_line;
    @BindView(R.id.in_keep_voltage_ly)
    LinearLayout in_keep_voltage_ly;
    @BindView(R.id.in_keep_voltage_line)
    View in_keep_voltage_line;
    @BindView(R.id.temp_protect_ly)
    LinearLayout temp_protect_ly;
    @BindView(R.id.temp_protect_line)
    View temp_protect_line;
    @BindView(R.id.in_time_protect_ly)
    LinearLayout in_time_protect_ly;
    @BindView(R.id.in_time_protect_line)
    View in_time_protect_line;
    @BindView(R.id.battery_type_tv)
    TextView battery_type_tv;
    @BindView(R.id.mode_tv)
    TextView mode_tv;
    /**
     * True when the selected mode's label equals the break-in string; it locks the current
     * pickers, derives them from capacity and changes how the cycle mode text is encoded.
     */
    private boolean isBreakIn;
    /**
     * True only for battery type index 9; it fixes the starting discharge current at 1 A and
     * raises both stop-current minimums to 0.01 A.
     */
    private boolean isNaLion;
    /**
     * True for the refresh and cycle modes; the stop-current pickers then get a 0.01 A minimum,
     * and save replaces a zero stop current with the matching main current.
     */
    private boolean isHideZeroValue;
    @BindView(R.id.choose_out_current)
    com.dorbero.mc3000.widget.UpDownChooseView choose_out_current;
    @BindView(R.id.choose_in_stop_voltage)
    UpDownChooseView choose_in_stop_voltage;
    @BindView(R.id.choose_out_stop_voltage)
    UpDownChooseView choose_out_stop_voltage;
    @BindView(R.id.choose_in_stop_current)
    UpDownChooseView choose_in_stop_current;
    @BindView(R.id.choose_out_stop_current)
    UpDownChooseView choose_out_stop_current;
    @BindView(R.id.choose_charge_rest_time)
    UpDownChooseView choose_charge_rest_time;
    @BindView(R.id.choose_discharge_rest_time)
    UpDownChooseView choose_discharge_rest_time;
    @BindView(R.id.choose_cycle_count)
    UpDownChooseView choose_cycle_count;
    @BindView(R.id.choose_negative_voltage_increment)
    UpDownChooseView choose_negative_voltage_increment;
    @BindView(R.id.choose_eddy_current)
    com.dorbero.mc3000.widget.UpDownChooseView choose_eddy_current;
    @BindView(R.id.choose_in_keep_voltage)
    UpDownChooseView choose_in_keep_voltage;
    @BindView(R.id.choose_temp_protect)
    com.dorbero.mc3000.widget.UpDownChooseView choose_temp_protect;
    @BindView(R.id.choose_in_time_protect)
    com.dorbero.mc3000.widget.UpDownChooseView choose_in_time_protect;
    @BindView(R.id.choose_capacity)
    com.dorbero.mc3000.widget.UpDownChooseView choose_capacity;
    @BindView(R.id.choose_in_current)
    com.dorbero.mc3000.widget.UpDownChooseView choose_in_current;
    /**
     * Working copy of the program: loaded from BatteryDb or filled by initBatteryInfo, read by
     * every init method and changed by dialog picks. saveData does not write this object; it
     * rebuilds a fresh one from the encoded bytes.
     */
    private SetBatteryInfo info;
    /**
     * Cycle-mode labels for the battery type and mode seen by initInfo; initChooseView reads the
     * entry at info.cycle_mode only when that index is in range.
     */
    private List<String> cycle_mode_list;
    private Context mContext;
    /**
     * Name of the record being edited; null means the program is new, which makes saveData insert
     * instead of update.
     */
    private String mName;
    @BindView(R.id.plan_name_ly)
    LinearLayout plan_name_ly;
    @BindView(R.id.plan_name_line)
    View plan_name_line;
    @BindView(R.id.et_plan_name)
    EditText et_plan_name;
    /**
     * Index into the eneloop tables; it drives the current defaults in showEneloopInfo and is
     * stored as eneloop_type when saving.
     */
    private int eneloopPosition = 0;
    @BindView(R.id.battery_temperature_tv)
    TextView battery_temperature_tv;

    @Override
    protected int layoutId() {
        // Kept for the BatteryDb, DeviceUtil and AlertDialog.Builder calls below.
        mContext = this;
        return R.layout.activity_add;
    }

    @Override
    protected void initView() {
        // The check avoids a second registration, which EventBus rejects with an exception;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // With a "setting_name" extra the form is filled from the stored record. Without one, or
        // when that record is gone, info is filled with defaults and saved as a new setting.
        mName = getIntent().getStringExtra("setting_name");
        if (!TextUtils.isEmpty(mName)) {
            // A null result, meaning no record under this name, falls through to the defaults
            // below.
            info = BatteryDb.queryBattery(mContext, mName);
            if (info != null) {
                // Battery type 6 shows the eneloop model row instead of the capacity row; save
                // likewise takes the capacity for that type from the eneloop table.
                showVisible(changeInt(info.battery_type) == 6, eneloop_type_ly, eneloop_type_line);
                showVisible(changeInt(info.battery_type) != 6, capacity_ly, capacity_line);

                // The stored eneloop_type is used directly as an index into
                // Constant.eneloop_model_type, so it must be a valid index there.
                eneloopPosition = changeInt(info.eneloop_type);
                setValue(eneloop_type_tv, eneloopPosition, Constant.eneloop_model_type[eneloopPosition]);
            }

        }
        if (info == null) {
            // Clearing mName makes saveData insert a new record rather than update one whose name
            // no longer resolves.
            mName = null;
            initBatteryInfo();
        }
        int voltageType = changeInt(info.battery_type);
        // The mode list depends on the battery type, and info.mode is an index into that list, so
        // both must come from the same type.
        List<String> models = DeviceUtil.getModels(mContext, Constant.voltage_type[changeInt(info.battery_type)]);
        int mode = changeInt(info.mode);
        setValue(mode_tv, mode, models.get(mode));
        // The flags come from comparing the localized label, so they follow whatever string the
        // type's list holds at info.mode.
        isBreakIn = models.get(mode).equals(getString(R.string.breakin));
        isNaLion = voltageType == 9;
        if (models.get(mode).equals(getString(R.string.refresh)) || models.get(mode).equals(getString(R.string.cycle))) {
            isHideZeroValue = true;
        } else {
            isHideZeroValue = false;
        }
        if (isHideZeroValue) {
            // The same pair of calls is repeated in showInfo, so a change to this choice must be
            // made in both places.
            choose_in_stop_current.isMaxValueShowOff(true).isShowZero(false);
            choose_out_stop_current.isMaxValueShowOff(true).isShowZero(false);
        } else {
            choose_in_stop_current.isMaxValueShowOff(true).isShowZero(true);
            choose_out_stop_current.isMaxValueShowOff(true).isShowZero(true);
        }

        // charg_num is a decimal bit mask of slots, bit 0 for slot 1 up to bit 3 for slot 4; for
        // example "5" checks slots 1 and 3, and 0 falls back to slot 1 alone. Integer.parseInt
        // needs a numeric string here.
        int charNum = Integer.parseInt(info.charg_num);
        if (charNum != 0) {
            if ((charNum & 0x01) == 1) {
                charg1.setChecked(true);
            }
            if ((charNum & 0x02) == 2) {
                charg2.setChecked(true);
            }
            if ((charNum & 0x04) == 4) {
                charg3.setChecked(true);
            }
            if ((charNum & 0x08) == 8) {
                charg4.setChecked(true);
            }
        } else {
            charg1.setChecked(true);
        }
        // initInfo must run first, because it fills cycle_mode_list and the mode label that
        // initChooseView reads while setting up the pickers.
        initInfo();
        initChooseView();
    }

    /**
     * With no info a full default record is created. With an existing info, as when showInfo runs
     * after a type or mode pick, every value field is reset while charg_num, battery_type, mode
     * and setting_name are kept, so earlier edits are lost. in_time_protect is set in neither
     * branch; initInTimeProtect later turns an empty value into "0".
     */
    private void initBatteryInfo() {
        if (info == null) {
            info = new SetBatteryInfo();
            // Values are integer strings in thousandths of the picker unit for voltages and
            // currents, so "4200" later shows as 4.20 V and "1000" as 1.00 A.
            info.charg_num = "1";
            info.battery_type = "0";
            info.eneloop_type = "0";
            info.mode = "0";
            info.capacity = "2000";
            info.in_current = "1000";
            info.out_current = "500";
            info.in_stop_current = "100";
            info.out_stop_current = "500";
            info.in_stop_voltage = "4200";
            info.out_stop_voltage = "3000";
            info.in_keep_voltage = "4150";
            info.temp_protect = "45";
            info.charge_rest_time = "0";
            info.discharge_rest_time = "0";
            info.cycle_count = "1";
            info.cycle_mode = "0";
            info.negative_voltage_increment = "3";
            // Stored in tens of mA: initEddyCurrent multiplies by 10, so "10" shows as 100 mA.
            info.eddy_current = "10";
            info.plan_name = "";
        } else {
            info.eneloop_type = "0";
            info.capacity = "2000";
            info.in_current = "1000";
            info.out_current = "500";
            info.in_stop_current = "100";
            info.out_stop_current = "500";
            info.in_stop_voltage = "4200";
            info.out_stop_voltage = "3000";
            info.in_keep_voltage = "4150";
            info.temp_protect = "45";
            info.charge_rest_time = "0";
            info.discharge_rest_time = "0";
            info.cycle_count = "1";
            info.cycle_mode = "0";
            info.negative_voltage_increment = "3";
            info.eddy_current = "10";
            info.plan_name = "";
        }
    }

    /**
     * Break-in and the other modes differ in the capacity picker, whether the current pickers
     * accept input and how the cycle mode label is picked. The later calls are ordered: the
     * current pickers are configured before the stop-current pickers, which take their maxima from
     * the current pickers' values.
     */
    private void initChooseView() {
        if (isBreakIn) {
            initCapacityOfBreakIn();
            choose_in_current.isNoClick(true);
            choose_out_current.isNoClick(true);
            // Break-in offers only two cycle orders, so index 0 shows "C>D>C" and any other index
            // "D>C>D"; save maps these texts back to 0 and 1.
            cycle_mode_tv.setText(changeInt(info.cycle_mode) == 0 ? "C>D>C" : "D>C>D");
        } else {
            initCapacity();
            choose_in_current.isNoClick(false);
            choose_out_current.isNoClick(false);
            // An index past the end of the list leaves the text that initInfo set.
            if (cycle_mode_list.size() > changeInt(info.cycle_mode)) {
                cycle_mode_tv.setText(cycle_mode_list.get(changeInt(info.cycle_mode)));
            }
        }

        initInOrOutCurrent();
        initInStopVoltage();
        initOutStopVoltage();
        initChargeRestTime();
        initDischargeRestTime();
        initCycleCount();
        initInStopCurrent();
        initOutStopCurrent();
        initNegativeVoltageIncrement();
        initEddyCurrent();
        initInKeepVoltage();
        initTempProtect();
        initInTimeProtect();
    }

    private void initCapacityOfBreakIn() {
        // Break-in uses a 100 to 50000 mAh range with no off state, and each capacity change
        // re-derives both currents through the listener below.
        choose_capacity.isShowOff(false)
                .addUnit("mAh")
                .showDigit("0")
                .setDefault(Float.valueOf(info.capacity))
                .setDefaultMinValue(100)
                .setDefaultMaxValue(50000)
                .setDefaultStep(100)
                .setOnUpDownSelectListener(new UpDownChooseView.OnUpDownSelectListener() {
                    // Currents follow capacity as capacity/10000 A for charging and capacity/5000
                    // A for discharging, capped at 3 A and 2 A: 2000 mAh gives 0.20 A and 0.40 A,
                    // 15000 mAh gives 1.50 A and 2 A, and 30000 mAh or more gives 3 A and 2 A.
                    // Zero gives 0.01 A each. initInOrOutCurrent applies the same table to the
                    // stored capacity.
                    @Override
                    public void onUpDown(float f) {
                        //mAh
                        if (f == 0) {
                            choose_in_current.setDefault(0.01f);
                            choose_out_current.setDefault(0.01f);
                        } else if (f > 0 && f <= 10000) {
                            // String.format with Locale.ENGLISH rounds to two decimals and always
                            // uses a '.' separator, so Float.valueOf parses it whatever the device
                            // locale.
                            choose_in_current.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", f / 10000)));
                            choose_out_current.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", f / 5000)));
                        } else if (f > 10000 && f < 30000) {
                            choose_in_current.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", f / 10000)));
                            choose_out_current.setDefault(2);
                        } else if (f >= 30000) {
                            choose_in_current.setDefault(3);
                            choose_out_current.setDefault(2);
                        }
                    }
                });
    }

    /**
     * 其他模式剩余容量
     */
    private void initCapacity() {
        // Outside break-in the range starts at 0 and may show an off state; removing the listener
        // stops the capacity-to-current coupling after leaving break-in.
        choose_capacity.isShowOff(true)
                .addUnit("mAh")
                .showDigit("0")
                .setDefault(Float.valueOf(info.capacity))
                .setDefaultMinValue(0)
                .setDefaultMaxValue(50000)
                .setDefaultStep(100)
                .cancelOnUpDownSelectListener();
    }

    /**
     * 标准充电电压步进0.01
     */
    private void initInStopVoltage() {
        float max;
        float min;
        // Ranges come from per-battery-type tables in millivolts, divided by 1000 and rounded to
        // two decimals, so a stored 4200 becomes 4.20 V.
        int batteryTypeInt = changeInt(info.battery_type);

        boolean flag = false;
        // Only battery types 0, 1, 2 and 8 switch to the storage-voltage tables in storage mode,
        // and type 8 reuses index 3 of those tables.
        if (batteryTypeInt == 0 || batteryTypeInt == 1 || batteryTypeInt == 2 || batteryTypeInt == 8) {
            flag = true;
        }
        // 存储模式下，li系列使用存储电压范围
        max = Constant.in_keep_voltage_ly_max[batteryTypeInt];
        min = Constant.in_keep_voltage_ly_min[batteryTypeInt];
        // Storage mode is detected from mode_tv's text, so the mode label must already be set when
        // this runs; initInfo and showInfo set it first.
        if (mode_tv.getText().toString().equals(getString(R.string.storage)) && flag) {
            if (batteryTypeInt == 8) {
                max = Constant.li_storage_vol_max[3];
                min = Constant.li_storage_vol_min[3];
            } else {
                max = Constant.li_storage_vol_max[batteryTypeInt];
                min = Constant.li_storage_vol_min[batteryTypeInt];
            }
        }
        choose_in_stop_voltage.isShowOff(false)
                .addUnit("V")
                .showDigit("2")
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.in_stop_voltage) / 1000)))
                .setDefaultMinValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", min / 1000)))
                .setDefaultMaxValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", max / 1000)))
                .setDefaultStep(0.01f);
    }

    private void initOutStopVoltage() {
        int batteryTypeInt = changeInt(info.battery_type);
        // The discharge stop-voltage range comes from the on_keep tables, and the stored default
        // converts the same way, e.g. "3000" becomes 3.00 V.
        float max = Constant.on_keep_voltage_ly_max[batteryTypeInt];
        float min = Constant.on_keep_voltage_ly_min[batteryTypeInt];
        choose_out_stop_voltage.isShowOff(false)
                .addUnit("V")
                .showDigit("2")
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.out_stop_voltage) / 1000)))
                .setDefaultMinValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", min / 1000)))
                .setDefaultMaxValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", max / 1000)))
                .setDefaultStep(0.01f);
    }

    private void initInStopCurrent() {
        // The maximum is read from the charging current picker, so initInCurrent must have run;
        // the stored value is converted from mA, e.g. "100" gives 0.10 A.
        choose_in_stop_current.isShowOff(true)
                .addUnit("A")
                .showDigit("2")
                .setDefaultMaxValue(Float.valueOf(choose_in_current.getCurValue()))
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.in_stop_current) / 1000f)))
                .setDefaultStep(0.01f);
        // Type 9 always gets a 0.01 A floor; other types get it only in refresh or cycle mode and
        // may otherwise go down to 0.
        if (isNaLion) {
            choose_in_stop_current.setDefaultMinValue(0.01f);
        } else {
            choose_in_stop_current.setDefaultMinValue(isHideZeroValue ? 0.01f : 0f);
        }
    }

    private void initOutStopCurrent() {
        // Mirrors initInStopCurrent for discharge, bounded by the discharge current picker, so
        // initOutCurrent must run first.
        choose_out_stop_current.isShowOff(true)
                .addUnit("A")
                .showDigit("2")
                .setDefaultMaxValue(Float.valueOf(choose_out_current.getCurValue()))
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.out_stop_current) / 1000f)))
                .setDefaultStep(0.01f);
        if (isNaLion) {
            choose_out_stop_current.setDefaultMinValue(0.01f);
        } else {
            choose_out_stop_current.setDefaultMinValue(isHideZeroValue ? 0.01f : 0f);
        }
    }

    private void initChargeRestTime() {
        // Rest times are whole minutes from 0 to 240, each fitting the single byte that save
        // writes at index 19 or 29.
        choose_charge_rest_time.isShowOff(false)
                .addUnit("min")
                .showDigit("0")
                .setDefault(Float.valueOf(info.charge_rest_time))
                .setDefaultMinValue(0)
                .setDefaultMaxValue(240)
                .setDefaultStep(1);
    }

    private void initDischargeRestTime() {
        choose_discharge_rest_time.isShowOff(false)
                .addUnit("min")
                .showDigit("0")
                .setDefault(Float.valueOf(info.discharge_rest_time))
                .setDefaultMinValue(0)
                .setDefaultMaxValue(240)
                .setDefaultStep(1);
    }

    private void initCycleCount() {
        // The count spans 1 to 99 and is written as one byte at index 20.
        choose_cycle_count.isShowOff(false)
                .showDigit("0")
                .setDefault(Float.valueOf(info.cycle_count))
                .setDefaultMinValue(1)
                .setDefaultMaxValue(99)
                .setDefaultStep(1);
    }

    private void initNegativeVoltageIncrement() {
        // Normalizing empty text to "0" keeps Float.valueOf from throwing on null or empty input;
        // the value is in mV, 0 to 20, and save writes it only for types 3, 4 and 6 while its row
        // is visible.
        if (TextUtils.isEmpty(info.negative_voltage_increment) || info.negative_voltage_increment.equals("0")) {
            info.negative_voltage_increment = "0";
        }
        choose_negative_voltage_increment.isShowOff(true)
                .addUnit("mV")
                .showDigit("0")
                .setDefault(Float.valueOf(info.negative_voltage_increment))
                .setDefaultMinValue(0)
                .setDefaultMaxValue(20)
                .setDefaultStep(1);
    }

    private void initEddyCurrent() {
        // The stored value counts tens of mA, so it is multiplied by 10 for display and save
        // divides by 10 again: "10" shows as 100 mA and is written back as 10. The 300 mA maximum
        // becomes 30, which fits one byte.
        if (TextUtils.isEmpty(info.eddy_current) || info.eddy_current.equals("0")) {
            info.eddy_current = "0";
        }
        choose_eddy_current.isShowOff(true)
                .addUnit("mA")
                .showDigit("0")
                .setDefault(Float.valueOf(info.eddy_current) * 10f)
                .setDefaultMinValue(0)
                .setDefaultMaxValue(300)
                .setDefaultStep(10);
    }

    /**
     * 涓流电压
     */
    private void initInKeepVoltage() {
        // After the same normalization, the range comes from the over_keep tables in mV and the
        // default converts to volts, e.g. "4150" gives 4.15 V.
        if (TextUtils.isEmpty(info.in_keep_voltage) || info.in_keep_voltage.equals("0")) {
            info.in_keep_voltage = "0";
        }
        float max;
        float min;
        int batteryTypeInt = changeInt(info.battery_type);
        max = Constant.over_keep_voltage_ly_max[batteryTypeInt];
        min = Constant.over_keep_voltage_ly_min[batteryTypeInt];
        choose_in_keep_voltage.isSpecificShowOff(true)
                .addUnit("V")
                .showDigit("2")
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.in_keep_voltage) / 1000f)))
                .setDefaultMinValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", min / 1000)))
                .setDefaultMaxValue(Float.valueOf(String.format(Locale.ENGLISH, "%.2f", max / 1000)))
                .setDefaultStep(0.01f);
    }

    /**
     * 温度保护
     */
    private void initTempProtect() {
        // The range is 20 to 70 in whole degrees, saved as one byte at index 26.
        if (TextUtils.isEmpty(info.temp_protect) || info.temp_protect.equals("0")) {
            info.temp_protect = "0";
        }
        choose_temp_protect.isSpecificShowOff(true)
                .addUnit("℃")
                .showDigit("0")
                .setDefault(Float.valueOf(info.temp_protect))
                .setDefaultMinValue(20)
                .setDefaultMaxValue(70)
                .setDefaultStep(1);
    }

    /**
     * 时间保护
     */
    private void initInTimeProtect() {
        // A new record gets no in_time_protect from initBatteryInfo, so empty becomes "0"; the 0
        // to 1440 minute range needs the two bytes save writes.
        if (TextUtils.isEmpty(info.in_time_protect)) {
            info.in_time_protect = "0";
        }
        choose_in_time_protect.isShowOff(true)
                .addUnit("min")
                .showDigit("0")
                .setDefault(Float.valueOf(info.in_time_protect))
                .setDefaultMinValue(0)
                .setDefaultMaxValue(1440)
                .setDefaultStep(1);
    }

    /**
     * Break-in derives both currents from the stored capacity with the same table as the capacity
     * listener, e.g. 5000 mAh gives 0.50 A and 1.00 A. Otherwise the stored mA values are
     * converted to amps, except that type 9 always starts discharge at 1 A.
     */
    private void initInOrOutCurrent() {
        float in = 0, out = 0;

        if (isBreakIn) {
            // Integer.parseInt needs capacity as a whole-number string, which initBatteryInfo and
            // saveData both produce.
            int capacity = Integer.parseInt(info.capacity);
            if (capacity == 0) {
                in = 0.01f;
                out = 0.01f;
            } else if (capacity > 0 && capacity <= 10000) {
                in = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", capacity / 10000f));
                out = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", capacity / 5000f));
            } else if (capacity > 10000 && capacity < 30000) {
                in = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", capacity / 10000f));
                out = 2f;
            } else if (capacity >= 30000) {
                in = 3;
                out = 2;
            }

        } else {
            if (isNaLion) {
                in = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.in_current) / 1000));

                out = 1f;
            } else {
                out = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.out_current) / 1000));

                in = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(info.in_current) / 1000));
            }
        }

        initInCurrent(in);
        initOutCurrent(out);
    }

    private void initInCurrent(float current) {
        // The charging picker spans 0.05 to 3 A. Each change bounds the charge stop current by the
        // new value and sets it one step below, so choosing 1.00 A gives a 1.00 A maximum and a
        // 0.99 A stop current.
        choose_in_current
                .setDefaultMaxValue(3)
                .isShowOff(false)
                .addUnit("A")
                .showDigit("2")
                .setDefault(current)
                .setDefaultMinValue(0.05f)
                .setDefaultStep(0.01f)
                .setOnUpDownSelectListener(new UpDownChooseView.OnUpDownSelectListener() {
                    @Override
                    public void onUpDown(float f) {
                        if (choose_in_stop_current != null) {
                            choose_in_stop_current
                                    .setDefaultMaxValue(f)
                                    .setDefault(f - 0.01f);
                        }
                    }
                });
    }

    private void initOutCurrent(float current) {
        // The discharge picker spans 0.05 to 2 A and pushes each new value into the discharge
        // stop-current picker in the same way.
        choose_out_current
                .isShowOff(false)
                .addUnit("A")
                .showDigit("2")
                .setDefault(current)
                .setDefaultMinValue(0.05f)
                .setDefaultMaxValue(2)
                .setDefaultStep(0.01f)
                .setOnUpDownSelectListener(new UpDownChooseView.OnUpDownSelectListener() {
                    @Override
                    public void onUpDown(float f) {
                        choose_out_stop_current
                                .setDefaultMaxValue(f)
                                .setDefault(f - 0.01f);
                    }
                });
    }

    @OnClick(value = {R.id.back, R.id.add, R.id.battery_type_ly, R.id.eneloop_type_ly, R.id.mode_ly, R.id.cycle_mode_ly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                // For a new program info.setting_name is unset, so saveData generates a name.
                // saveData returns as soon as its worker thread starts, so the refresh event is
                // posted and the activity finishes without waiting for the database write.
                byte[] bytes = save();
                saveData(info.setting_name, bytes);
                EventBus.getDefault().post(new EventNotifyRefreshProgram());
                finish();
                break;
            case R.id.battery_type_ly:
                // The pick is written back into info by the listener in the private dialog method.
                dialog(Arrays.asList(Constant.voltage_type), R.string.battery_type, battery_type_tv);
                break;
            case R.id.eneloop_type_ly:
                dialog(Arrays.asList(Constant.eneloop_model_type), R.string.eneloop_type, eneloop_type_tv);
                break;
            case R.id.mode_ly:  //Mode
                // The mode choices depend on the current battery type.
                int batteryType = changeInt(info.battery_type);
                List<String> models = DeviceUtil.getModels(mContext, Constant.voltage_type[batteryType]);
                dialog(models, R.string.mode, mode_tv);
                break;
            case R.id.cycle_mode_ly: // Cycle Mode
                // Cycle-mode choices depend on both the battery type and the current mode label.
                int battery_type = changeInt(info.battery_type);
                List<String> modelList = DeviceUtil.getModels(mContext, Constant.voltage_type[battery_type]);
                int mode = changeInt(info.mode);
                dialog(DeviceUtil.getCycleModels(mContext, info.battery_type, modelList.get(mode)), R.string.cycle_mode, cycle_mode_tv);
                break;
        }
    }

    private void initInfo() {
        // setValue stores each label's index as its tag, so dialog can preselect the current entry
        // from the tag.
        int voltage = changeInt(info.battery_type);
        int eneloop_type = changeInt(info.eneloop_type);
        setValue(battery_type_tv, voltage, Constant.voltage_type[voltage]);
        setValue(eneloop_type_tv, eneloop_type, Constant.eneloop_model_type[eneloop_type]);

        List<String> models = DeviceUtil.getModels(mContext, Constant.voltage_type[voltage]);
        int mode = changeInt(info.mode);

        setValue(mode_tv, mode, models.get(mode));
        // cycle_mode_tv gets the first cycle-mode entry, so the list must not be empty;
        // initChooseView may replace this text afterwards.
        cycle_mode_list = DeviceUtil.getCycleModels(mContext, info.battery_type, models.get(mode));
        cycle_mode_tv.setText(cycle_mode_list.get(0));
        showView(voltage, models.get(mode));
        if (TextUtils.isEmpty(info.plan_name)) {
            this.et_plan_name.setText("");
            this.et_plan_name.setSelection(0);
        } else {
            this.et_plan_name.setText(info.plan_name);
            // Puts the cursor after the loaded name so typing appends to it.
            this.et_plan_name.setSelection(this.et_plan_name.getText().toString().length());
        }
        this.et_plan_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_plan_name.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });
        this.et_plan_name.addTextChangedListener(new MaxLengthWatcher(50, et_plan_name));
    }

    /**
     * Applies one visibility table per mode label; a mode matching none of these labels leaves
     * every row as it was.
     */
    void showView(int voltage, String mode) {
        // True for battery types 3, 4 and 6; it decides the negative voltage increment and eddy
        // current rows in charge, refresh and cycle modes, and save writes those two values only
        // while that row is visible.
        boolean showBatteryTemperature = voltage == 3 || voltage == 4 || voltage == 6;

        if (mode.equals(getString(R.string.charge))) {
            showVisible(true, in_current_ly, in_current_line);
            showVisible(false, out_current_ly, out_current_line);

            showVisible(true, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(false, out_stop_voltage_ly, out_stop_voltage_line);

            // The charge stop current row is hidden for types 3, 4 and 6 in charge, refresh,
            // storage and cycle modes, and always in break-in and discharge.
            showVisible(voltage != 3 && voltage != 4 && voltage != 6, in_stop_current_ly, in_stop_current_line);
            showVisible(false, out_stop_current_ly, out_stop_current_line);

            showVisible(true, charge_rest_time_ly, charge_rest_time_line);
            showVisible(false, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(false, cycle_count_ly, cycle_count_line);
            showVisible(false, cycle_mode_ly, cycle_mode_line);

            showVisible(showBatteryTemperature, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(showBatteryTemperature, eddy_current_ly, eddy_current_line);
            showVisible(true, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(true, in_time_protect_ly, in_time_protect_line);
            showVisible(true, plan_name_ly, plan_name_line);
        } else if (mode.equals(getString(R.string.refresh))) {
            showVisible(true, in_current_ly, in_current_line);
            showVisible(true, out_current_ly, out_current_line);

            showVisible(true, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(true, out_stop_voltage_ly, out_stop_voltage_line);

            showVisible(voltage != 3 && voltage != 4 && voltage != 6, in_stop_current_ly, in_stop_current_line);
            showVisible(true, out_stop_current_ly, out_stop_current_line);

            showVisible(true, charge_rest_time_ly, charge_rest_time_line);
            showVisible(true, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(false, cycle_count_ly, cycle_count_line);

            showVisible(showBatteryTemperature, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(showBatteryTemperature, eddy_current_ly, eddy_current_line);
            showVisible(true, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(true, in_time_protect_ly, in_time_protect_line);
            showVisible(false, cycle_mode_ly, cycle_mode_line);
            showVisible(true, plan_name_ly, plan_name_line);
        } else if (mode.equals(getString(R.string.storage))) {
            showVisible(true, in_current_ly, in_current_line);
            showVisible(true, out_current_ly, out_current_line);

            showVisible(true, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(false, out_stop_voltage_ly, out_stop_voltage_line);

            showVisible(voltage != 3 && voltage != 4 && voltage != 6, in_stop_current_ly, in_stop_current_line);
            showVisible(true, out_stop_current_ly, out_stop_current_line);

            showVisible(true, charge_rest_time_ly, charge_rest_time_line);
            showVisible(true, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(false, cycle_count_ly, cycle_count_line);
            showVisible(false, cycle_mode_ly, cycle_mode_line);

            showVisible(false, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(false, eddy_current_ly, eddy_current_line);
            showVisible(false, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(true, in_time_protect_ly, in_time_protect_line);
            showVisible(true, plan_name_ly, plan_name_line);
        } else if (mode.equals(getString(R.string.breakin))) {
            showVisible(true, in_current_ly, in_current_line);
            showVisible(true, out_current_ly, out_current_line);

            showVisible(false, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(true, out_stop_voltage_ly, out_stop_voltage_line);

            showVisible(false, in_stop_current_ly, in_stop_current_line);
            showVisible(false, out_stop_current_ly, out_stop_current_line);

            // In break-in the cycle mode row appears only for types 3, 4 and 6.
            showVisible(voltage == 3 || voltage == 4 || voltage == 6, cycle_mode_ly, cycle_mode_line);
            showVisible(true, charge_rest_time_ly, charge_rest_time_line);
            showVisible(true, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(false, cycle_count_ly, cycle_count_line);

            showVisible(false, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(false, eddy_current_ly, eddy_current_line);
            showVisible(true, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(false, in_time_protect_ly, in_time_protect_line);
            showVisible(true, plan_name_ly, plan_name_line);
        } else if (mode.equals(getString(R.string.discharge))) {
            showVisible(false, in_current_ly, in_current_line);
            showVisible(true, out_current_ly, out_current_line);

            showVisible(false, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(true, out_stop_voltage_ly, out_stop_voltage_line);

            showVisible(false, in_stop_current_ly, in_stop_current_line);
            showVisible(true, out_stop_current_ly, out_stop_current_line);

            showVisible(false, charge_rest_time_ly, charge_rest_time_line);
            showVisible(true, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(false, cycle_count_ly, cycle_count_line);
            showVisible(false, cycle_mode_ly, cycle_mode_line);

            showVisible(false, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(false, eddy_current_ly, eddy_current_line);
            showVisible(false, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(true, in_time_protect_ly, in_time_protect_line);
            showVisible(true, plan_name_ly, plan_name_line);
        } else if (mode.equals(getString(R.string.cycle))) {
            showVisible(true, in_current_ly, in_current_line);
            showVisible(true, out_current_ly, out_current_line);

            showVisible(true, in_stop_voltage_ly, in_stop_voltage_line);
            showVisible(true, out_stop_voltage_ly, out_stop_voltage_line);

            showVisible(true, out_stop_current_ly, out_stop_current_line);
            showVisible(voltage != 3 && voltage != 4 && voltage != 6, in_stop_current_ly, in_stop_current_line);

            showVisible(true, charge_rest_time_ly, charge_rest_time_line);
            showVisible(true, discharge_rest_time_ly, discharge_rest_time_line);

            showVisible(true, cycle_count_ly, cycle_count_line);
            showVisible(true, cycle_mode_ly, cycle_mode_line);

            showVisible(showBatteryTemperature, negative_voltage_increment_ly, negative_voltage_increment_line);
            showVisible(showBatteryTemperature, eddy_current_ly, eddy_current_line);
            showVisible(false, in_keep_voltage_ly, in_keep_voltage_line);
            showVisible(true, temp_protect_ly, temp_protect_line);
            showVisible(true, in_time_protect_ly, in_time_protect_line);
            showVisible(true, plan_name_ly, plan_name_line);
        }
    }

    /**
     * 根据选择类型，展示相关的view
     */
    void showVisible(boolean isShow, LinearLayout linearLayout, View view) {
        // Each setting is a row plus a separator line; GONE removes both from the layout so they
        // take no space.
        if (isShow) {
            linearLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    public void dialog(final List<String> strings, int title, final TextView tv) {

        // Preselection prefers the index tag from setValue or an earlier pick; otherwise the label
        // is looked up in the list and 0 is used when it is missing. For example, text "C>D>C"
        // with no tag and the list ["C>D", "C>D>C"] preselects 1.
        if (tv.getTag() != null || tv.getText() == null) {
            dialog(strings, title, getTag(tv), tv);
        } else {
            final String text = tv.getText().toString();
            int tag = 0;

            for (int i = 0; i < strings.size(); i++) {
                if (strings.get(i).equals(text)) {
                    tag = i;
                    break;
                }
            }
            dialog(strings, title, tag, tv);
        }
    }

    private void dialog(final List<String> strings, int title, int tag, final TextView tv) {

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, strings);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(adapter, tag, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing the index as the tag lets the next dialog open at this choice
                        // and lets getTag read it back.
                        tv.setTag(which);
                        tv.setText(strings.get(which));
                        switch (tv.getId()) {
                            case R.id.battery_type_tv:

                                // A new battery type resets mode to the first entry, because mode
                                // indices belong to that type's own list; showInfo then rebuilds
                                // the defaults and visibility.
                                info.battery_type = which + "";
                                showVisible(changeInt(info.battery_type) == 6, eneloop_type_ly, eneloop_type_line);
                                showVisible(changeInt(info.battery_type) != 6, capacity_ly, capacity_line);
                                info.mode = "0";
                                showInfo();
                                break;
                            case R.id.mode_tv:
                                info.mode = which + "";
                                showInfo();
                                // For eneloop, type 6, the table currents from showEneloopInfo
                                // replace the ones showInfo just set.
                                if (changeInt(info.battery_type) == 6) {
                                    showEneloopInfo();
                                }

                                break;
                            case R.id.eneloop_type_tv:
                                info.eneloop_type = which + "";
                                eneloopPosition = which;
                                // Changing only the eneloop model updates the two current defaults
                                // and leaves the other pickers as they are.
                                showEneloopInfo();
                                break;
                            case R.id.cycle_mode_tv:
                                // Only the index is kept here; save encodes the cycle mode from
                                // cycle_mode_tv's text.
                                info.cycle_mode = which + "";
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Runs after a battery type or mode pick, and the order matters: flags first, then
     * initBatteryInfo resets info and initChooseView rebuilds the pickers from those defaults.
     * Rest times and voltages are overridden only afterwards, so the rebuild cannot overwrite
     * them. showView runs last to apply row visibility.
     */
    private void showInfo() {
        int voltageType = changeInt(info.battery_type);
        List<String> models = DeviceUtil.getModels(mContext, Constant.voltage_type[changeInt(info.battery_type)]);
        int mode = changeInt(info.mode);
        setValue(mode_tv, mode, models.get(mode));

        if (models.get(mode).equals(getString(R.string.refresh)) || models.get(mode).equals(getString(R.string.cycle))) {
            isHideZeroValue = true;
        } else {
            isHideZeroValue = false;
        }
        if (isHideZeroValue) {
            choose_in_stop_current.isMaxValueShowOff(true).isShowZero(false);
            choose_out_stop_current.isMaxValueShowOff(true).isShowZero(false);
        } else {
            choose_in_stop_current.isMaxValueShowOff(true).isShowZero(true);
            choose_out_stop_current.isMaxValueShowOff(true).isShowZero(true);
        }
        isBreakIn = models.get(mode).equals(getString(R.string.breakin));
        isNaLion = voltageType == 9;

        initBatteryInfo();
        initChooseView();
        defaultChargeOrDisChargeRestTimeValue(models.get(mode));
        // Storage mode uses the storage-voltage default for every type except 9, with type 8
        // reading index 3; all other cases use the type's charge stop default. Table values are in
        // mV, so a table value of 3800 would become 3.80 V.
        if (models.get(mode).equals(getString(R.string.storage)) && voltageType != 9) {
            if (voltageType == 8) {
                choose_in_stop_voltage.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.02f", Constant.li_storage_vol_default[3] / 1000)));
            } else {
                choose_in_stop_voltage.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.02f", Constant.li_storage_vol_default[voltageType] / 1000)));
            }
        } else {
            choose_in_stop_voltage.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.02f", Constant.in_keep_voltage_ly_default[voltageType] / 1000)));
        }

        choose_out_stop_voltage.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.02f", Constant.on_keep_voltage_ly_default[voltageType] / 1000)));
        choose_in_keep_voltage.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.02f", Constant.over_keep_voltage_ly_default[voltageType] / 1000)));
        showView(voltageType, models.get(mode));
    }

    /**
     * Sets only the rest times each mode uses, in minutes: refresh gets 30 for charge and 60 for
     * discharge, while charge leaves the discharge rest picker untouched. An empty mode changes
     * nothing.
     */
    private void defaultChargeOrDisChargeRestTimeValue(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        if (mode.equals(getString(R.string.charge))) {
            choose_charge_rest_time.setDefault(0f);

        } else if (mode.equals(getString(R.string.refresh))) {
            choose_charge_rest_time.setDefault(30f);
            choose_discharge_rest_time.setDefault(60f);
        } else if (mode.equals(getString(R.string.storage))) {
            choose_charge_rest_time.setDefault(0f);
            choose_discharge_rest_time.setDefault(0f);
        } else if (mode.equals(getString(R.string.discharge))) {
            choose_discharge_rest_time.setDefault(0f);
        } else if (mode.equals(getString(R.string.cycle))) {
            choose_charge_rest_time.setDefault(20f);
            choose_discharge_rest_time.setDefault(10f);
        } else if (mode.equals(getString(R.string.breakin))) {
            choose_charge_rest_time.setDefault(60f);
            choose_discharge_rest_time.setDefault(60f);
        }
    }

    /**
     * The switch follows the mode's position in the list, as the case labels give it. Break-in
     * discharges at twice its table charge current, and any other index falls back to 1 A charge
     * and 0.5 A discharge.
     */
    private void showEneloopInfo() {
        int model = changeInt(info.mode);
        float in = 0, out = 0.5f;
        switch (model) {
            case 0:  //Charge
                in = Float.valueOf(Constant.eneloop_model_charge_in_current_default[eneloopPosition]);
                break;
            case 1: //Refresh
                in = Float.valueOf(Constant.eneloop_model_other_in_current_default[eneloopPosition]);
                out = Float.valueOf(Constant.eneloop_model_other_out_current_default[eneloopPosition]);
                break;
            case 2: //BreakIn
                in = Float.valueOf(Constant.eneloop_model_breakin_in_current_default[eneloopPosition]);
                out = in * 2;
                break;
            case 3: //Discharge
                in = 1;
                out = Float.valueOf(Constant.eneloop_model_discharge_out_current_default[eneloopPosition]);
                break;
            case 4://Storge
                in = Float.valueOf(Constant.eneloop_model_other_in_current_default[eneloopPosition]);
                out = Float.valueOf(Constant.eneloop_model_other_out_current_default[eneloopPosition]);
                break;
            default:
                in = 1;
                break;
        }
        choose_in_current.setDefault(in);
        choose_out_current.setDefault(out);
    }

    /**
     * Returns 0 for a missing or empty tag; otherwise the tag's text is parsed, so a tag must hold
     * an integer.
     */
    private int getTag(TextView tv) {
        if (tv.getTag() == null || TextUtils.isEmpty(tv.getTag().toString())) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(tv.getTag()));
    }

    private void setValue(TextView tv, int index, String value) {
        tv.setText(value);
        tv.setTag(index);
    }

    private byte[] save() {
        // The mode label is compared below to zero the time protection in break-in.
        String mode = mode_tv.getText().toString();
        // Packet layout: two constant lead bytes, then fields at fixed indices, with 16-bit values
        // high byte first; indices 30 to 38 stay zero and index 39 holds the checksum.
        byte[] bytes = new byte[40];
        // #1
        bytes[0] = 0x0f;
        // #2
        bytes[1] = 0x11;
        //#3
        bytes[2] |= (charg1.isChecked() ? 1 : 0) | (charg2.isChecked() ? 2 : 0) | (charg3.isChecked() ? 4 : 0) | (charg4.isChecked() ? 8 : 0);

        // #4 battery_type
        bytes[3] = (byte) changeInt(info.battery_type);
        //#5 mode
        bytes[4] = (byte) changeInt(info.mode);

        // #6 和#7 剩余容量，mah
        int capacity;
        // Eneloop batteries take their capacity from Constant.eneloop_model_max by model index,
        // because their capacity row is hidden.
        if (changeInt(info.battery_type) == 6) {
            capacity = Constant.eneloop_model_max[changeInt(info.eneloop_type)];
        } else {
            capacity = changeInt(choose_capacity.getCurValue());
        }
        // Two-byte encoding: 2000 mAh gives 2000/256 = 7 and 2000%256 = 208, so bytes 0x07 and
        // 0xD0, and saveData rebuilds 7*256+208 = 2000. Values must stay below 65536 to survive
        // this.
        bytes[5] = (byte) (capacity / 256);
        bytes[6] = (byte) (capacity % 256);


        // #8 ,#9 inCurrent
        int in_current = (int) (changeFloat(choose_in_current.getCurValue()) * 1000);
        // Picker amps become mA, with the int cast truncating toward zero; 1.00 A gives 1000,
        // encoded as 3 and 232.
        bytes[7] = (byte) (in_current / 256);
        bytes[8] = (byte) (in_current % 256);

        // #10 #11 out current
        int out_current = (int) (changeFloat(choose_out_current.getCurValue()) * 1000);
        bytes[9] = (byte) (out_current / 256);
        bytes[10] = (byte) (out_current % 256);

        // #12 #13 in stop voltage
        int in_stop_voltage = (int) (changeFloat(choose_in_stop_voltage.getCurValue()) * 1000);
        bytes[11] = (byte) (in_stop_voltage / 256);
        bytes[12] = (byte) (in_stop_voltage % 256);

        // #14 #15 out stop voltage
        int out_stop_voltage = (int) (changeFloat(choose_out_stop_voltage.getCurValue()) * 1000);
        bytes[13] = (byte) (out_stop_voltage / 256);
        bytes[14] = (byte) (out_stop_voltage % 256);
        //stop current
        float innum = changeFloat(choose_in_stop_current.getCurValue());
        float outnum = changeFloat(choose_out_stop_current.getCurValue());
        // In refresh and cycle modes a zero stop current is replaced by the matching main current,
        // so a zero charge stop current with a 1.00 A charging current is written as 1000.
        if (isHideZeroValue) {
            if (innum == 0) {
                innum = StaticUtil.str2Float(choose_in_current.getCurValue());
            }
            if (outnum == 0) {
                outnum = StaticUtil.str2Float(choose_out_current.getCurValue());
            }
        }
        // #16 #17 in stop current
        int in_stop_current = (int) (innum * 1000);
        bytes[15] = (byte) (in_stop_current / 256);
        bytes[16] = (byte) (in_stop_current % 256);

        // #18 #19 out stop current
        int out_stop_current = (int) (outnum * 1000);
        bytes[17] = (byte) (out_stop_current / 256);
        bytes[18] = (byte) (out_stop_current % 256);

        //#20 rest time
        bytes[19] = (byte) changeInt(choose_charge_rest_time.getCurValue());

        // #21 cycle count
        bytes[20] = (byte) changeInt(choose_cycle_count.getCurValue());

        //cycle_mode, 0:CD 1:CDC  2:DC 3:DCD 其他无效
        String cycle = cycle_mode_tv.getText().toString();
        int cycle_mode = 0;

        // Break-in tells apart only two orders, 0 and 1; the other modes map the four labels to 0
        // through 3, and an unmatched label keeps 0.
        if (isBreakIn) {
            if (!TextUtils.isEmpty(cycle) && cycle.equals("C>D>C")) {
                cycle_mode = 0;
            } else if (!TextUtils.isEmpty(cycle) && cycle.equals("D>C>D")) {
                cycle_mode = 1;
            }
        } else {
            if (TextUtils.isEmpty(cycle) || cycle.equals("C>D")) {
                cycle_mode = 0;
            } else if (cycle.equals("C>D>C")) {
                cycle_mode = 1;
            } else if (cycle.equals("D>C")) {
                cycle_mode = 2;
            } else if (cycle.equals("D>C>D")) {
                cycle_mode = 3;
            }
        }
        bytes[21] = (byte) cycle_mode;

        //#23 NDeltaV negative_voltage_increment
        int batteryType = changeInt(info.battery_type);
        boolean supportsDeltaV = batteryType == 3 || batteryType == 4 || batteryType == 6;

        // Both the negative voltage increment and the eddy current byte depend on this flag, so a
        // row hidden by showView writes 0 for both.
        boolean isShow = supportsDeltaV && negative_voltage_increment_ly.getVisibility() == View.VISIBLE;
        bytes[22] = (byte) (isShow ? changeInt(choose_negative_voltage_increment.getCurValue()) : 0);

        // #24 eddy current
        bytes[23] = (byte) (isShow ? changeInt(choose_eddy_current.getCurValue()) / 10 : 0);

        // #25 , #26 in keep voltage
        int in_keep_voltage = (int) (changeFloat(choose_in_keep_voltage.getCurValue()) * 1000);
        bytes[24] = (byte) (in_keep_voltage / 256);
        bytes[25] = (byte) (in_keep_voltage % 256);

        //#27 temp protect
        bytes[26] = (byte) changeInt(choose_temp_protect.getCurValue());

        //#28 #29 in time protect
        int in_time_protect = mode.equals(getString(R.string.breakin)) ? 0 : changeInt(choose_in_time_protect.getCurValue());
        // Break-in always writes 0 here, matching its hidden time protection row in showView.
        bytes[27] = (byte) (in_time_protect / 256);
        bytes[28] = (byte) (in_time_protect % 256);

        //#30 Time_Drest, Rest time for discharge
        bytes[29] = (byte) changeInt(choose_discharge_rest_time.getCurValue());

        // #40 checksum
        int checksum = 0;
        // bytes[39] is still 0 when summed, so this adds bytes 0 to 38 as signed values; the
        // (byte) cast keeps the low eight bits, which equals the unsigned byte sum modulo 256.
        for (int i = 0; i < 40; i++) {
            checksum += bytes[i];
        }
        bytes[39] = (byte) (checksum % 256);
        return bytes;
    }

    private int changeInt(String s) {
        // Treats null, empty, "null" and the localized off label as 0; anything else must parse as
        // an integer or Integer.parseInt throws.
        if (s == null || s.equals("") || s.equals("null") || s.equals(getString(R.string.off))) {
            return 0;
        } else {
            return Integer.parseInt(s);
        }
    }

    private float changeFloat(String s) {
        // Handles empty and off the same way but not "null"; other text passes through
        // StaticUtil.dot before Float.parseFloat.
        if (s == null || s.equals("") || s.equals(getString(R.string.off))) {
            return 0;
        } else {
            return Float.parseFloat(StaticUtil.dot(s));
        }

    }

    @Subscribe
    public void refreshData(EventNotifyRefreshHome event) {

    }

    protected void saveData(String name, byte[] data) {
        String setting_name;
        // A new program's name joins the year, day of year, hour, minute, second and a random
        // value from 0 to 254, each passed through StaticUtil.toHexString.
        if (TextUtils.isEmpty(name)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            setting_name = String.format(Locale.getDefault(),
                    "%s%s%s%s%s%s",
                    StaticUtil.toHexString(calendar.get(Calendar.YEAR)),
                    StaticUtil.toHexString(calendar.get(Calendar.DAY_OF_YEAR)),
                    StaticUtil.toHexString(calendar.get(Calendar.HOUR_OF_DAY)),
                    StaticUtil.toHexString(calendar.get(Calendar.MINUTE)),
                    StaticUtil.toHexString(calendar.get(Calendar.SECOND)),
                    StaticUtil.toHexString((int) (255 * Math.random()))
            );
        } else {
            setting_name = name;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This local record shadows the info field and is rebuilt from the packet, so only
                // what save encoded, plus eneloopPosition and the plan name text, reaches the
                // database.
                SetBatteryInfo info = new SetBatteryInfo();
                info.setting_name = setting_name;
                // Masking with 0xff turns each signed byte back into 0 to 255 before 16-bit values
                // are rebuilt as high*256+low.
                info.charg_num = (data[2] & 0xff) + "";
                info.battery_type = (data[3] & 0xff) + "";
                info.eneloop_type = eneloopPosition + "";
                info.mode = (data[4] & 0xff) + "";
                info.capacity = ((data[5] & 0xff) * 256 + (data[6] & 0xff)) + "";
                info.in_current = ((data[7] & 0xff) * 256 + (data[8] & 0xff)) + "";
                info.out_current = ((data[9] & 0xff) * 256 + (data[10] & 0xff)) + "";
                info.in_stop_voltage = ((data[11] & 0xff) * 256 + (data[12] & 0xff)) + "";
                info.out_stop_voltage = ((data[13] & 0xff) * 256 + (data[14] & 0xff)) + "";
                info.in_stop_current = ((data[15] & 0xff) * 256 + (data[16] & 0xff)) + "";
                info.out_stop_current = ((data[17] & 0xff) * 256 + (data[18] & 0xff)) + "";
                info.charge_rest_time = (data[19] & 0xff) + "";
                // The single charge rest byte fills both charge_rest_time and cycle_rest_time.
                info.cycle_rest_time = (data[19] & 0xff) + "";
                info.cycle_count = (data[20] & 0xff) + "";
                info.cycle_mode = (data[21] & 0xff) + "";
                info.negative_voltage_increment = (data[22] & 0xff) + "";
                info.eddy_current = (data[23] & 0xff) + "";
                info.in_keep_voltage = ((data[24] & 0xff) * 256 + (data[25] & 0xff)) + "";
                info.temp_protect = (data[26] & 0xff) + "";
                info.in_time_protect = ((data[27] & 0xff) * 256 + (data[28] & 0xff)) + "";
                info.discharge_rest_time = (data[29] & 0xff) + "";
                byte[] bytes1 = new byte[20];
                byte[] bytes2 = new byte[20];
                // The packet is split into two 20-byte halves, stored as hex strings in
                // parameter_1 and parameter_2.
                System.arraycopy(data, 0, bytes1, 0, 20);
                System.arraycopy(data, 20, bytes2, 0, 20);
                info.parameter_1 = Tools.bytesToHexString(bytes1);
                info.parameter_2 = Tools.bytesToHexString(bytes2);

                info.plan_name = et_plan_name.getText().toString();
                // An edited program is updated by name; a new one is inserted and its name is also
                // appended to the preference list.
                if (mName != null) {
                    BatteryDb.updateBattery(mContext, info);
                } else {
                    BatteryDb.save(mContext, info);
                    saveLocalData(info.setting_name);
                }
            }
        }).start();

    }

    /**
     * Reads the "dev_list" preference as a JSON list of UseSetting, appends one entry for the new
     * name and writes the list back. An empty preference starts a fresh list, a null result from
     * Gson leaves the preference unchanged, and a name already present is added again.
     */
    private void saveLocalData(String setting_name) {
        // 存本地记录
        String dev = (String) Preferences.getParam(MyApp.getInstance(), "dev_list", "");
        List<UseSetting> list;
        if (TextUtils.isEmpty(dev)) {
            list = new ArrayList<>();
        } else {
            list = new Gson().fromJson(dev, new TypeToken<List<UseSetting>>() {
            }.getType());
        }

        if (list != null) {
            UseSetting setting = new UseSetting(setting_name);
            list.add(setting);
            Preferences.setParam(MyApp.getInstance(), "dev_list", new Gson().toJson(list));
        }
    }
}
