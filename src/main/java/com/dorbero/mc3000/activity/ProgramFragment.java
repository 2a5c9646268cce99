/*
 * Shows the saved charge settings as a list and lets the user add, edit, delete, reorder or start
 * one. The order of the list is kept as JSON under the preference key "dev_list". When that key is
 * empty, the list is rebuilt from the setting names in BatteryDb and then saved. Starting a
 * setting sends three messages to the handler from Config.getBleThread: a stop, then two parameter
 * byte arrays. The fragment registers with EventBus in initView and unregisters in onDestroy, and
 * a refresh event reloads the list after a delay. updateListData uses settingListAdapter, so
 * initList must have run before it.
 */
package com.dorbero.mc3000.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Solnofen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.mc3000.adapter.SettingListAdapter;
import com.dorbero.mc3000.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProgramFragment extends BaseFragment {
    /**
     * Request code used when AddActivity is opened from the add button.
     */
    public static final int REQUEST_CODE = 1;
    @BindView(R.id.settinglist)
    RecyclerView settinglist;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    private SettingListAdapter settingListAdapter;
    /**
     * Backing list for the adapter, and its order is what gets saved to "dev_list". updateListData
     * can replace this object with a parsed one, and then passes the new object to the adapter
     * through setNewData.
     */
    private List<UseSetting> showList = new ArrayList<>();
    /**
     * Sort mode flag; it starts false and is flipped by each tap on the edit button.
     */
    private boolean isEnableDrag;
    /**
     * Stays null until sort mode is first entered; leaving sort mode detaches it.
     */
    private ItemTouchHelper itemTouchHelper;
    @BindView(R.id.edit)
    TextView editTv;

    public static Fragment newInstance() {
        // Created with no arguments; the fragment reads all of its state from preferences and the
        // database.
        ProgramFragment fragment = new ProgramFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_program;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber is registered twice, so this check keeps a
        // repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sends an empty message with the BLE_SYNC_REMOVE code to the BLE handler before the list
        // is built.
        Config.getBleThread(getActivity()).sendEmptyMessage(Config.BLE_SYNC_REMOVE);
        // The adapter is bound to the current showList object here, while it is still empty.
        initList(showList);
    }

    @Override
    protected void initData() {
        // Reloads from preferences or the database, then redraws every row.
        updateListData();
        settingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.edit, R.id.add})
    public void onViewClicked(View view) {
        // When the offline tip is shown, neither the add nor the edit button does anything.
        if (StaticUtil.isNeedOfflineTip(getActivity())) {
            return;
        }
        switch (view.getId()) {
            case R.id.add:
                Intent addIntent = new Intent(getActivity(), AddActivity.class);
                startActivityForResult(addIntent, REQUEST_CODE);
                break;
            case R.id.edit:
                // With no rows, sort mode cannot be entered, so the detach branch below always
                // follows an earlier attach.
                if (settingListAdapter == null || (showList.size() == 0)) {
                    return;
                }
                isEnableDrag = !isEnableDrag;
                settingListAdapter.setEnableDrag(isEnableDrag);
                settingListAdapter.notifyDataSetChanged();
                if (isEnableDrag) {
                    // A new ItemTouchHelper is attached each time sort mode is entered, and
                    // detached when it is left.
                    ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(settingListAdapter);
                    itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                    itemTouchHelper.attachToRecyclerView(settinglist);
                    settingListAdapter.enableDragItem(itemTouchHelper, R.id.use_setting_ly, true);
                    editTv.setText(R.string.completed);
                } else {
                    // Passing null detaches the helper, which ends drag gestures on the list.
                    itemTouchHelper.attachToRecyclerView(null);
                    settingListAdapter.enableDragItem(null, R.id.use_setting_ly, true);
                    editTv.setText(R.string.sort);
                    // The order of showList at this moment is saved, so a reorder persists only
                    // when the user leaves sort mode.
                    Preferences.setParam(MyApp.getInstance(), "dev_list", new Gson().toJson(showList));
                }
                break;
        }
    }

    /**
     * Sets up a vertical list over the given rows and makes a child tap open an action sheet for
     * that row's position.
     */
    public void initList(List<UseSetting> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        settinglist.setLayoutManager(layoutManager);//创建布局管理
        settingListAdapter = new SettingListAdapter(R.layout.setting_list_item, list);
        settinglist.setAdapter(settingListAdapter);
        settingListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // The sheet offers start, edit and delete, in that order, and closes when the
                    // user touches outside it.
                    new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getResources().getString(R.string.start),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Both parameter strings are looked up by the tapped
                                            // row's setting name and turned into bytes on the UI
                                            // thread, before the worker thread starts. The raw
                                            // parameter 1 string is kept so the channel can be
                                            // read from it.
                                            final String str_parameter_1 = BatteryDb.query_parameter_1(getActivity(), showList.get(position).getSettingName());
                                            byte[] bb_parameter_1 = Tools.stringToBytes(str_parameter_1);
                                            final byte[] bb_parameter_2 = Tools.stringToBytes(BatteryDb.query_parameter_2(getActivity(), showList.get(position).getSettingName()));
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Characters 4 and 5 of parameter 1 are read as one
                                                        // hex byte, so "0A" becomes 10. A string shorter
                                                        // than six characters, or a non-hex pair, throws
                                                        // here, and the catch below ends the thread with
                                                        // nothing sent.
                                                        String channel = str_parameter_1.substring(4, 6);
                                                        Message msg1 = new Message();
                                                        msg1.what = Config.STOP_CHARGE;
                                                        // The channel goes in arg1 of the stop message, so
                                                        // the stop targets that channel.
                                                        msg1.arg1 = Integer.parseInt(channel, 16);
                                                        Config.getBleThread(getActivity()).sendMessage(msg1);
                                                        // The three sends run in a fixed order with pauses
                                                        // between them: stop, then 500 ms, parameter 1, then
                                                        // 50 ms, parameter 2. They run on a separate thread
                                                        // so the sleeps never block the UI.
                                                        Thread.sleep(500);
                                                        msg(bb_parameter_1, Config.SET_PARAMETER1);
                                                        Thread.sleep(50);
                                                        msg(bb_parameter_2, Config.SET_PARAMETER2);
                                                    } catch (InterruptedException | IndexOutOfBoundsException | NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.edit),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Opens AddActivity with the setting name as the
                                            // "setting_name" extra and without a request code.
                                            Intent addIntent = new Intent(getActivity(), AddActivity.class);
                                            addIntent.putExtra("setting_name", showList.get(position).getSettingName());
                                            startActivity(addIntent);
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.delete),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            confirmDelete(position);
                                        }
                                    }).show();
            }
        });
    }

    /**
     * Wraps a byte array as the message's obj, with the given what code, and posts it to the BLE
     * handler. Message.obtain reuses a pooled message.
     */
    private void msg(byte[] b, int what) {
        Message msgs = Message.obtain();
        msgs.what = what;
        msgs.obj = b;
        Config.getBleThread(getActivity()).sendMessage(msgs);
    }

    /**
     * Asks for confirmation before deleting the row at the given position; the cancel listener
     * does nothing beyond closing the dialog.
     */
    private void confirmDelete(final int arg) {
        BaseDialog.getDialog(getActivity(), getResources()
                        .getString (R.string.hint),
                getResources().getString(R.string.delete),
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name has to be read before remove(arg), because after removal the
                        // index arg points at the next row.
                        BatteryDb.delete(getActivity(), showList.get(arg).getSettingName());
                        showList.remove(arg);
                        // The adapter and the saved JSON are both refreshed so that a reload shows
                        // the same list.
                        settingListAdapter.setNewData(showList);
                        settingListAdapter.notifyDataSetChanged();
                        Preferences.setParam(MyApp.getInstance(), "dev_list", new Gson().toJson(showList));
                        // INVISIBLE hides the empty view but keeps its space in the layout.
                        ll_empty.setVisibility(showList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                    }
                }).show();
    }

    /**
     * Picks the list source: saved JSON when "dev_list" holds text, otherwise the battery table.
     */
    public void updateListData() {
        String dev_list_str = (String) Preferences.getParam(MyApp.getInstance(), "dev_list", "");
        if (TextUtils.isEmpty(dev_list_str)) {
            List<SetBatteryInfo> list = BatteryDb.queryBattery(getActivity());
            // When the database has no settings, showList is left as it is, and it is still saved
            // below.
            if (list != null && list.size() > 0) {
                showList.clear();
                for (SetBatteryInfo setBatteryInfo : list) {
                    showList.add(new UseSetting(setBatteryInfo.setting_name));
                }
            }
            // After this save, "dev_list" holds JSON text, at least "[]", so later calls read the
            // saved order instead of the database.
            Preferences.setParam(MyApp.getInstance(), "dev_list", new Gson().toJson(showList));
        } else {
            // The TypeToken keeps the UseSetting element type, so Gson builds UseSetting objects
            // and not generic maps.
            showList = new Gson().fromJson(dev_list_str, new TypeToken<List<UseSetting>>() {
            }.getType());
        }
        // Gson returns null for the JSON text null, and in that case the adapter and the empty
        // view are left untouched.
        if (showList != null) {
            settingListAdapter.setNewData(showList);
            ll_empty.setVisibility(showList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Subscribe
    public void refreshData(EventNotifyRefreshProgram event) {
        // The reload is posted on Config.homeHandler with a 1000 ms delay, and not run inside the
        // event callback.
        Config.homeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListData();
                settingListAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }
}
