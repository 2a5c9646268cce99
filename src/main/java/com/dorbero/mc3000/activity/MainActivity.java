/*
 * Runs the main screen: a pager with three fragments (home, program, settings) driven by a bottom
 * tab bar, plus the Bluetooth state receiver and the BLE shutdown. Each tab tap passes a gate that
 * reads Config.isConnect and Config.firmwareVer. Only allowed taps move the pager. onPageSelected
 * then syncs the tab bar and, when connected, queues a delayed BLE request for the home or
 * settings page. curPosition holds the last page shown, so a refused tap can put the highlight
 * back. onDestroy stops pending home work, signals the BLE thread, removes the receiver and closes
 * BLE connections.
 */
package com.dorbero.mc3000.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Solnofen.R;
import com.clj.fastble.BleManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.bean.TabEntity;
import com.dorbero.mc3000.broadcast.BluetoothStateBroadcastReceive;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.event.EventNotifyRefreshHome;
import com.dorbero.mc3000.event.EventNotifyRefreshSettingFragment;
import com.dorbero.mc3000.utils.ForceDialog;
import com.dorbero.mc3000.utils.StaticUtil;
import com.dorbero.mc3000.widget.CustomViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
	

	@BindView(R.id.tl_main)
	CommonTabLayout tlMain;
	@BindView(R.id.vp_main)
	CustomViewPager vpMain;
	private String TAG="MainActivity";
	private String[] mTitles = {"主页", "编程", "设置"};
	private int[] arrUnselectedIcons = {R.drawable.btn_home1, R.drawable.btn_program1, R.drawable.btn_setting1};
	private int[] arrSelectedIcons = {R.drawable.btn_home2, R.drawable.btn_program2, R.drawable.btn_setting2};
	private ArrayList<CustomTabEntity> tabList = new ArrayList<>();
	private ArrayList<Fragment> fragmentList = new ArrayList<>();
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mkeyTime;
	/**
	 * Set in initView and 0 before that.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private BluetoothStateBroadcastReceive mReceive;
	/**
	 * Starts at 0, matching the pager's first page.
	 */
	private int curPosition;
	/**
	 * Opens this activity from any context, with no extras.
	 */
	public static void startTo(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		WindowManager m = getWindowManager();
		screenWidth = m.getDefaultDisplay().getWidth();        // 获取屏幕宽度
		screenHeight = m.getDefaultDisplay().getHeight();    //获取屏幕高度
		// The resource replaces the default titles, and its length drives the tab loop below. It
		// must hold no more than three entries to stay within the icon arrays.
		mTitles = this.getResources().getStringArray(R.array.main_array_individual);
		// Page order is fixed here: 0 home, 1 program, 2 settings. The tab gate and onPageSelected
		// use these numbers.
		fragmentList.add(HomeFragment.newInstance());
		fragmentList.add(ProgramFragment.newInstance());
		fragmentList.add(SettingFragment.newInstance());
		for (int i = 0; i < mTitles.length; i++) {
			tabList.add(new TabEntity(mTitles[i], arrSelectedIcons[i], arrUnselectedIcons[i]));
		}
		// A limit of 3 on each side keeps all three fragments alive, so switching pages does not
		// recreate them.
		vpMain.setOffscreenPageLimit(3);
		vpMain.setScroll(false);
		vpMain.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		initTab();
		// The isRegistered check avoids the exception EventBus throws when the same subscriber
		// registers twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		registerBluetoothReceiver();
	}


	private void initTab() {
		tlMain.setTabData(tabList);
		tlMain.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				if (Config.isConnect){//连接状态下固件低于1.14时不进入设置页
					// The tab library has already highlighted the tapped tab, so a refused tap
					// must restore the look by hand: tab 2 goes back to unselected and curPosition
					// is highlighted again.
					if (position == 2&&!StaticUtil.compareVersions(Config.firmwareVer,"1.14")){
						if (Config.isConnect)
							firmwareUpdateDialog();
						tlMain.getIconView(2).setImageResource(arrUnselectedIcons[2]);
						tlMain.getTitleView(2).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.white));
						tlMain.getIconView(curPosition).setImageResource(arrSelectedIcons[curPosition]);
						tlMain.getTitleView(curPosition).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.main_bg));
						return;
					}
					vpMain.setCurrentItem(position);
					// curPosition records only pages actually shown, so a refused tap can restore
					// the highlight to it.
					curPosition=position;
				}else if (position!=0){
					// Offline, only the home tab opens. A tap on tab 1 or 2 undoes the tab
					// library's highlight, restores curPosition's highlight, then calls
					// StaticUtil.isNeedOfflineTip.
					tlMain.getIconView(position).setImageResource(arrUnselectedIcons[position]);
					tlMain.getTitleView(position).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.white));
					tlMain.getIconView(curPosition).setImageResource(arrSelectedIcons[curPosition]);
					tlMain.getTitleView(curPosition).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.main_bg));
					StaticUtil.isNeedOfflineTip(MainActivity.this);
				}else {
					// Home always opens, connected or not.
					vpMain.setCurrentItem(position);
					curPosition=position;
				}

			}

			// Runs the same checks as onTabSelect, so tapping the tab already shown is gated and
			// handled the same way.
			@Override
			public void onTabReselect(int position) {
				if (Config.isConnect){//连接状态下固件低于1.14时不进入设置页
					if (position == 2&&!StaticUtil.compareVersions(Config.firmwareVer,"1.14")){
						if (Config.isConnect)
							firmwareUpdateDialog();
						tlMain.getIconView(2).setImageResource(arrUnselectedIcons[2]);
						tlMain.getTitleView(2).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.white));
						tlMain.getIconView(curPosition).setImageResource(arrSelectedIcons[curPosition]);
						tlMain.getTitleView(curPosition).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.main_bg));
						return;
					}
					vpMain.setCurrentItem(position);
					curPosition=position;
				}else if (position!=0){
					tlMain.getIconView(position).setImageResource(arrUnselectedIcons[position]);
					tlMain.getTitleView(position).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.white));
					tlMain.getIconView(curPosition).setImageResource(arrSelectedIcons[curPosition]);
					tlMain.getTitleView(curPosition).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.main_bg));
					StaticUtil.isNeedOfflineTip(MainActivity.this);
				}else {
					vpMain.setCurrentItem(position);
					curPosition=position;
				}
			}
		});
		vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step when the page is changed from code and not by a tap.
				tlMain.setCurrentTab(position);
				// Shared flag, true only while page 0 is shown.
				Config.isHomePage = position==0;
				// Both BLE requests wait 500 ms on the BLE thread's handler and are sent only when
				// connected. The settings refresh event is posted either way.
				if (position == 0&&Config.isConnect) {
					Config.getBleThread(MainActivity.this).sendEmptyMessageDelayed(Config.BLE_SYNC,500);
				}
				if (position == 2&&Config.isConnect) {
					Config.getBleThread(MainActivity.this).sendEmptyMessageDelayed(Config.GET_BASIC_DATA,500);
				}
				if (position == 2) {
					EventBus.getDefault().post(new EventNotifyRefreshSettingFragment());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vpMain.setCurrentItem(0);
		
	}

	/**
	 * Serves the fragments built in initView. getItem returns those same instances and never
	 * creates new ones.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}

	//Subscribe是注明订阅了哪种事件
	@Subscribe
	public void refreshData(EventNotifyRefreshHome eventNotifyRefreshHome){

	}

	

	/**
	 * Exiting takes two back presses within 2000 ms. A press more than 2000 ms after the recorded
	 * one shows the toast and records its time. A press within that window calls System.exit(0).
	 * For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms both show the
	 * toast. Returning true keeps default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(MainActivity.this, R.string.exit_program, Toast.LENGTH_SHORT).show();
			} else {
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// homeHandler is cleared first so delayed posts, such as ProgramActivity's 1000 ms reload,
		// do not run after teardown. The BLE thread then gets EXIT_APP before the receiver is
		// removed and connections are closed.
		Config.homeHandler.removeCallbacksAndMessages(null);
		Config.getBleThread(this).sendEmptyMessage(Config.EXIT_APP);
		unregisterBluetoothReceiver();
		// 取消连接
		disconnect();
		EventBus.getDefault().unregister(this);
	}



	/**
	 * Closes every BLE connection first, then destroys the BleManager instance.
	 */
	public void disconnect() {
		BleManager.getInstance().disconnectAllDevice();
		BleManager.getInstance().destroy();

	}

	/**
	 * Register the bluetooth state receiver.
	 */
	private void registerBluetoothReceiver() {
		// The instance is kept in mReceive so unregisterBluetoothReceiver removes the same object.
		if (mReceive == null) {
			mReceive = new BluetoothStateBroadcastReceive();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
		filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

		// From API 33 the call takes an export flag. RECEIVER_NOT_EXPORTED keeps other apps from
		// sending broadcasts to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceive, filter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			registerReceiver(mReceive, filter);
		}

	}

	private void unregisterBluetoothReceiver() {
		// The null check and reset make a second call do nothing, since unregistering an unknown
		// receiver throws IllegalArgumentException.
		if (mReceive != null) {
			unregisterReceiver(mReceive);
			mReceive = null;
		}
	}
	/**
	 * 固件升级提示
	 */
	public void firmwareUpdateDialog() {
		ForceDialog dialog = new ForceDialog(MainActivity.this,
				MainActivity.this.getString(R.string.prompt),
				MainActivity.this.getString(R.string.please_upgrade_latest_version));
		dialog.setSimpleOnclickListener(new ForceDialog.onSimpleOnclickListener() {
			@Override
			public void onConfirm() {
				// Confirm only closes the dialog, and the refused tab stays refused.
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
