/*
 * Shows and edits the device's basic settings (temperature unit, beep, screensaver, display,
 * cooling fan and input value), which are kept in the shared Config.basicDataInfo, and sends them
 * as 20-byte packets through Config.getBleThread. initView registers with EventBus and initData
 * fills the views; after that, refresh events re-read Config into the views until onDestroy
 * unregisters. Some edits go straight into Config.basicDataInfo, and save packs the current view
 * values into a packet sent on a new thread. Each restore action sends a header-only packet the
 * same way, after a confirm dialog.
 */
package com.dorbero.mc3000.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.dorbero.mc3000.base.BaseFragment;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.event.EventNotifyRefreshBasicData;
import com.dorbero.mc3000.event.EventNotifyRefreshSettingFragment;
import com.dorbero.mc3000.event.EventNotifyRefreshVerInfo;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.tools.MyApp;
import com.dorbero.mc3000.utils.DeviceUtil;
import com.dorbero.mc3000.utils.StaticUtil;
import com.dorbero.mc3000.widget.UpDownChooseView;
import com.dorbero.mc3000.widget.UpDownChooseView1;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.tv_firmware_ver)
    TextView tvFirmwareVer;
    @BindView(R.id.tv_soft_ver)
    TextView tvHardwareVer;
    @BindView(R.id.tv_app_ver)
    TextView tvAppVer;
    @BindView(R.id.tv_temp_unit)
    TextView tv_temp_unit;
    @BindView(R.id.tv_system_beep)
    TextView tv_system_beep;
    @BindView(R.id.tv_screensaver)
    TextView tv_screensaver;
    @BindView(R.id.switch_screensaver)
    SwitchCompat switch_screensaver;
    @BindView(R.id.switch_system_beep)
    SwitchCompat switch_system_beep;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.choose_input)
    UpDownChooseView choose_input;

    @BindView(R.id.choose_cooling_fan)
    UpDownChooseView1 choose_cooling_fan;//风扇
    @BindView(R.id.choose_display)
    UpDownChooseView1 choose_display;//显示主级还是从级

    /**
     * Arguments are set to null, so the fragment takes everything from Config rather than from a
     * bundle.
     */
    public static Fragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * True while the unit is Celsius (temp_unit 0). It picks which cooling-fan list is shown and
     * which row the unit dialog preselects. setViewData, save and the unit dialog all update it.
     */
    private boolean curTempUnit = true;

    @Override
    protected void initView() {
        // The @Subscribe methods below run on the posting thread, EventBus's default, and touch
        // views. Events must therefore be posted from the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        tvAppVer.setText("V" + StaticUtil.getVersion(getActivity()));
        switch_screensaver.setOnCheckedChangeListener((compoundButton, b) -> {
            // isPressed limits this to the user's touches, so setChecked calls from setViewData
            // don't run it; setViewData sets the label itself.
            if (compoundButton.isPressed()) {
                tv_screensaver.setText(b ? R.string.switch_on : R.string.switch_off);
            }
        });
        switch_system_beep.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                tv_system_beep.setText(b ? R.string.switch_on : R.string.switch_off);
            }
        });
    }

    @Override
    protected void initData() {
        // An input of 0 is taken as no settings received yet: every field is zeroed and input
        // becomes 11000, which the input chooser shows as 11.0.
        if (Config.basicDataInfo.input == 0) {
            Config.basicDataInfo.temp_unit = 0;
            Config.basicDataInfo.system_beep = 0;
            Config.basicDataInfo.display = 0;
            Config.basicDataInfo.screensaver = 0;
            Config.basicDataInfo.cooling_fan = 0;
            Config.basicDataInfo.input = 11000;
        }
        initChooseView();
        setViewData();
    }


    private void initChooseView() {
        initChooseInput();
        initChooseDisplay();
        initChooseCoolingFan();
    }

    /**
     * Input is stored in thousandths and shown with one decimal, so 11500 becomes 11.5.
     * Locale.ENGLISH keeps a dot so Float.valueOf can parse the text. The chooser runs from 10 to
     * 12 in steps of 0.1.
     */
    private void initChooseInput() {
        choose_input.isShowOff(false)
                .showDigit("1")
                .setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.1f", Config.basicDataInfo.input / 1000f)))
                .setDefaultMinValue(10f)
                .setDefaultMaxValue(12f)
                .setDefaultStep(0.1f);
    }

    private void initChooseDisplay() {
        // The display index is bounded to the list positions 0 through size-1.
        List<String> list = Arrays.asList(Constant.display);
        choose_display
                .setList(list)
                .setDefault(Config.basicDataInfo.display)
                .setDefaultMinValue(0)
                .setDefaultMaxValue(list.size() - 1)
                .setDefaultStep(1);
    }

    private void initChooseCoolingFan() {
        // Rebuilt whenever the unit changes, because the fan choices come in a Celsius and a
        // Fahrenheit list. The stored cooling_fan index is reused as the default on the new list.
        List<String> list = Arrays.asList(curTempUnit ? Constant.cooling_fan_celsius : Constant.cooling_fan_fahrenheit);
        if (list == null) return;
        choose_cooling_fan
                .setList(list)
                .setDefault(Config.basicDataInfo.cooling_fan)
                .setDefaultMinValue(0)
                .setDefaultMaxValue(list.size() - 1)
                .setDefaultStep(1)
                .setOnUpDownSelectListener(new UpDownChooseView1.OnUpDownSelectListener() {
                    @Override
                    public void onUpDown(float v) {
                        // Only values that are a valid list position are stored, truncated to an
                        // int index. The fan level reaches Config at once, before save.
                        if (list.size() > v) {
                            Config.basicDataInfo.cooling_fan = (int) v;
                        }
                    }
                });
    }

    @Subscribe
    public void refreshVerInfoData(EventNotifyRefreshVerInfo event) {
        // An empty version string leaves the earlier text in place.
        if (!TextUtils.isEmpty(Config.firmwareVer))
            tvFirmwareVer.setText("V" + Config.firmwareVer);
        if (!TextUtils.isEmpty(Config.hardwareVer))
            tvHardwareVer.setText("V" + Config.hardwareVer);
    }


    @Subscribe
    public void refreshBasicData(EventNotifyRefreshBasicData event) {
        setViewData();
    }

    @Subscribe
    public void refreshData(EventNotifyRefreshSettingFragment event) {
        // Save looks enabled (btn_style) only while connected and while StaticUtil.isWorkingTip
        // returns false; otherwise it is gray. The click is gated separately in onViewClicked.
        tv_save.setBackgroundResource(Config.isConnect && !StaticUtil.isWorkingTip(getActivity(),false) ? R.drawable.btn_style : R.drawable.bg_btn_gray_normal);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void restoreFactory() {
        // Only the two header bytes are set and the rest stay zero. The checksum sums every byte
        // before data[19] is written, so 0x0F + 0x65 = 116 goes into data[19].
        byte[] data = new byte[20];
        data[0] = 0x0F;
        data[1] = 0x65;
        int sum = 0;
        for (byte b : data)
            sum = sum + b;
        data[19] = (byte) (sum % 256);
        // The message is sent from a new thread with what set to RESTORE_FACTORY. Any exception
        // from getting the thread or sending is swallowed, so the screen shows nothing on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message ms = new Message();
                ms.what = Config.RESTORE_FACTORY;
                ms.obj = data;
                try {
                    Config.getBleThread(MyApp.getInstance())
                            .sendMessage(ms);
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    private void restoreCalibrationData() {
        // Same layout as restoreFactory with a different second byte, so 0x0F + 0x66 = 117 lands
        // in data[19].
        byte[] data = new byte[20];
        data[0] = 0x0F;
        data[1] = 0x66;
        int sum = 0;
        for (byte b : data)
            sum = sum + b;
        data[19] = (byte) (sum % 256);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message ms = new Message();
                ms.what = Config.RESTORE_CALIBRATION_DATA;
                ms.obj = data;
                try {
                    Config.getBleThread(MyApp.getInstance())
                            .sendMessage(ms);
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Only the OK button sends the restore packet; cancel just closes the dialog.
     */
    private void showDialog(boolean isRestoreFactory) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt)
                .setMessage(isRestoreFactory ? R.string.sure_restore_factory : R.string.sure_restore_calibration_data)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    if (isRestoreFactory) restoreFactory();
                    else restoreCalibrationData();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.cancel, null);
        alertDialog.create().show();
    }

    @OnClick({R.id.tv_save, R.id.rl_temp_unit,R.id.rl_service_agreement, R.id.rl_privacy_policy, R.id.rl_restore_factory, R.id.rl_restore_calibration_data})
    public void onViewClicked(View view) {
        // Every click, the agreement and privacy links included, stops here when
        // StaticUtil.isNeedOfflineTip returns true.
        if(StaticUtil.isNeedOfflineTip(getActivity())) return;
        switch (view.getId()) {
            case R.id.rl_service_agreement:
                Intent intent0 = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity reads isAgreement to choose the service agreement (true) or the
                // privacy policy (false).
                intent0.putExtra("isAgreement", true);
                getActivity().startActivity(intent0);
                break;
            case R.id.rl_privacy_policy:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("isAgreement", false);
                getActivity().startActivity(intent1);
                break;
            case R.id.rl_restore_factory:
                // Restore and save clicks are dropped while StaticUtil.isWorkingTip returns true.
                if (StaticUtil.isWorkingTip(getActivity(), true))
                    return;
                showDialog(true);
                break;
            case R.id.rl_restore_calibration_data:
                if (StaticUtil.isWorkingTip(getActivity(), true))
                    return;
                showDialog(false);
                break;
            case R.id.tv_save:
                if (StaticUtil.isWorkingTip(getActivity(), true))
                    return;
                save();
                break;
            case R.id.rl_temp_unit:
                dialog(DeviceUtil.getTempUnit(getActivity()), R.string.temp_unit, tv_temp_unit);
                break;
        }
    }

    public void dialog(List<String> s_arr, int title, TextView view) {
        // Picks the row to preselect. With no tag yet, it uses the index of the label's current
        // text in s_arr, or 0 if the text isn't found. After a pick, the tag holds the chosen
        // index and getTag reads it back.
        if (view.getTag() == null && view.getText() != null) {
            int check = 0;
            String curStr = view.getText().toString();
            for (int i = 0; i < s_arr.size(); i++) {
                if (s_arr.get(i).equals(curStr)) {
                    check = i;
                    break;
                }
            }
            dialog(s_arr, title, check, view);
        } else dialog(s_arr, title, getTag(view), view);
    }

    private void dialog(List<String> s_arr, int title, int checked, TextView view) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, s_arr);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setSingleChoiceItems(adapter, !curTempUnit ? 1 : 0, (dialog, which) -> {
                    // The tag keeps the index for the next opening. For the unit label, the choice
                    // goes into Config.basicDataInfo.temp_unit at once and the fan list is rebuilt
                    // for the new unit; the device receives it only on save.
                    view.setTag(which);
                    view.setText(s_arr.get(which));
                    if (view.getId() == R.id.tv_temp_unit) {
                        Config.basicDataInfo.temp_unit = which;
                        curTempUnit = Config.basicDataInfo.temp_unit == 0;
                        initChooseCoolingFan();
                    }
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel, null);
        alertDialog.create().show();
    }

    private int getTag(TextView view) {
        // A missing or empty tag means index 0. Otherwise the tag's text is parsed as an int,
        // which throws for non-numeric tags.
        if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) return 0;
        return Integer.valueOf(String.valueOf(view.getTag()));
    }


    private void save() {
        // Layout: two header bytes, then temp unit, beep (1/0), display index, screensaver (1/0)
        // and fan index. The input, in thousandths, is split big-endian into data[7] and data[8],
        // and bytes 9 to 18 stay zero.
        byte[] data = new byte[20];
        data[0] = 0x0F;
        data[1] = 0x63;
        data[2] = (byte) Config.basicDataInfo.temp_unit;
        data[3] = (byte) (switch_system_beep.isChecked() ? 1 : 0);
        data[4] = (byte) choose_display.getCurValue();
        data[5] = (byte) (switch_screensaver.isChecked() ? 1 : 0);
        data[6] = (byte) choose_cooling_fan.getCurValue();
        // For an input of 11.5, 11500 / 256 = 44 is the high byte and 11500 % 256 = 236 the low
        // byte, which is stored as the signed byte -20.
        data[7] = (byte) ((int) (changeFloat(choose_input.getCurValue()) * 1000) / 256);
        data[8] = (byte) ((int) (changeFloat(choose_input.getCurValue()) * 1000) % 256);
        int sum = 0;
        // The checksum adds signed byte values, so bytes above 127 count as negative. The
        // remainder keeps its sign and the byte cast wraps it. With only the header 0x0F, 0x63 the
        // sum would be 114.
        for (byte b : data)
            sum = sum + b;
        data[19] = (byte) (sum % 256);
        // Unlike the restore packets, an exception here is not caught inside the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message ms = new Message();
                ms.what = Config.SET_BASIC_DATA;
                ms.obj = data;
                Config.getBleThread(MyApp.getInstance()).sendMessage(ms);
            }
        }).start();
        // After sending, beep and screensaver are copied into Config from the packet and isCelsius
        // follows temp_unit. Later refreshes and the fan list then match what was sent.
        Config.basicDataInfo. system_beep=data[3];
        Config.basicDataInfo.  screensaver=data[5];
        Config.isCelsius = Config.basicDataInfo.temp_unit == 0;
        curTempUnit = Config.isCelsius;
    }

    private void setViewData() {
        // temp_unit indexes Constant.temp_unit directly, so it must be a valid index into that
        // array.
        tv_temp_unit.setText(Constant.temp_unit[Config.basicDataInfo.temp_unit]);
        Config.isCelsius = Config.basicDataInfo.temp_unit == 0;
        curTempUnit = Config.isCelsius;
        switch_system_beep.setChecked(Config.basicDataInfo.system_beep == 1);
        tv_system_beep.setText(Config.basicDataInfo.system_beep == 1 ? R.string.switch_on : R.string.switch_off);
        switch_screensaver.setChecked(Config.basicDataInfo.screensaver == 1);
        tv_screensaver.setText(Config.basicDataInfo.screensaver == 1 ? R.string.switch_on : R.string.switch_off);
        choose_input.setDefault(Float.valueOf(String.format(Locale.ENGLISH, "%.1f", Config.basicDataInfo.input / 1000f)));
        // Rebuilding the fan chooser here picks the list for the unit just read.
        initChooseCoolingFan();
        choose_display.setDefault(Config.basicDataInfo.display);
    }

    private float changeFloat(String value) {
        // Null, empty or the localized off text count as 0. Any other text goes through
        // StaticUtil.dot before Float.parseFloat, which throws on text it can't parse.
        if (value == null || value.equals("") || value.equals(getString(R.string.off))) {
            return 0f;
        }
        return Float.parseFloat(StaticUtil.dot(value));
    }
}
