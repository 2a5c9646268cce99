package com.dorbero.mc3000.utils;

import android.content.Context;

import com.Solnofen.R;
import com.dorbero.mc3000.tools.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lists the pickers show: modes per battery type, cycle orders per mode, temperature units.
 */
public class DeviceUtil {

    /**
     * The mode names of a battery type (a Constant.voltage_type name). The lithium types, LTO and
     * Na-Lion have storage, NiZn has neither storage nor break-in, and the others have break-in.
     * The index in this list is the mode byte the charger uses.
     */
    public static List<String> getModels(Context context, String type) {
        int[] modes;
        if (Constant.LiIon.equals(type) || Constant.LiFe.equals(type) || Constant.LiIo4_35.equals(type)
                || Constant.Batlto.equals(type) || Constant.NaLion.equals(type)) {
            modes = Constant.charge_model_li;
        } else if (Constant.NiZn.equals(type)) {
            modes = Constant.charge_model_NiZn;
        } else {
            modes = Constant.charge_model_other;
        }
        return getStrings(context, modes);
    }

    /**
     * The cycle orders of a mode, in the order of their code in the program frame: break-in has
     * C>D>C (0) and D>C>D (1), the other modes C>D (0), C>D>C (1), D>C (2) and D>C>D (3).
     */
    public static List<String> getCycleModels(Context context, String batteryType, String mode) {
        if (context.getString(R.string.breakin).equals(mode)) {
            return new ArrayList<>(Arrays.asList("C>D>C", "D>C>D"));
        }
        return new ArrayList<>(Arrays.asList("C>D", "C>D>C", "D>C", "D>C>D"));
    }

    public static List<String> getTempUnit(Context context) {
        return getStrings(context, Constant.temp_unit);
    }

    private static List<String> getStrings(Context context, int[] ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) {
            list.add(context.getString(id));
        }
        return list;
    }
}
