/*
 * Shows the detail screen for one battery slot: its values from the shared Config.batteryInfo, a
 * voltage curve drawn by the chart view, and an export of that curve to an .xls file that is then
 * shared. initData opens the first slot holding a battery, and selectItem switches slots by
 * clearing the stored curves, starting the refresh loops and asking the BLE thread for the slot's
 * curve. Replies reach this page's handler because initData registers it as Config.detailHandler.
 * Two self-rescheduling runnables then redraw the values every second and the chart at the slot's
 * curve interval. Most shared state is static in Config, such as channel, detailBid, voltageArray
 * and the curve flags, and onDestroy stops the loops and unregisters the page.
 */
package com.dorbero.mc3000.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.broadcast.actions.BatteryInfo;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.tools.Tools;
import com.dorbero.mc3000.utils.ChartView;
import com.dorbero.mc3000.utils.ExcelUtil;
import com.dorbero.mc3000.utils.Tip;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The binding class sets the view fields below from the layout ids in their annotations and sets
 * them back to null when unbound, which is why showValues and refreshChart check for null.
 */
public class DetailActivity extends BaseActivity {

    @BindView(R.id.detail_type_value)
    TextView detailTypeTV;
    @BindView(R.id.detail_mode_value)
    TextView detailModeTv;
    @BindView(R.id.detail_time_value)
    TextView detailTimeTV;
    @BindView(R.id.detail_status_value)
    TextView detailStatusTV;
    @BindView(R.id.detail_voltage_value)
    TextView detailVoltageTV;
    @BindView(R.id.detail_capacity_value)
    TextView detailCapacityTV;
    @BindView(R.id.detail_current_value)
    TextView detailCurrentTV;
    @BindView(R.id.detail_temp_value)
    TextView detailTempTV;
    @BindView(R.id.detail_batres_value)
    TextView detailBatresTV;
    @BindView(R.id.detail_count_value)
    TextView detailCountTv;
    @BindView(R.id.detail_count_title)
    TextView countTitle;
    @BindView(R.id.back)
    TextView back;
    /**
     * Holds the same object as Config.batteryInfo at initData time; its per-slot arrays are
     * indexed from 0, shown to the user as "#1" upwards.
     */
    private BatteryInfo batteryInfo;
    @BindView(R.id.battery1tv)
    TextView battery1tv;
    @BindView(R.id.battery2tv)
    TextView battery2tv;
    @BindView(R.id.battery3tv)
    TextView battery3tv;
    @BindView(R.id.battery4tv)
    TextView battery4tv;
    @BindView(R.id.battery1iv)
    ImageView battery1iv;
    @BindView(R.id.battery2iv)
    ImageView battery2iv;
    @BindView(R.id.battery3iv)
    ImageView battery3iv;
    @BindView(R.id.battery4iv)
    ImageView battery4iv;
    /**
     * Shown while a slot switches; requestCurve and each run of refreshChart dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Icons in slot order so that index i is slot #(i+1); this must be filled before selectItem
     * runs, since showView and showValues index it.
     */
    private ImageView[] batteryIcons;
    @BindView(R.id.chartView)
    ChartView vtView;
    @BindView(R.id.battery_position_ly)
    LinearLayout batteryPositionLy;
    @BindView(R.id.battery_position_tv)
    TextView batteryPositionTv;

    @Override
    protected void initView() {
        batteryIcons = new ImageView[]{battery1iv, battery2iv, battery3iv, battery4iv};
    }

