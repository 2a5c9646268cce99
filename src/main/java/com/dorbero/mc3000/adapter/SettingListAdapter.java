/*
 * Binds each saved charge setting to a list row. It looks up the stored battery record by the
 * setting's name, turns its type and mode indices into display text, and builds a one-line summary
 * of enabled slots, currents and capacity. The drag handle's visibility follows the flag passed to
 * setEnableDrag.
 */
package com.dorbero.mc3000.adapter;

import android.text.TextUtils;

import com.Solnofen.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorbero.mc3000.broadcast.actions.SetBatteryInfo;
import com.dorbero.mc3000.broadcast.actions.UseSetting;
import com.dorbero.mc3000.db.BatteryDb;
import com.dorbero.mc3000.tools.Constant;
import com.dorbero.mc3000.utils.DeviceUtil;

import java.util.List;

public class SettingListAdapter extends BaseItemDraggableAdapter<UseSetting,BaseViewHolder> {
    /**
     * Read on every bind, so call notifyDataSetChanged after changing it if existing rows must
     * update.
     */
    private boolean isEnableDrag;
    public void setEnableDrag(boolean dragEnable){
        this.isEnableDrag=dragEnable;
    }

    public SettingListAdapter(int layoutResId, List<UseSetting> info) {
        super(layoutResId,info);
    }
/**
 * Overwritten on each convert call; it only holds the record of the row being bound.
 */
private SetBatteryInfo info;
    @Override
    protected void convert(BaseViewHolder helper, UseSetting useinfo) {
            if (useinfo!=null){
                // A record must exist for the setting name, since its fields are read below
                // without a null check.
                info= BatteryDb.queryBattery(mContext,useinfo.getSettingName());
                // battery_type is stored as text holding an index into Constant.voltage_type, and
                // mode is an index into the list that getModels returns for that type.
                String voltage_type=Constant.voltage_type[Integer.valueOf(info.battery_type)];
                String mode= DeviceUtil.getModels(mContext,voltage_type).get(Integer.valueOf(info.mode));
                if (TextUtils.isEmpty(info.plan_name)){
                    helper.setGone(R.id.use_plan_name,false);
                }else{
                    helper.setGone(R.id.use_plan_name,true);
                    helper.setText(R.id.use_plan_name,info.plan_name);
                }
                helper.setGone(R.id.drag_iv,isEnableDrag)
               ;
                // charg_num is a bit mask of slots: bit 0 is slot 1 up to bit 3 for slot 4; for
                // example "5" (binary 0101) gives "1 3 ".
                int channel=Integer.parseInt(info.charg_num);
                StringBuffer stringBuffer=new StringBuffer();
                if ((channel & 1) == 1) stringBuffer.append("1 ");
                if ((channel & 2) == 2) stringBuffer.append("2 ");
                if ((channel & 4) == 4) stringBuffer.append("3 ");
                if ((channel & 8) == 8) stringBuffer.append("4 ");
                String enable_ch;
                // Each enabled slot adds two characters, so a length of 8 means all four bits are
                // set, as with "15".
                if (stringBuffer.toString().length()==8){
                    enable_ch="All";
                }else{
                    enable_ch=stringBuffer.toString();
                }
            helper
                .setText(R.id.use_setting,voltage_type+"          "+mode)
                .setText(R.id.use_parameter,getString(R.string.slot)+":"+enable_ch+"  "+getString(R.string.currenttitle)+toFloatDec(info.in_current)/1000.0f+"/"+toFloatDec(info.out_current)/1000.0f+"A  "+getString(R.string.capacitytitle)+(info.capacity.equals("0")?getString(R.string.off):(info.capacity+"mAh"))
            );
            // Registers the row layout so clicks on it reach the adapter's item child click
            // listener.
            helper.addOnClickListener(R.id.use_setting_ly);
        }
    }
    private String getString(int id){
        return mContext.getResources().getString(id);
    }
    private float toFloatDec(String str){
        return Float.parseFloat(str);
    }
}
