/*
 * Shows live readings for four charger slots and drives the Bluetooth LE scan and connect flow
 * that feeds them. initData publishes mHandler as Config.homeHandler and starts the BLE thread;
 * both the BLE thread and the scan callbacks post their results to that handler. Data moves
 * through the static Config fields: the BLE thread fills Config.batteryInfo, and GET_ALL_DATA or
 * OK_DATA messages make updateData copy it into the views, then call showData and showLed. Scans
 * write the chosen device into Config.mc3000s and send BLE_SYNC to the BLE thread.
 * LISTENER_SUCCESS then requests version and basic data, and NOT_FOUND_DEV and SCAN form a retry
 * loop until Config.isConnect is true.
 */
package com.dorbero.mc3000.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dorbero.mc3000.base.BaseFragment;
import com.dorbero.mc3000.broadcast.actions.BatteryInfo;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.event.EventNotifyRefreshBasicData;
import com.dorbero.mc3000.event.EventNotifyRefreshHome;
import com.dorbero.mc3000.event.EventNotifyRefreshVerInfo;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.tools.CustomClipLoading;
import com.dorbero.mc3000.tools.MyApp;
import com.dorbero.mc3000.utils.FastBleUtil;
import com.dorbero.mc3000.utils.Preferences;
import com.dorbero.mc3000.utils.StaticUtil;
import com.dorbero.mc3000.utils.Tip;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {

	/**
	 * Each reading has four views whose suffix 1 to 4 names the slot. Suffix k shows element k-1
	 * of the matching BatteryInfo array getter.
	 */
	@BindView(R.id.type1_tv)
	TextView type1_tv;
	@BindView(R.id.type2_tv)
	TextView type2_tv;
	@BindView(R.id.type3_tv)
	TextView type3_tv;
	@BindView(R.id.type4_tv)
	TextView type4_tv;
	@BindView(R.id.mode1_tv)
	TextView mode1_tv;
	@BindView(R.id.mode2_tv)
	TextView mode2_tv;
	@BindView(R.id.mode3_tv)
	TextView mode3_tv;
	@BindView(R.id.mode4_tv)
	TextView mode4_tv;
	@BindView(R.id.status1_tv)
	TextView status1_tv;
	@BindView(R.id.status2_tv)
	TextView status2_tv;
	@BindView(R.id.status3_tv)
	TextView status3_tv;
	@BindView(R.id.status4_tv)
	TextView status4_tv;
	@BindView(R.id.capacity1_tv)
	TextView capacity1_tv;
	@BindView(R.id.capacity2_tv)
	TextView capacity2_tv;
	@BindView(R.id.capacity3_tv)
	TextView capacity3_tv;
	@BindView(R.id.capacity4_tv)
	TextView capacity4_tv;
	@BindView(R.id.voltage1_tv)
	TextView voltage1_tv;
	@BindView(R.id.voltage2_tv)
	TextView voltage2_tv;
	@BindView(R.id.voltage3_tv)
	TextView voltage3_tv;
	@BindView(R.id.voltage4_tv)
	TextView voltage4_tv;
	@BindView(R.id.current1_tv)
	TextView current1_tv;
	@BindView(R.id.current2_tv)
	TextView current2_tv;
	@BindView(R.id.current3_tv)
	TextView current3_tv;
	@BindView(R.id.current4_tv)
	TextView current4_tv;
	@BindView(R.id.time1_tv)
	TextView time1_tv;
	@BindView(R.id.time2_tv)
	TextView time2_tv;
	@BindView(R.id.time3_tv)
	TextView time3_tv;
	@BindView(R.id.time4_tv)
	TextView time4_tv;
	@BindView(R.id.temp1_tv)
	TextView temp1_tv;
	@BindView(R.id.temp2_tv)
	TextView temp2_tv;
	@BindView(R.id.temp3_tv)
	TextView temp3_tv;
	@BindView(R.id.temp4_tv)
	TextView temp4_tv;
	@BindView(R.id.stop_charg1)
	TextView stop_charg1;
	/**
	 * The layout numbers the battery buttons from 0 and the fields number them from 1, so
	 * battery0_btn is slot 1's button.
	 */
	@BindView(R.id.battery0_btn)
	TextView battery1_btn;
	@BindView(R.id.stop_charg2)
	TextView stop_charg2;
	@BindView(R.id.battery1_btn)
	TextView battery2_btn;
	@BindView(R.id.stop_charg3)
	TextView stop_charg3;
	@BindView(R.id.battery2_btn)
	TextView battery3_btn;
	@BindView(R.id.stop_charg4)
	TextView stop_charg4;
	@BindView(R.id.battery3_btn)
	TextView battery4_btn;
	@BindView(R.id.battery1bg_iv)
	CustomClipLoading battery1bg_iv;
	@BindView(R.id.battery2bg_iv)
	CustomClipLoading battery2bg_iv;
	@BindView(R.id.battery3bg_iv)
	CustomClipLoading battery3bg_iv;
	@BindView(R.id.battery4bg_iv)
	CustomClipLoading battery4bg_iv;
    @BindView(R.id.main_detail_btn)
    Button main_detail_btn;
	@BindView(R.id.ble_iv)
	ImageView ble_iv;
	@BindView(R.id.search_iv)
	ImageView search_iv;
	@BindView(R.id.iv_led1)
	ImageView iv_led1;
	@BindView(R.id.iv_led2)
	ImageView iv_led2;
	@BindView(R.id.iv_led3)
	ImageView iv_led3;
	@BindView(R.id.iv_led4)
	ImageView iv_led4;
	@BindView(R.id.stop_chargAll)
	TextView stop_chargAll;

	/**
	 * Holds the status string each slot had on the previous updateData call. A slot's clip
	 * animation only follows its status once the same status has arrived twice in a row.
	 */
	private String[] lastValue = new String[4];
	/**
	 * Both scan callbacks share this flag. onScanStarted clears it, a match with the saved MAC
	 * sets it, and onScanFinished reads it to skip the not-found handling.
	 */
	private boolean isScanSuccess = false;
	/**
	 * Holds the MAC saved under Constant.CONNECT_DEVICE. It is reloaded before each permission
	 * request and each scan, so a device saved elsewhere is picked up without restarting the
	 * fragment.
	 */
	private String lastDevice;
	/**
	 * This is true for a scan started by startScan and false for the automatic scan().
	 * NOT_FOUND_DEV shows its toast only when it is true, so background retries stay silent.
	 */
	private boolean isUserScan;

	public static Fragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		// No arguments are used, so null is stored.
		fragment.setArguments(null);
		return fragment;
	}

	@Override
	protected void initView() {
		// The guard prevents a second register if initView runs again, because EventBus rejects
		// registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initData() {
		// This assignment must come before any scan. The scan callbacks post through
		// Config.homeHandler, and the BLE thread reports to it.
		Config.homeHandler = mHandler;
		Config.getBleThread(MyApp.getInstance());
		// Starts the first user scan right away, on the same path as the search button.
		initPermission();
	}

	/**
	 * Has an empty body, so EventNotifyRefreshHome posts reach this fragment but change nothing on
	 * screen.
	 */
	@Subscribe
	public void refreshData(EventNotifyRefreshHome notify) {
	}

	/**
	 * Each slot's stop and battery buttons share one case. The command is sent only when online
	 * and when StaticUtil reports that slot as working. An idle slot's battery button opens that
	 * slot's programs instead.
	 */
	@OnClick({R.id.stop_charg1, R.id.battery0_btn, R.id.stop_charg2, R.id.battery1_btn, R.id.stop_charg3,
			R.id.battery2_btn, R.id.stop_charg4, R.id.battery3_btn, R.id.main_detail_btn, R.id.search_iv, R.id.stop_chargAll})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.stop_charg1:
		case R.id.battery0_btn:
		    if (StaticUtil.isNeedOfflineTip(getActivity())) {
		        return;
		    }
		    if (StaticUtil.isFlagWorking(0)) {
                // stopCharge takes a bit mask with one bit per slot. Slot 1 is 1, slot 2 is 2,
                // slot 3 is 4 and slot 4 is 8, and the stop-all button sends 15, which is 1|2|4|8.
                // isFlagWorking and the mask use a 0-based slot index, while startProgramActivity
                // gets the 1-based slot number as text.
                stopCharge(1);
            } else if (view.getId() == R.id.battery0_btn) {
                startProgramActivity("1");
            }
			break;
		case R.id.stop_charg2:
		case R.id.battery1_btn:
		    if (StaticUtil.isNeedOfflineTip(getActivity())) {
		        return;
		    }
		    if (StaticUtil.isFlagWorking(1)) {
                stopCharge(2);
            } else if (view.getId() == R.id.battery1_btn) {
                startProgramActivity("2");
            }
			break;
		case R.id.stop_charg3:
		case R.id.battery2_btn:
		    if (StaticUtil.isNeedOfflineTip(getActivity())) {
		        return;
		    }
		    if (StaticUtil.isFlagWorking(2)) {
                // The third slot's bit is 4, not 3.
                stopCharge(4);
            } else if (view.getId() == R.id.battery2_btn) {
                startProgramActivity("3");
            }
			break;
		case R.id.stop_charg4:
		case R.id.battery3_btn:
		    if (StaticUtil.isNeedOfflineTip(getActivity())) {
		        return;
		    }
		    if (StaticUtil.isFlagWorking(3)) {
                stopCharge(8);
            } else if (view.getId() == R.id.battery3_btn) {
                startProgramActivity("4");
            }
			break;
		case R.id.stop_chargAll:
			// Offline, the tip shows and nothing is sent. There is no working check.
			if (StaticUtil.isNeedOfflineTip(getActivity())) {
				return;
			}
			stopCharge(15);
			break;
        case R.id.search_iv:
            // A zero delay still posts the call to the handler's queue, so the permission request
            // starts after this click handler has returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPermission();
                }
            }, 0);
            break;
		case R.id.main_detail_btn:
		    if (StaticUtil.isNeedOfflineTip(getActivity())) {
		        return;
		    }
            startActivity(new Intent(getActivity(), DetailActivity.class));
			break;
		}
	}

	/**
	 * charg_num is the 1-based slot number as a string, "1" to "4", and ProgramActivity reads it
	 * from the "charg_num" extra.
	 */
	private void startProgramActivity(String charg_num) {
		Intent i = new Intent(getActivity(), ProgramActivity.class);
		i.putExtra("charg_num", charg_num);
		startActivity(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued SCAN retries and posted runnables so none run against the destroyed
		// fragment.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// This is paired with the guarded register in initView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 更新状态信息
	 */
	private void updateData() {
		// Reads the shared snapshot that the BLE thread fills. A null snapshot means no data has
		// arrived yet, so nothing is drawn.
		BatteryInfo batteryInfo = Config.batteryInfo;
		if (batteryInfo == null)
			return;
		// A null type1_tv means the views are not bound. This can happen because messages queued
		// on mHandler may still arrive after the view is gone.
		if (type1_tv == null)
			return;
		//--------------------------------------------------------------------------------------------------------------------描述符	
		type1_tv.setText(batteryInfo.getType()[0]);
		type2_tv.setText(batteryInfo.getType()[1]);
		type3_tv.setText(batteryInfo.getType()[2]);
		type4_tv.setText(batteryInfo.getType()[3]);
		//--------------------------------------------------------------------------------------------------------------------模式
		mode1_tv.setText(batteryInfo.getMode()[0]);
		mode2_tv.setText(batteryInfo.getMode()[1]);
		mode3_tv.setText(batteryInfo.getMode()[2]);
		mode4_tv.setText(batteryInfo.getMode()[3]);
		//--------------------------------------------------------------------------------------------------------------------状态
		status1_tv.setText(batteryInfo.getStatus()[0]);
		status2_tv.setText(batteryInfo.getStatus()[1]);
		status3_tv.setText(batteryInfo.getStatus()[2]);
		status4_tv.setText(batteryInfo.getStatus()[3]);
		//--------------------------------------------------------------------------------------------------------------------容量
		capacity1_tv.setText(batteryInfo.getCapacity()[0]);
		capacity2_tv.setText(batteryInfo.getCapacity()[1]);
		capacity3_tv.setText(batteryInfo.getCapacity()[2]);
		capacity4_tv.setText(batteryInfo.getCapacity()[3]);
		//--------------------------------------------------------------------------------------------------------------------电压
		voltage1_tv.setText(batteryInfo.getVoltage()[0]);
		voltage2_tv.setText(batteryInfo.getVoltage()[1]);
		voltage3_tv.setText(batteryInfo.getVoltage()[2]);
		voltage4_tv.setText(batteryInfo.getVoltage()[3]);
		//--------------------------------------------------------------------------------------------------------------------电流
		current1_tv.setText(batteryInfo.getCurrent()[0]);
		current2_tv.setText(batteryInfo.getCurrent()[1]);
		current3_tv.setText(batteryInfo.getCurrent()[2]);
		current4_tv.setText(batteryInfo.getCurrent()[3]);
		//--------------------------------------------------------------------------------------------------------------------时间
		time1_tv.setText(batteryInfo.getTime()[0]);
		time2_tv.setText(batteryInfo.getTime()[1]);
		time3_tv.setText(batteryInfo.getTime()[2]);
		time4_tv.setText(batteryInfo.getTime()[3]);
		//--------------------------------------------------------------------------------------------------------------------温度
		temp1_tv.setText(batteryInfo.getTemp()[0]);
		temp2_tv.setText(batteryInfo.getTemp()[1]);
		temp3_tv.setText(batteryInfo.getTemp()[2]);
		temp4_tv.setText(batteryInfo.getTemp()[3]);
		//--------------------------------------------------------------------------------------------------------------------标志图片
		String status1 = batteryInfo.getStatus()[0];
		if (status1 != null && !status1.isEmpty()) {
		    if (status1.equals(lastValue[0])) {
		        // Statuses are compared with localized string resources, so they match only if the
		        // BLE thread fills getStatus() from the same resources.
		        if (status1.equals(getString(R.string.standby))) {
		            battery1bg_iv.init();
		            battery1bg_iv.setVisibility(View.INVISIBLE);
		            // A standby slot overwrites the type, capacity and time just set above with
		            // placeholder text.
		            type1_tv.setText("----");
		            capacity1_tv.setText("0mAh");
                    time1_tv.setText("00:00");
		        } else if (status1.equals(getString(R.string.charge))) {
		            battery1bg_iv.start();
		            battery1bg_iv.setVisibility(View.VISIBLE);
		        } else if (status1.equals(getString(R.string.discharge))) {
		            battery1bg_iv.discharge();
		            battery1bg_iv.setVisibility(View.VISIBLE);
		        } else if (status1.equals(getString(R.string.pause))) {
                    battery1bg_iv.stop();
		            battery1bg_iv.setVisibility(View.VISIBLE);
                } else if (status1.equals(getString(R.string.completed))) {
		            battery1bg_iv.setVisibility(View.VISIBLE);
                    battery1bg_iv.complete();
                    // The background is set after complete(). The change branch below clears it
                    // with resource 0, so the completed image disappears on the next status
                    // change.
                    battery1bg_iv.setBackgroundResource(R.drawable.battery_5);
                } else {
		            // Any status that matches none of the known strings is treated like standby
		            // for the clip but keeps its text fields.
		            battery1bg_iv.init();
		            battery1bg_iv.setVisibility(View.INVISIBLE);
                }
            } else {
                battery1bg_iv.init();
                battery1bg_iv.setVisibility(View.INVISIBLE);
                battery1bg_iv.setBackgroundResource(0);
            }
			// Stored only for a non-empty status, so a gap in the data does not count as a change.
			lastValue[0] = status1;
		}
		// Slots 2 to 4 repeat the slot 1 logic with array indices 1 to 3.
		String status2 = batteryInfo.getStatus()[1];
		if (status2 != null && !status2.isEmpty()) {
			if (status2.equals(lastValue[1])) {
				if (status2.equals(getString(R.string.standby))) {
					battery2bg_iv.init();
					battery2bg_iv.setVisibility(View.INVISIBLE);
					type2_tv.setText("----");
					capacity2_tv.setText("0mAh");
					time2_tv.setText("00:00");
				}else if (status2.equals(getString(R.string.charge))){
					battery2bg_iv.start();
					battery2bg_iv.setVisibility(View.VISIBLE);
		        } else if (status2.equals(getString(R.string.discharge))) {
					battery2bg_iv.discharge();
					battery2bg_iv.setVisibility(View.VISIBLE);
		        } else if (status2.equals(getString(R.string.pause))) {
                    battery2bg_iv.stop();
		            battery2bg_iv.setVisibility(View.VISIBLE);
                } else if (status2.equals(getString(R.string.completed))) {
		            battery2bg_iv.setVisibility(View.VISIBLE);
                    battery2bg_iv.complete();
                    battery2bg_iv.setBackgroundResource(R.drawable.battery_5);
                } else {
                    battery2bg_iv.init();
                    battery2bg_iv.setVisibility(View.INVISIBLE);
                }
			}else{
			    battery2bg_iv.init();
			    battery2bg_iv.setVisibility(View.INVISIBLE);
			    battery2bg_iv.setBackgroundResource(0);
            }
			lastValue[1] = status2;
		}
		String status3 = batteryInfo.getStatus()[2];
		if (status3 != null && !status3.isEmpty()) {
			if (status3.equals(lastValue[2])) {
				if (status3.equals(getString(R.string.standby))) {
					battery3bg_iv.init();
					battery3bg_iv.setVisibility(View.INVISIBLE);
					type3_tv.setText("----");
					capacity3_tv.setText("0mAh");
					time3_tv.setText("00:00");
				}else if (status3.equals(getString(R.string.charge))){
					battery3bg_iv.start();
					battery3bg_iv.setVisibility(View.VISIBLE);
		        } else if (status3.equals(getString(R.string.discharge))){
					battery3bg_iv.discharge();
					battery3bg_iv.setVisibility(View.VISIBLE);
		        } else if (status3.equals(getString(R.string.pause))) {
                    battery3bg_iv.stop();
		            battery3bg_iv.setVisibility(View.VISIBLE);
                } else if (status3.equals(getString(R.string.completed))) {
		            battery3bg_iv.setVisibility(View.VISIBLE);
                    battery3bg_iv.complete();
                    battery3bg_iv.setBackgroundResource(R.drawable.battery_5);
                } else {
                    battery3bg_iv.init();
                    battery3bg_iv.setVisibility(View.INVISIBLE);
                }
			}else{
				battery3bg_iv.init();
				battery3bg_iv.setVisibility(View.INVISIBLE);
				battery3bg_iv.setBackgroundResource(0);
			}
			lastValue[2] = status3;
		}
		String status4 = batteryInfo.getStatus()[3];
		if (status4 != null && !status4.isEmpty()) {
			if (status4 != null && !status4.isEmpty()) {
				if (status4.equals(lastValue[3])) {
					if (status4.equals(getString(R.string.standby))) {
						battery4bg_iv.init();
						battery4bg_iv.setVisibility(View.INVISIBLE);
						type4_tv.setText("----");
						capacity4_tv.setText("0mAh");
						time4_tv.setText("00:00");
					}else if (status4.equals(getString(R.string.charge))){
						battery4bg_iv.start();
						battery4bg_iv.setVisibility(View.VISIBLE);
		            } else if (status4.equals(getString(R.string.discharge))) {
						battery4bg_iv.discharge();
						battery4bg_iv.setVisibility(View.VISIBLE);
		            } else if (status4.equals(getString(R.string.pause))) {
                        battery4bg_iv.stop();
		                battery4bg_iv.setVisibility(View.VISIBLE);
                    } else if (status4.equals(getString(R.string.completed))) {
		                battery4bg_iv.setVisibility(View.VISIBLE);
                        battery4bg_iv.complete();
                        battery4bg_iv.setBackgroundResource(R.drawable.battery_5);
                    } else {
                        battery4bg_iv.init();
                        battery4bg_iv.setVisibility(View.INVISIBLE);
                    }
				}else{
					battery4bg_iv.init();
					battery4bg_iv.setVisibility(View.INVISIBLE);
					battery4bg_iv.setBackgroundResource(0);
				}
			}
			lastValue[3] = status4;
		}

        // showData runs after the status logic, so its visibility choice wins. A slot whose
        // voltage is above 0.2 V gets its clip made visible again even when the status branch
        // above hid it.
        showData(batteryInfo);
		showLed(batteryInfo);
	}

	/**
	 * A new Message is built each time because a Message object cannot be queued twice. arg1
	 * carries the slot bit mask described in onViewClicked.
	 */
	private void stopCharge(int flag) {
		Message message = new Message();
		message.what = Config.STOP_CHARGE;
		message.arg1 = flag;
		Config.getBleThread(getActivity()).sendMessage(message);
	}

	/**
	 * Decides whether a slot holds a battery. The "V" suffix is stripped and the value must exceed
	 * 0.2. For example, "4.15V" gives 4.15 and shows the slot, and "0.00V" hides it. A null or
	 * unparsable string throws, the exception is caught, and the result is false, so the slot is
	 * hidden.
	 */
	private boolean isShow(String voltage) {
		boolean flag = false;
		try {
			// Float.valueOf returns a boxed Float, and the comparison with 0.2 unboxes it.
			flag = Float.valueOf(voltage.replace("V", "")) > 0.2;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Sets each slot's visibility from its voltage through isShow, and sets progress for the
	 * standby, error and completed statuses. Other statuses keep whatever progress the clip
	 * animation has.
	 */
	private void showData(BatteryInfo mBatteryInfo) {
		if (isShow(mBatteryInfo.getVoltage()[0])) {
			type1_tv.setVisibility(View.VISIBLE);
			mode1_tv.setVisibility(View.VISIBLE);
			status1_tv.setVisibility(View.VISIBLE);
			capacity1_tv.setVisibility(View.VISIBLE);
			voltage1_tv.setVisibility(View.VISIBLE);
			current1_tv.setVisibility(View.VISIBLE);
			time1_tv.setVisibility(View.VISIBLE);
			temp1_tv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery1bg_iv.setVisibility(View.VISIBLE);
			if (mBatteryInfo.getStatus()[0].equals(getString(R.string.standby)) || mBatteryInfo.getStatus()[0].equals(getString(R.string.Error))) {
				// isShow has already parsed this same string, so this parse cannot fail here.
				// Progress is (volts − 1.0) / 0.5. For example, 1.45 V gives 0.9, 1.2 V gives 0.4,
				// and 1.5 V gives exactly 1.0.
				battery1bg_iv.setProgress((Float.valueOf(mBatteryInfo.getVoltage()[0].replace("V", "")) - 1.0f) / 0.5);
			} else if (mBatteryInfo.getStatus()[0].equals(getString(R.string.completed))) {
				// A completed slot shows a full bar whatever its voltage.
				battery1bg_iv.setProgress(1.00d);
			}
		} else {
			type1_tv.setVisibility(View.INVISIBLE);
			mode1_tv.setVisibility(View.INVISIBLE);
			status1_tv.setVisibility(View.INVISIBLE);
			capacity1_tv.setVisibility(View.INVISIBLE);
			voltage1_tv.setVisibility(View.INVISIBLE);
			current1_tv.setVisibility(View.INVISIBLE);
			time1_tv.setVisibility(View.INVISIBLE);
			temp1_tv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery1bg_iv.setVisibility(View.INVISIBLE);
		}

		// The second, third and fourth blocks repeat slot 1 with array indices 1, 2 and 3. Only
		// the order of the visibility calls differs.
		if (isShow(mBatteryInfo.getVoltage()[1])) {
			type2_tv.setVisibility(View.VISIBLE);
			mode2_tv.setVisibility(View.VISIBLE);
			status2_tv.setVisibility(View.VISIBLE);
			capacity2_tv.setVisibility(View.VISIBLE);
			voltage2_tv.setVisibility(View.VISIBLE);
			time2_tv.setVisibility(View.VISIBLE);
			temp2_tv.setVisibility(View.VISIBLE);
			current2_tv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery2bg_iv.setVisibility(View.VISIBLE);
			if (mBatteryInfo.getStatus()[1].equals(getString(R.string.standby)) || mBatteryInfo.getStatus()[1].equals(getString(R.string.Error))) {
				battery2bg_iv.setProgress((Float.valueOf(mBatteryInfo.getVoltage()[1].replace("V", "")) - 1.0f) / 0.5);
			} else if (mBatteryInfo.getStatus()[1].equals(getString(R.string.completed))) {
				battery2bg_iv.setProgress(1.00d);
			}
		} else {
			type2_tv.setVisibility(View.INVISIBLE);
			mode2_tv.setVisibility(View.INVISIBLE);
			status2_tv.setVisibility(View.INVISIBLE);
			capacity2_tv.setVisibility(View.INVISIBLE);
			voltage2_tv.setVisibility(View.INVISIBLE);
			time2_tv.setVisibility(View.INVISIBLE);
			temp2_tv.setVisibility(View.INVISIBLE);
			current2_tv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery2bg_iv.setVisibility(View.INVISIBLE);
		}

		if (isShow(mBatteryInfo.getVoltage()[2])) {
			type3_tv.setVisibility(View.VISIBLE);
			mode3_tv.setVisibility(View.VISIBLE);
			status3_tv.setVisibility(View.VISIBLE);
			capacity3_tv.setVisibility(View.VISIBLE);
			voltage3_tv.setVisibility(View.VISIBLE);
			time3_tv.setVisibility(View.VISIBLE);
			temp3_tv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery3bg_iv.setVisibility(View.VISIBLE);
			current3_tv.setVisibility(View.VISIBLE);
			if (mBatteryInfo.getStatus()[2].equals(getString(R.string.standby)) || mBatteryInfo.getStatus()[2].equals(getString(R.string.Error))) {
				battery3bg_iv.setProgress((Float.valueOf(mBatteryInfo.getVoltage()[2].replace("V", "")) - 1.0f) / 0.5);
			} else if (mBatteryInfo.getStatus()[2].equals(getString(R.string.completed))) {
				battery3bg_iv.setProgress(1.00d);
			}
		} else {
			type3_tv.setVisibility(View.INVISIBLE);
			mode3_tv.setVisibility(View.INVISIBLE);
			status3_tv.setVisibility(View.INVISIBLE);
			capacity3_tv.setVisibility(View.INVISIBLE);
			voltage3_tv.setVisibility(View.INVISIBLE);
			time3_tv.setVisibility(View.INVISIBLE);
			temp3_tv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery3bg_iv.setVisibility(View.INVISIBLE);
			current3_tv.setVisibility(View.INVISIBLE);
		}
		if (isShow(mBatteryInfo.getVoltage()[3])) {
			type4_tv.setVisibility(View.VISIBLE);
			mode4_tv.setVisibility(View.VISIBLE);
			status4_tv.setVisibility(View.VISIBLE);
			capacity4_tv.setVisibility(View.VISIBLE);
			time4_tv.setVisibility(View.VISIBLE);
			temp4_tv.setVisibility(View.VISIBLE);
			voltage4_tv.setVisibility(View.VISIBLE);
			current4_tv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery4bg_iv.setVisibility(View.VISIBLE);
			if (mBatteryInfo.getStatus()[3].equals(getString(R.string.standby)) || mBatteryInfo.getStatus()[3].equals(getString(R.string.Error))) {
				battery4bg_iv.setProgress((Float.valueOf(mBatteryInfo.getVoltage()[3].replace("V", "")) - 1.0f) / 0.5);
			} else if (mBatteryInfo.getStatus()[3].equals(getString(R.string.completed))) {
				battery4bg_iv.setProgress(1.00d);
			}
		} else {
			type4_tv.setVisibility(View.INVISIBLE);
			mode4_tv.setVisibility(View.INVISIBLE);
			status4_tv.setVisibility(View.INVISIBLE);
			capacity4_tv.setVisibility(View.INVISIBLE);
			time4_tv.setVisibility(View.INVISIBLE);
			temp4_tv.setVisibility(View.INVISIBLE);
			voltage4_tv.setVisibility(View.INVISIBLE);
			current4_tv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery4bg_iv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows or hides every reading, clip and LED view together, and records the result in
	 * Config.notData. Only this method changes LED visibility, because showData and showLed leave
	 * it alone.
	 */
	private void showAll(boolean flag) {
		if (!flag) {
			// The flag is set before the views change, so other code that reads Config.notData
			// sees the no-data state even while these views are being hidden.
			Config.notData = true;
			type1_tv.setVisibility(View.INVISIBLE);
			type2_tv.setVisibility(View.INVISIBLE);
			type3_tv.setVisibility(View.INVISIBLE);
			type4_tv.setVisibility(View.INVISIBLE);
			mode1_tv.setVisibility(View.INVISIBLE);
			mode2_tv.setVisibility(View.INVISIBLE);
			mode3_tv.setVisibility(View.INVISIBLE);
			mode4_tv.setVisibility(View.INVISIBLE);
			status1_tv.setVisibility(View.INVISIBLE);
			status2_tv.setVisibility(View.INVISIBLE);
			status3_tv.setVisibility(View.INVISIBLE);
			status4_tv.setVisibility(View.INVISIBLE);
			capacity1_tv.setVisibility(View.INVISIBLE);
			capacity2_tv.setVisibility(View.INVISIBLE);
			capacity3_tv.setVisibility(View.INVISIBLE);
			capacity4_tv.setVisibility(View.INVISIBLE);
			voltage1_tv.setVisibility(View.INVISIBLE);
			voltage2_tv.setVisibility(View.INVISIBLE);
			voltage3_tv.setVisibility(View.INVISIBLE);
			voltage4_tv.setVisibility(View.INVISIBLE);
			current1_tv.setVisibility(View.INVISIBLE);
			current2_tv.setVisibility(View.INVISIBLE);
			current3_tv.setVisibility(View.INVISIBLE);
			current4_tv.setVisibility(View.INVISIBLE);
			time1_tv.setVisibility(View.INVISIBLE);
			time2_tv.setVisibility(View.INVISIBLE);
			time3_tv.setVisibility(View.INVISIBLE);
			time4_tv.setVisibility(View.INVISIBLE);
			temp1_tv.setVisibility(View.INVISIBLE);
			temp2_tv.setVisibility(View.INVISIBLE);
			temp3_tv.setVisibility(View.INVISIBLE);
			temp4_tv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery1bg_iv.setVisibility(View.INVISIBLE);
			battery2bg_iv.setVisibility(View.INVISIBLE);
			battery3bg_iv.setVisibility(View.INVISIBLE);
			battery4bg_iv.setVisibility(View.INVISIBLE);
			//-----------------------------------------------------------------------------led图片
			iv_led1.setVisibility(View.INVISIBLE);
			iv_led2.setVisibility(View.INVISIBLE);
			iv_led3.setVisibility(View.INVISIBLE);
			iv_led4.setVisibility(View.INVISIBLE);
		} else {
			// Everything is shown here, and OK_DATA then calls updateData, whose showData hides
			// the slots without a battery again.
			Config.notData = false;
			type1_tv.setVisibility(View.VISIBLE);
			type2_tv.setVisibility(View.VISIBLE);
			type3_tv.setVisibility(View.VISIBLE);
			type4_tv.setVisibility(View.VISIBLE);
			mode1_tv.setVisibility(View.VISIBLE);
			mode2_tv.setVisibility(View.VISIBLE);
			mode3_tv.setVisibility(View.VISIBLE);
			mode4_tv.setVisibility(View.VISIBLE);
			status1_tv.setVisibility(View.VISIBLE);
			status2_tv.setVisibility(View.VISIBLE);
			status3_tv.setVisibility(View.VISIBLE);
			status4_tv.setVisibility(View.VISIBLE);
			capacity1_tv.setVisibility(View.VISIBLE);
			capacity2_tv.setVisibility(View.VISIBLE);
			capacity3_tv.setVisibility(View.VISIBLE);
			capacity4_tv.setVisibility(View.VISIBLE);
			voltage1_tv.setVisibility(View.VISIBLE);
			voltage2_tv.setVisibility(View.VISIBLE);
			voltage3_tv.setVisibility(View.VISIBLE);
			voltage4_tv.setVisibility(View.VISIBLE);
			current1_tv.setVisibility(View.VISIBLE);
			current2_tv.setVisibility(View.VISIBLE);
			current3_tv.setVisibility(View.VISIBLE);
			current4_tv.setVisibility(View.VISIBLE);
			time1_tv.setVisibility(View.VISIBLE);
			time2_tv.setVisibility(View.VISIBLE);
			time3_tv.setVisibility(View.VISIBLE);
			time4_tv.setVisibility(View.VISIBLE);
			temp1_tv.setVisibility(View.VISIBLE);
			temp2_tv.setVisibility(View.VISIBLE);
			temp3_tv.setVisibility(View.VISIBLE);
			temp4_tv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------充电进度
			battery1bg_iv.setVisibility(View.VISIBLE);
			battery2bg_iv.setVisibility(View.VISIBLE);
			battery3bg_iv.setVisibility(View.VISIBLE);
			battery4bg_iv.setVisibility(View.VISIBLE);
			//-----------------------------------------------------------------------------led图片
			iv_led1.setVisibility(View.VISIBLE);
			iv_led2.setVisibility(View.VISIBLE);
			iv_led3.setVisibility(View.VISIBLE);
			iv_led4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. All of
	 * its UI work therefore runs on that thread even when the BLE thread or a scan callback sends
	 * the message.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.GET_ALL_DATA:
				// This is the routine data refresh and does not change overall visibility, so
				// slots hidden by NOT_DATA stay hidden until OK_DATA arrives.
				updateData();
				break;
			case Config.OK_DATA:
				// The order matters. Showing everything first and then calling updateData lets
				// showData hide only the slots without a battery.
				showAll(true);
				updateData();
				break;
			case Config.NOT_DATA:
				// Hides everything without touching Config.batteryInfo, so the next updateData
				// still has the old snapshot.
				showAll(false);
				break;
				// Resets all four clips, drops the connection and schedules SCAN after 3 s, which
				// enters the reconnect loop. Checking two clip views stands in for all bound
				// views. When they are null, nothing happens and no rescan is queued.
				case 0:
					if (battery1bg_iv != null && battery2bg_iv != null) {
						battery1bg_iv.init();
						battery2bg_iv.init();
						battery3bg_iv.init();
						battery4bg_iv.init();
						BleManager.getInstance().disconnectAllDevice();
						Config.isConnect = false;
						if (ble_iv != null) ble_iv.setImageResource(R.drawable.btn_bluetooth_gray);
						// Config.isConnect is false by now, so the SCAN case will call scan() when
						// this message arrives.
						mHandler.sendEmptyMessageDelayed(Config.SCAN, 3000);
					}
					break;
			case Config.GET_VER_INFO:
				// Version data is not drawn here. The event passes it on to whoever subscribes.
				EventBus.getDefault().post(new EventNotifyRefreshVerInfo());
				break;
			case Config.SET_BASIC_DATA:
				// msg.obj must be a Boolean here. The cast unboxes it, so a missing or non-Boolean
				// obj throws inside the handler.
				Toast.makeText(getActivity(), getString((boolean) msg.obj ? R.string.setup_success : R.string.setup_failed), Toast.LENGTH_SHORT).show();
				break;
			case Config.RESTORE_FACTORY:
				EventBus.getDefault().post(new EventNotifyRefreshBasicData());
				Toast.makeText(getActivity(), getString((boolean) msg.obj ? R.string.setup_success : R.string.setup_failed), Toast.LENGTH_SHORT).show();
				// After a setting result, the BLE thread gets GET_BASIC_DATA again 2 s later.
				Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.GET_BASIC_DATA, 2000);
				break;
			case Config.RESTORE_CALIBRATION_DATA:
				Toast.makeText(getActivity(), getString((boolean) msg.obj ? R.string.setup_success : R.string.setup_failed), Toast.LENGTH_SHORT).show();
				break;
			case Config.SCAN_BLE:
				// Runs the full permission, BLE-check and user-scan path again.
				initPermission();
				break;
					case Config.BLE_DISCONNECTED:
						// Unlike case 0, this only marks the link as down and greys the icon, and
						// it schedules no rescan.
						BleManager.getInstance().disconnectAllDevice();
						Config.isConnect = false;
						if (ble_iv != null) ble_iv.setImageResource(R.drawable.btn_bluetooth_gray);
						break;
			// connected: request device data from the BLE thread
			case Config.LISTENER_SUCCESS:
				// On connect, the BLE thread gets GET_VER_INFO and GET_BASIC_DATA at once and BLE_SYNC
				// after 2 s.
				Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.GET_VER_INFO, 0);
				// Both requests have no delay, so they are queued on the BLE thread before
				// BLE_SYNC, which is due 2 s later.
				Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.GET_BASIC_DATA, 0);
				Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.BLE_SYNC, 2000);
				if (ble_iv != null) ble_iv.setImageResource(R.drawable.btn_bluetooth_blue);
				Tip.closeLoadDialog();
				Config.isConnect = true;
				break;
			case Config.GET_BASIC_DATA:
				EventBus.getDefault().post(new EventNotifyRefreshBasicData());
				// The device reports temp_unit 0 for Celsius. Any other value sets
				// Config.isCelsius to false.
				Config.isCelsius = (Config.basicDataInfo.temp_unit == 0);
				updateData();
				break;
				// scan started
				case Config.BLE_SCAN_START:
					// The dialog is created with the cancelable flag set to true. onScanFinished
					// and a matching onScanning close it.
					Tip.showLoadDialog(getActivity(), true);
					if (ble_iv != null) ble_iv.setImageResource(R.drawable.btn_bluetootn_gary_blue);
					break;
				case Config.FOUND_DEV:
					// The blue icon is only a display state. Config.isConnect is not changed here.
					if (ble_iv != null) ble_iv.setImageResource(R.drawable.btn_bluetooth_blue);
					break;
				// not connected: retry the scan later
				case Config.NOT_FOUND_DEV:
					if (ble_iv != null) {
						ble_iv.setImageResource(R.drawable.btn_bluetooth_gray);
						// Retry loop: SCAN calls scan() while not connected, and a failed scan()
						// posts NOT_FOUND_DEV again. The loop repeats every 10 s until connected. It stops
						// once ble_iv is unbound, because the next retry is only queued inside
						// this check.
						mHandler.sendEmptyMessageDelayed(Config.SCAN, 10 * 1000);
						// isUserScan was set by whichever scan ran last. After the first retry it
						// is false, so the toast shows at most once per user scan.
						if (isUserScan) {
							Toast.makeText(getActivity(), R.string.tipsmsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case Config.SCAN:
					// Delayed SCAN messages can still be waiting after a connect. This check turns
					// them into no-ops once LISTENER_SUCCESS has set Config.isConnect.
					if (Config.isConnect == false) {
						scan();
					}
					break;
			}
		}
	};

	public void initPermission() {
		// The preference default is an empty string, and the cast assumes the stored value is a
		// String.
		lastDevice = (String) Preferences.getParam(MyApp.getInstance(), Constant.CONNECT_DEVICE, "");
		String[] permissions;
		// On Android 12 (S) and later, BLE needs the Bluetooth runtime permissions. Older versions
		// need location permission to get scan results.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
					Manifest.permission.BLUETOOTH_CONNECT};
		} else {
			permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		}
		// RxPermissions is built on this fragment, so the request is tied to the fragment's host.
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request(permissions).subscribe(new Observer<Boolean>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Boolean aBoolean) {
				// request() emits one combined result, which is true only when every listed
				// permission is granted. On denial nothing is shown and no scan starts.
				if (aBoolean) {
					if (isLocationEnabled(getActivity())) {
						initBle();
					} else {
						// The location-services check runs on every Android version, including S
						// and later, so scanning needs GPS or network location to be on.
						Tip.showToast(getActivity(), getResources().getString(R.string.no_wifi));
					}
				}
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void initBle() {
		// A device without the BLE system feature stops here with a toast. None of the adapter
		// checks run.
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Tip.showToast(getActivity(), R.string.not_support_bluetooth);
			return;
		}
			// getActivity() is used directly, so this method expects the fragment to be attached
			// when it is called.
			final BluetoothManager mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
			Config.mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (Config.mBluetoothAdapter == null) {
				// Device does not support Bluetooth
				Tip.showToast(getActivity(), R.string.not_support_bluetooth);
				return;
			} else if (!BleManager.getInstance().isBlueEnable()) {
				// Enabling is asynchronous. The thread polls every 500 ms until Bluetooth is on, then
				// runs startScan on that background thread. It ends once the fragment is gone.
				FastBleUtil.enable();
				// The toast shows as soon as the enable request is made, before Bluetooth is
				// actually on.
				Tip.showToast(getActivity(), R.string.enable);
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (!BleManager.getInstance().isBlueEnable()) {
							if (!isAdded()) {
								return;
							}
							SystemClock.sleep(500);
						}
						// When Bluetooth was off, startScan runs on this worker thread. Its
						// callbacks then post to the handler rather than touching views
						// themselves.
						startScan();
					}
				}).start();
				return;
			}
			// Bluetooth is already on, so the scan starts right away on the calling thread.
			startScan();
	}

	/**
	 * Automatic reconnect scan. It never shows the device list and only connects to the saved
	 * device. If that device is not found, it hands over to the NOT_FOUND_DEV retry path.
	 */
	private void scan() {
		// Reloaded on every retry so a MAC saved since the last attempt is used.
		lastDevice = (String) Preferences.getParam(MyApp.getInstance(), Constant.CONNECT_DEVICE, "");
		// Cleared so the NOT_FOUND_DEV that ends this scan shows no toast.
		isUserScan = false;
		FastBleUtil.scan(new BleScanCallback() {
			@Override
			public void onScanStarted(boolean success) {
			    // Clearing the flag at the start stops a match from an earlier scan from
			    // suppressing this scan's not-found handling.
			    isScanSuccess = false;
			}

			@Override
			public void onScanning(final BleDevice device) {
				if (device != null) {
					// Only the MAC saved in preferences is accepted. The device is recorded and
					// the BLE thread gets BLE_SYNC after 500 ms. isScanSuccess makes onScanFinished
					// return early, so a successful scan never queues a retry.
					if (!TextUtils.isEmpty(device.getMac()) && lastDevice.equals(device.getMac())) {
						isScanSuccess = true;
						// Config.mc3000s is the shared target that BLE_SYNC acts on, so it must be
						// filled before that message is sent. The 500 ms delay gives stopScan time
						// to run first.
						Config.mc3000s.address = device.getMac();
						Config.mc3000s.name = device.getName();
						Config.mc3000s.mBleDevice = device;
						Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.BLE_SYNC, 500);
						FastBleUtil.stopScan();
						Tip.closeLoadDialog();
					}

				}
			}

			@Override
			public void onScanFinished(List<BleDevice> results) {
				// The dialog is closed on every finish, including one that follows stopScan after
				// a match.
				Tip.closeLoadDialog();
				if (isScanSuccess) return;
				// A zero delay still goes through the queue, so NOT_FOUND_DEV is handled on the
				// handler's thread after this callback returns.
				Config.homeHandler.sendEmptyMessageDelayed(Config.NOT_FOUND_DEV, 0);
			}
		});
	}

	/**
	 * User-started scan. It shows the loading dialog through BLE_SCAN_START and connects directly
	 * if the saved device is seen. Otherwise it offers every found device in a list.
	 */
	private void startScan() {
		// Reloaded here as well, because this path can start from the worker thread in initBle
		// after Bluetooth comes on.
		lastDevice = (String) Preferences.getParam(MyApp.getInstance(), Constant.CONNECT_DEVICE, "");
		// Marks this as a user scan so a failure shows the tip toast once.
		isUserScan = true;
		FastBleUtil.scan(new BleScanCallback() {
			@Override
			public void onScanStarted(boolean success) {
			    isScanSuccess = false;
				// An uptime of 0 is already in the past. The message therefore goes ahead of
				// pending delayed messages, and the dialog shows before any retry runs.
				Config.homeHandler.sendEmptyMessageAtTime(Config.BLE_SCAN_START, 0);
			}

			@Override
			public void onScanning(final BleDevice device) {
				if (device != null) {
					// A match with the saved device connects without showing the list, just like
					// the automatic scan.
					if (!TextUtils.isEmpty(device.getMac()) && lastDevice.equals(device.getMac())) {
						isScanSuccess = true;
						Config.mc3000s.address = device.getMac();
						Config.mc3000s.name = device.getName();
						Config.mc3000s.mBleDevice = device;
						Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.BLE_SYNC, 500);
						FastBleUtil.stopScan();
						Tip.closeLoadDialog();
					}

				}
			}

			@Override
			public void onScanFinished(List<BleDevice> results) {
				// With a match, isScanSuccess makes the method return early, so the device list is
				// only offered when the saved device was not seen.
				Tip.closeLoadDialog();
				if (isScanSuccess) return;
				// With no devices found, the icon returns to blue if the current device is still
				// connected. Otherwise the NOT_FOUND_DEV retry path starts.
				if (results == null || results.size() < 1) {
					if (BleManager.getInstance().isConnected(Config.mc3000s.mBleDevice)) {
						Config.homeHandler.sendEmptyMessageAtTime(Config.FOUND_DEV, 0);
					} else {
						Config.homeHandler.sendEmptyMessageAtTime(Config.NOT_FOUND_DEV, 0);
					}
					return;
				}
				// At least one device was found but none was the saved one, so the user chooses
				// from the list.
				selectDev(results);
			}
		});
	}

	public void selectDev(List<BleDevice> list) {

		// Each entry reads "name | MAC". A device without a name shows as "null" through string
		// concatenation. The index of an entry is the index in list.
		final String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName() + " | " + list.get(i).getMac();
		}
		// Uses the platform AlertDialog, and the same builder chain sets the cancel handling.
		new android.app.AlertDialog.Builder(getActivity()).setTitle(R.string.device_list).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// The dialog is dismissed before any work, so the load dialog below is not shown
				// on top of the list.
				dialog.dismiss();
				// The bounds check covers a click index that falls outside the list.
				if (list.size() > which) {
					// The old readings are discarded and the slots hidden before disconnecting.
					// The 2 s gap separates the disconnect from the BLE_SYNC request for the chosen
					// device.
					Config.batteryInfo = new BatteryInfo();
					// The load dialog here is not cancelable, unlike the one shown by
					// BLE_SCAN_START.
					Tip.showLoadDialog(getActivity(), false);
					showAll(false);
					FastBleUtil.disconnected();
					// The delayed runnable is posted on mHandler, so onDestroy's
					// removeCallbacksAndMessages also cancels it.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Config.mc3000s.address = list.get(which).getMac();
							Config.mc3000s.name = list.get(which).getName();
							Config.mc3000s.mBleDevice = list.get(which);
							Config.getBleThread(getActivity()).sendEmptyMessageDelayed(Config.BLE_SYNC, 0);
						}
					}, 2000);

				}

			}
		}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling while still connected restores the connected icon. Otherwise the icon
				// stays as BLE_SCAN_START left it.
				if (BleManager.getInstance().isConnected(Config.mc3000s.mBleDevice)) {
					// An uptime of 0 puts FOUND_DEV at the front of the queue, so the icon turns
					// blue right away.
					Config.homeHandler.sendEmptyMessageAtTime(Config.FOUND_DEV, 0);

				}
			}
		}).show();

	}

	/**
	 * Returns true when either the GPS or the network location provider is on. The system service
	 * is fetched from the passed context, so a null context throws.
	 */
	public static boolean isLocationEnabled(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are queried even when the first is already on. The result only needs one
		// of them.
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	private void showLed(BatteryInfo mBatteryInfo) {
		// One integer carries all eight LED flags, which are read with StaticUtil.getValue.
		int led = mBatteryInfo.getLed();
		// For slot k, index k is checked first for red and index k+4 for green, and if neither is
		// 1 the LED is black. Red wins when both are set. For example, slot 1 checks indices 1
		// then 5, and slot 4 checks 4 then 8.
		if (StaticUtil.getValue(led, 1) == 1) {
			iv_led1.setImageResource(R.drawable.led_red);
		} else if (StaticUtil.getValue(led, 5) == 1) {
			iv_led1.setImageResource(R.drawable.led_green);
		} else {
			iv_led1.setImageResource(R.drawable.led_black);
		}
		if (StaticUtil.getValue(led, 2) == 1) {
			iv_led2.setImageResource(R.drawable.led_red);
		} else if (StaticUtil.getValue(led, 6) == 1) {
			iv_led2.setImageResource(R.drawable.led_green);
		} else {
			iv_led2.setImageResource(R.drawable.led_black);
		}
		if (StaticUtil.getValue(led, 3) == 1) {
			iv_led3.setImageResource(R.drawable.led_red);
		} else if (StaticUtil.getValue(led, 7) == 1) {
			iv_led3.setImageResource(R.drawable.led_green);
		} else {
			iv_led3.setImageResource(R.drawable.led_black);
		}
		if (StaticUtil.getValue(led, 4) == 1) {
			iv_led4.setImageResource(R.drawable.led_red);
		} else if (StaticUtil.getValue(led, 8) == 1) {
			iv_led4.setImageResource(R.drawable.led_green);
		} else {
			iv_led4.setImageResource(R.drawable.led_black);
		}
	}
}
