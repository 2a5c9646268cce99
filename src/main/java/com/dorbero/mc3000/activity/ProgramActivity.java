/*
 * Lists the stored charge programs that apply to the channel given in the "charg_num" extra, and
 * lets the user start, edit, delete, add or drag them. updateListData reads every program from
 * BatteryDb, decodes each one's channel mask and keeps the matching names in showList, the list
 * the adapter holds. Starting a program reads its two hex parameter strings from BatteryDb and
 * sends them to the BLE thread after a stop command, from a worker thread. Deleting removes the
 * program from BatteryDb and from the "dev_list" preference. An EventNotifyRefreshProgram event,
 * which this screen also receives, then reloads the list a second later.
 */
package com.dorbero.mc3000.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.dorbero.mc3000.adapter.SettingListAdapter;
import com.dorbero.mc3000.base.BaseActivity;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.broadcast.actions.UseSetting;
import com.dorbero.mc3000.db.BatteryDb;
import com.dorbero.mc3000.event.EventNotifyRefreshProgram;
import com.dorbero.mc3000.tools.MyApp;
import com.dorbero.mc3000.tools.Tools;
import com.dorbero.mc3000.utils.ActionSheetDialog;
import com.dorbero.mc3000.utils.BaseDialog;
import com.dorbero.mc3000.utils.Preferences;
import com.dorbero.mc3000.utils.StaticUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProgramActivity extends BaseActivity{
	
	
	@BindView(R.id.settinglist)
	RecyclerView settinglist;
	@BindView(R.id.ll_empty)
	LinearLayout ll_empty;
	private SettingListAdapter settingListAdapter;
	private List<UseSetting> showList=new ArrayList<>();
	public static final int REQUEST_CODE = 1;//请求码
	/**
	 * Channel text from the "charg_num" extra, matched as a substring of the decoded mask.
	 * updateListData needs it non-null, as String.contains(null) throws NullPointerException.
	 */
	private String chargNum;

	@Override
	protected int layoutId() {
		return R.layout.activity_program;
	}

	@Override
	protected void initView() {
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		Config.getBleThread(this).sendEmptyMessage(Config.BLE_SYNC_REMOVE);
		// The adapter built here is used by updateListData, so this must run before any list load.
		initList(showList);
	}

	@Override
	protected void initData() {
		chargNum = getIntent().getStringExtra("charg_num");
		updateListData();
		settingListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}
	@OnClick({R.id.back, R.id.add})
	public void onViewClicked(View view) {
		// When isNeedOfflineTip returns true, the add click is dropped. Back always works.
		if (view.getId() == R.id.add && StaticUtil.isNeedOfflineTip(this)){
			return;
		}
		switch (view.getId()) {
		case R.id.back:
			finish();
				break;
			case R.id.add:
				Intent intent = new Intent(this, AddActivity.class);
				startActivityForResult(intent,REQUEST_CODE);
				break;
		}
	}

	/**
	 * Builds the adapter on the given list itself, so later changes to showList and
	 * setNewData(showList) show through it.
	 */
	public  void initList(List<UseSetting> list){
		LinearLayoutManager manager = new LinearLayoutManager(this);
		settinglist.setLayoutManager(manager);
		settingListAdapter = new SettingListAdapter(R.layout.setting_list_item, list);
		settinglist.setAdapter(settingListAdapter);

		ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(settingListAdapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
		itemTouchHelper.attachToRecyclerView(settinglist);

		// 开启拖拽
		settingListAdapter.enableDragItem(itemTouchHelper, R.id.use_setting_ly, true);


		// Each child click opens a start, edit and delete sheet for that row. position is captured
		// when the sheet opens, and each action uses showList at that index when tapped.
		settingListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
				new ActionSheetDialog(ProgramActivity.this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(getResources().getString(R.string.start), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Both parameter strings are read and converted on the UI
										// thread before the worker starts. The setting name keys
										// both lookups.
										final String str_parameter_1 = BatteryDb.query_parameter_1(ProgramActivity.this, showList.get(position).getSettingName());
										final byte[] parameter_1 = Tools.stringToBytes(str_parameter_1);
										final byte[] parameter_2 = Tools.stringToBytes(BatteryDb.query_parameter_2(ProgramActivity.this, showList.get(position).getSettingName()));
										// The worker sends STOP_CHARGE for the program's channel,
										// waits 500 ms, sends parameter 1, waits 50 ms, then sends
										// parameter 2. The three messages reach the BLE thread in
										// that order and spaced apart, without blocking the UI.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													// Characters 4–5 of the hex parameter string are
													// parsed in base 16, so "0A" gives channel 10. A
													// string shorter than 6 characters, or a non-hex
													// pair, throws, and the catch ends the thread with
													// nothing sent.
													String channel = str_parameter_1.substring(4, 6);
													Message message = new Message();
													message.what = Config.STOP_CHARGE;
													message.arg1 = Integer.parseInt(channel, 16);
													Config.getBleThread(ProgramActivity.this).sendMessage(message);
															Thread.sleep(500);
														msg(parameter_1, Config.SET_PARAMETER1);
														Thread.sleep(50);
														msg(parameter_2, Config.SET_PARAMETER2);
												} catch (InterruptedException | IndexOutOfBoundsException | NumberFormatException e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								})
						.addSheetItem(getResources().getString(R.string.edit), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(final int which) {
										// Edit opens AddActivity with the program's name under
										// "setting_name". Unlike add, it asks for no result.
										Intent intent = new Intent(ProgramActivity.this, AddActivity.class);
										intent.putExtra("setting_name", showList.get(position).getSettingName());
										startActivity(intent);
									}
								})
						.addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(final int which) {
										confirmDelete(position);
									}
								}).show();
			}
		});
	}


	/**
	 * Wraps a byte array in a pooled Message with the given what code and sends it to the BLE
	 * thread at once.
	 */
	private void msg(byte[] obj, int msgWhat) {
		Message msg = Message.obtain();
		msg.what = msgWhat;
		msg.obj = obj;
		Config.getBleThread(this).sendMessage(msg);
	}

	/**
	 * i indexes showList as it was when the sheet opened.
	 */
	private void confirmDelete(final int i) {
		BaseDialog.getDialog(this, this.getResources().getString(R.string.hint),
				this.getResources().getString(R.string.delete),
				this.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is deleted from the database first, then from "dev_list", which the
						// program tab lists and reloads, then from showList, and the empty view is
						// updated.
						BatteryDb.delete(ProgramActivity.this, showList.get(i).getSettingName());
						// The name is read here, before showList.remove below shifts the index.
						String name = showList.get(i).getSettingName();
						List<UseSetting> devList = new Gson().fromJson((String) Preferences.getParam(MyApp.getInstance(), "dev_list", ""),
								new TypeToken<List<UseSetting>>() {
								}.getType());
						// fromJson gives null when the preference is absent, since it defaults to
						// "", and nothing is written back then. The loop runs backwards so a
						// removal does not skip the next entry, and every entry with this name
						// goes.
						if (devList != null) {
							for (int k = devList.size() - 1; k >= 0; k--) {
								if (name.equals(devList.get(k).getSettingName())) {
									devList.remove(k);
								}
							}
							Preferences.setParam(MyApp.getInstance(), "dev_list", new Gson().toJson(devList));
						}
						// This screen is subscribed too, so the event also schedules its own
						// reload from BatteryDb in refreshData.
						EventBus.getDefault().post(new EventNotifyRefreshProgram());
						showList.remove(i);
						settingListAdapter.setNewData(showList);
						settingListAdapter.notifyDataSetChanged();
						ll_empty.setVisibility(showList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
					}
				}, ProgramActivity.this.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}
	/**
	 * If queryBattery returns null, showList keeps its old entries. Otherwise the list is rebuilt
	 * from scratch.
	 */
	public void  updateListData(){
		List<SetBatteryInfo> setBatteryInfos= BatteryDb.queryBattery(this);
		if (setBatteryInfos != null) {
			showList.clear();
			if (setBatteryInfos.size()>0){
				StringBuffer stringBuffer = new StringBuffer();
				for (SetBatteryInfo setBatteryInfo: setBatteryInfos) {
					// charg_num is a decimal bit mask, with bit 0 for channel 1 through bit 3 for
					// channel 4. For "5" (binary 0101) the buffer becomes "1 3 ", so a chargNum of
					// "1" or "3" matches and "2" does not. A non-numeric value throws
					// NumberFormatException.
					int i = Integer.parseInt(setBatteryInfo.charg_num);
					// The buffer is reused for each program, so it is emptied first.
					stringBuffer.delete(0, stringBuffer.length());
					if ((i & 0x01) == 0x01) {
						stringBuffer.append("1 ");
					}
					if ((i & 0x02) == 0x02) {
						stringBuffer.append("2 ");
					}
					if ((i & 0x04) == 0x04) {
						stringBuffer.append("3 ");
					}
					if ((i & 0x08) == 0x08) {
						stringBuffer.append("4 ");

					}

					if (stringBuffer.toString().contains(chargNum)) {
						UseSetting setting = new UseSetting(setBatteryInfo.setting_name);
						showList.add(setting);
					}
				}
			}
		}
		settingListAdapter.setNewData(showList);
		// The empty view shows only when no program matched.
		ll_empty.setVisibility(showList.size()!=0?View.INVISIBLE:View.VISIBLE);
	}

	//Subscribe是注明订阅了哪种事件
	@Subscribe
	public void refreshData(EventNotifyRefreshProgram event){
			// The reload waits 1000 ms on Config.homeHandler, and is skipped once this screen is
			// closed.
			Config.homeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isDestroyed()) {
						return;
					}
					updateListData();
					settingListAdapter.notifyDataSetChanged();
				}
			},1000);
	}
}