    @Override
    protected void initData() {
        // Registers this page's handler so that GET_VOLTAGE_CURVE_FINISH data messages can reach
        // it. onDestroy clears the page flag and the handler.
        Config.isDetailPage = true;
        Config.detailHandler = handler;
        batteryInfo = Config.batteryInfo;
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Opens on the first slot whose voltage reads above 0.2 V. For example, {"0.00V", "3.71V",
        // ...} selects index 1 and shows "#2". If no slot qualifies, nothing is selected and no
        // curve is requested.
        String[] voltages = batteryInfo.getVoltage();
        for (int i = 0; i < voltages.length; i++) {
            if (isShow(voltages[i])) {
                selectItem(i);
                batteryPositionLy.setVisibility(View.VISIBLE);
                batteryPositionTv.setText("#" + (i + 1));
                break;
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.detailpage;
    }

    /**
     * A slot tap is ignored until the last curve request has succeeded, because selectItem resets
     * Config.isGetVoltageCurveSuccess. It is also ignored when that slot's voltage is at or below
     * 0.2 V.
     */
    @OnClick({R.id.back, R.id.battery1lay, R.id.battery2lay, R.id.battery3lay, R.id.battery4lay, R.id.export_data_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.battery1lay:
                if (!Config.isGetVoltageCurveSuccess) {
                    break;
                }
                if (isShow(batteryInfo.getVoltage()[0])) {
                    selectItem(0);
                    batteryPositionTv.setText("#1");
                }
                break;
            case R.id.battery2lay:
                if (!Config.isGetVoltageCurveSuccess) {
                    break;
                }
                if (isShow(batteryInfo.getVoltage()[1])) {
                    selectItem(1);
                    batteryPositionTv.setText("#2");
                }
                break;
            case R.id.battery3lay:
                if (!Config.isGetVoltageCurveSuccess) {
                    break;
                }
                if (isShow(batteryInfo.getVoltage()[2])) {
                    selectItem(2);
                    batteryPositionTv.setText("#3");
                }
                break;
            case R.id.battery4lay:
                if (!Config.isGetVoltageCurveSuccess) {
                    break;
                }
                if (isShow(batteryInfo.getVoltage()[3])) {
                    selectItem(3);
                    batteryPositionTv.setText("#4");
                }
                break;
            case R.id.export_data_tv:
                Tip.showLoadDialog(this);
                // Export covers only the slot in Config.channel and only when its status equals
                // the localized completed string. Otherwise a toast names the slot as channel + 1,
                // and the loading dialog is closed here, since shareFile is not reached.
                if (batteryInfo != null && batteryInfo.getStatus()[Config.channel].equals(getString(R.string.completed))) {
                    File file = createExcel(Config.channel);
                    shareFile(file, "application/vnd.ms-excel*");
                } else {
                    Toast.makeText(this, getString(R.string.slot) + " " + (Config.channel + 1) + " " + getString(R.string.Exportcondition), Toast.LENGTH_SHORT).show();
                    Tip.closeLoadDialog();
                }
                break;
        }
    }

    /**
     * The order matters. resetCurves() drops the old curve data before the new request. The
     * runnables posted by startRefresh() run only after this method returns, and by then
     * showValues() has set Config.detailBid to index (unless Config.notData), so they read the new
     * slot.
     */
    void selectItem(int index) {
        // Cleared first so that further slot taps are ignored until the new curve is reported.
        Config.isGetVoltageCurveSuccess = false;
        Config.channel = index;
        dialog.show();
        resetCurves(index);
        startRefresh();
        showValues(index);
        showView(index);
        requestCurve(index);
    }

    /**
     * Resets the four slot labels, then gives each icon one of two images by whether its voltage
     * is above 0.2 V. The selected icon then gets a third image, which works only because it comes
     * after the loop.
     */
    void showView(int index) {
        battery1tv.setBackgroundResource(R.drawable.setting_2);
        battery2tv.setBackgroundResource(R.drawable.setting_2);
        battery3tv.setBackgroundResource(R.drawable.setting_2);
        battery4tv.setBackgroundResource(R.drawable.setting_2);
        String[] voltages = batteryInfo.getVoltage();
        for (int i = 0; i < voltages.length; i++) {
            if (isShow(voltages[i])) {
                batteryIcons[i].setBackgroundResource(R.drawable.detailbatteryaa1);
            } else {
                batteryIcons[i].setBackgroundResource(R.drawable.detailbatterybg);
            }
        }
        // An index outside 0..3 leaves every icon as the loop set it.
        switch (index) {
            case 0:
                battery1iv.setBackgroundResource(R.drawable.detailbatteryaa0);
                break;
            case 1:
                battery2iv.setBackgroundResource(R.drawable.detailbatteryaa0);
                break;
            case 2:
                battery3iv.setBackgroundResource(R.drawable.detailbatteryaa0);
                break;
            case 3:
                battery4iv.setBackgroundResource(R.drawable.detailbatteryaa0);
                break;
        }
    }

    // Asks the BLE thread for the given slot's data and schedules a retry check
    public void requestCurve(int bid) {
        try {
            Message msg = Message.obtain();
            msg.what = Config.GET_VOLTAGE_CURVE;
            msg.arg1 = bid;
            // Any exception from getting or messaging the BLE thread is only logged, and the retry
            // check below is still scheduled.
            Config.getBleThread(this).sendMessageDelayed(msg, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each check that finds no reply calls requestCurve again, so the request repeats every 3 s
        // until a GET_VOLTAGE_CURVE_FINISH arrives and sets isData.
        isData = false;
        handler.sendEmptyMessageDelayed(1, 3000);
        // The dialog closes as soon as the request is queued, not when data arrives.
        dialog.dismiss();
    }

    /**
     * Removing both runnables before posting keeps a single chain of each loop. Without it, every
     * slot switch would add another self-rescheduling chain.
     */
    public void startRefresh() {
        dialog.show();
        handler.removeCallbacks(refreshValues);
        handler.removeCallbacks(refreshChart);
        handler.post(refreshValues);
        handler.post(refreshChart);
    }

    /**
     * Set by any GET_VOLTAGE_CURVE_FINISH reply and read by the what == 1 retry check.
     */
    private boolean isData = false;
    /**
     * Created with the activity on the main thread, so messages and posted runnables all run there
     * and share fields without locking.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.GET_VOLTAGE_CURVE_FINISH:
                    isData = true;
                    // A request carries its slot in arg1, and only a reply whose arg1 matches the
                    // slot on screen posts the refresh runnables again.
                    if (msg.arg1 == Config.detailBid) {
                        handler.post(refreshValues);
                        handler.post(refreshChart);
                    } else {
                        // A reply for another slot clears isData, so the check 3 s later requests
                        // the displayed slot again and keeps retrying.
                        isData = false;
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                // The retry check scheduled by requestCurve and by the mismatched-reply branch.
                case 1:
                    if (!isData)
                        requestCurve(Config.detailBid);
                    break;
            }
        }
    };

    /**
     * Reads Config.detailBid on each run, so it follows slot switches without a restart. It
     * reposts itself every 1000 ms until removeCallbacks stops it.
     */
    Runnable refreshValues = new Runnable() {
        @Override
        public void run() {
            showValues(Config.detailBid);
            handler.postDelayed(refreshValues, 1000);
        }
    };

    /**
     * Redraws at the slot's Config.curveInterval in milliseconds, so a value of 5000 redraws every
     * 5 s. Once vtView is null it stops rescheduling for good.
     */
    Runnable refreshChart = new Runnable() {
        @Override
        public void run() {
            if (vtView == null) {
                return;
            }
            vtView.invalidate();
            handler.postDelayed(refreshChart, Config.curveInterval[Config.detailBid]);
            dialog.dismiss();
        }
    };

    /**
     * Returns early once views are unbound or the activity is finishing, because the 1 s loop may
     * still fire.
     */
    private void showValues(int bid) {
        if (detailTypeTV == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // With Config.notData the fields are hidden and Config.detailBid stays unchanged, so the
        // loops keep reading the previous slot.
        if (Config.notData) {
            detailTypeTV.setVisibility(View.INVISIBLE);
            detailModeTv.setVisibility(View.INVISIBLE);
            detailTimeTV.setVisibility(View.INVISIBLE);
            detailStatusTV.setVisibility(View.INVISIBLE);
            detailVoltageTV.setVisibility(View.INVISIBLE);
            detailCapacityTV.setVisibility(View.INVISIBLE);
            detailCurrentTV.setVisibility(View.INVISIBLE);
            detailTempTV.setVisibility(View.INVISIBLE);
            detailBatresTV.setVisibility(View.INVISIBLE);
            detailCountTv.setVisibility(View.INVISIBLE);
        } else {
            // The slot on screen is recorded here; the refresh loops, the retry check and reply
            // matching all read it.
            Config.detailBid = bid;
            detailTypeTV.setVisibility(View.VISIBLE);
            detailModeTv.setVisibility(View.VISIBLE);
            detailTimeTV.setVisibility(View.VISIBLE);
            detailStatusTV.setVisibility(View.VISIBLE);
            detailVoltageTV.setVisibility(View.VISIBLE);
            detailCapacityTV.setVisibility(View.VISIBLE);
            detailCurrentTV.setVisibility(View.VISIBLE);
            detailTempTV.setVisibility(View.VISIBLE);
            detailBatresTV.setVisibility(View.VISIBLE);
            // A slot in standby shows "----" in place of a type.
            if (batteryInfo.getStatus()[bid].equals(getString(R.string.standby))) {
                detailTypeTV.setText("----");
            } else {
                detailTypeTV.setText(batteryInfo.getType()[bid]);
            }
            detailModeTv.setText(batteryInfo.getMode()[bid]);
            detailTimeTV.setText(batteryInfo.getTime()[bid]);
            detailStatusTV.setText(batteryInfo.getStatus()[bid]);
            detailVoltageTV.setText(batteryInfo.getVoltage()[bid]);
            detailCapacityTV.setText(batteryInfo.getCapacity()[bid]);
            detailCurrentTV.setText(batteryInfo.getCurrent()[bid]);
            detailTempTV.setText(batteryInfo.getTemp()[bid]);
            detailBatresTV.setText(batteryInfo.getInternal()[bid]);
            // The mode may be null, so it is tested before the comparison; the cycle count is
            // shown only in CYCLE mode.
            if (batteryInfo.getMode()[bid] != null && batteryInfo.getMode()[bid].equals("CYCLE")) {
                detailCountTv.setVisibility(View.VISIBLE);
                countTitle.setVisibility(View.VISIBLE);
                detailCountTv.setText(batteryInfo.getCount()[bid]);
            } else {
                detailCountTv.setVisibility(View.INVISIBLE);
                countTitle.setVisibility(View.INVISIBLE);
            }
            if (batteryInfo.getStatus()[bid].equals(getString(R.string.standby))) {
                if (batteryInfo.getType()[bid].equals("LiIon")) {
                    detailTypeTV.setText("----");
                }
            }
        }
        // Runs even under notData. For example, bid 2 with "0.1V" gets the empty-slot image, and
        // the position label keeps its old text.
        if (isShow(batteryInfo.getVoltage()[bid])) {
            batteryIcons[bid].setBackgroundResource(R.drawable.detailbatteryaa0);
            batteryPositionTv.setText("#" + (bid + 1));
        } else {
            batteryIcons[bid].setBackgroundResource(R.drawable.detailbatterybg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both loops and zeroes every stored curve. With index 100, the flag reset skips
        // only a slot numbered 100. Pending messages, including retry checks, are then dropped
        // before the page unregisters from Config.
        handler.removeCallbacks(refreshValues);
        handler.removeCallbacks(refreshChart);
        resetCurves(100);
        handler.removeCallbacksAndMessages(null);
        Config.isDetailPage = false;
        Config.detailHandler = null;
    }

    // Clears all stored curves and resets the fetch flags of every slot except the given one
    private void resetCurves(int index) {
        // Loops over the slots by the length of Config.isFirstgetVoltage, so voltageArray,
        // isFirstgetVoltage and needgetVoltage must each have at least that many rows.
        for (int j = 0; j < Config.isFirstgetVoltage.length; j++) {
            for (int i = 0; i < Config.voltageArray[j].length; i++) {
                Config.voltageArray[j][i] = 0;
            }
            // Curve data is cleared for every slot, but the excluded slot keeps its fetch flags.
            if (j != index) {
                Config.isFirstgetVoltage[j] = true;
                Config.needgetVoltage[j] = false;
            }
        }
    }

    /**
     * Removes every "V", parses the rest and returns true only above 0.2. For example, "3.65V"
     * gives true, while "0.2V" gives false. Null or unparseable text throws inside the try and
     * gives false.
     */
    private boolean isShow(String voltage) {
        boolean flag = false;
        try {
            float v = Float.valueOf(voltage.replace("V", ""));
            if (v > 0.2) {
                flag = true;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Writes a file named from the slot number, mode and curve label into the app's external "csv"
     * directory. It holds seven label/value rows, a column header row, then one time/voltage row
     * per sample.
     */
    private File createExcel(int id) {
        String excelName = String.format(getString(R.string.slot) + (id + 1) + "_" + batteryInfo.getMode()[id] + "_" + getString(R.string.Curvedata) + ".xls");
        File f1 = new File(getExternalFilesDir("csv"), excelName);
        ArrayList<ArrayList<String>> total = new ArrayList<>();
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        // Stays empty when the first sample is zero, leaving the Voltage row blank.
        String voltage = "";
        // Every sample up to the first empty one is written, and the last of them gives the final
        // voltage.
        for (int i = 0, length = Config.voltageArray[id].length; i < length; i++) {
            if (Config.voltageArray[id][i] == 0) {
                break;
            }
            voltage = Tools.voltageFormat(Config.voltageArray[id][i]);
            ArrayList<String> datainfo = new ArrayList<>();
            // Elapsed time is interval × index in whole seconds, truncated by integer division.
            // For example, a 1500 ms interval at i = 1 gives 1 s.
            datainfo.add(Tools.secToTime1(Config.curveInterval[id] * i / 1000));
            datainfo.add(Tools.voltageFormat(Config.voltageArray[id][i]));
            data.add(datainfo);
        }
        ArrayList<String> date = new ArrayList<>();
        date.add(getString(R.string.date));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        date.add(sdf.format(new Date()));
        ArrayList<String> channel = new ArrayList<>();
        channel.add(getString(R.string.Battery_slot));
        channel.add(id + 1 + "");
        ArrayList<String> type = new ArrayList<>();
        type.add(getString(R.string.Battery_type));
        type.add(batteryInfo.getType()[id]);
        ArrayList<String> mode = new ArrayList<>();
        mode.add(getString(R.string.Operation_mode));
        mode.add(batteryInfo.getMode()[id]);
        ArrayList<String> Voltage = new ArrayList<>();
        Voltage.add(getString(R.string.Voltage));
        Voltage.add(voltage);
        ArrayList<String> Temperature = new ArrayList<>();
        Temperature.add(getString(R.string.Temperature));
        Temperature.add(batteryInfo.getTemp()[id]);
        ArrayList<String> Capacity = new ArrayList<>();
        Capacity.add(getString(R.string.Capacity));
        Capacity.add(batteryInfo.getCapacity()[id]);
        ArrayList<String> time = new ArrayList<>();
        time.add(getString(R.string.Total));
        time.add(getString(R.string.Voltage));
        total.add(date);
        total.add(channel);
        total.add(type);
        total.add(mode);
        total.add(Voltage);
        total.add(Temperature);
        total.add(Capacity);
        total.add(time);
        for (int i = 0, length = data.size(); i < length; i++) {
            total.add(data.get(i));
        }
        ExcelUtil.writeObjListToExcel(total, f1.getAbsolutePath(), getApplication());
        return f1;
    }

    /**
     * Closes the loading dialog whether or not a file is given. FileProvider resolves the
     * authority packageName + ".fileprovider", which must match a provider that covers the "csv"
     * files directory, or getUriForFile throws.
     */
    private void shareFile(File f1, String type) {
        Tip.closeLoadDialog();
        if (f1 != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri shareFileUri = FileProvider.getUriForFile(getApplication(), getPackageName() + ".fileprovider", f1);
            intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            intent.setType(type);
            startActivity(intent);
        }
    }


}
