package com.dorbero.mc3000.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.Solnofen.R;
import com.dorbero.mc3000.broadcast.actions.Config;

import java.util.Locale;

/**
 * Small helpers shared by the screens and the BLE thread.
 */
public class StaticUtil {

    /**
     * The app's version name, or "" when the package is not found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when version a is at least version b, comparing each dotted part as a number. Firmware
     * versions come as "%.2f" of (major * 100 + minor) / 100, so "1.20" is above "1.14" and
     * "1.05" below it; a missing part counts as 0.
     */
    public static boolean compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    /**
     * While no charger is connected, shows the not-connected tip and returns true.
     */
    public static boolean isNeedOfflineTip(Context context) {
        if (!Config.isConnect) {
            Tip.showToast(context, R.string.bluetooth_not_connected_tip);
            return true;
        }
        return false;
    }

    /**
     * True while the last status of the slot (0–3) was charge, discharge or pause.
     */
    public static boolean isFlagWorking(int slot) {
        return Boolean.TRUE.equals(Config.batteryInfo.getIsWorks()[slot]);
    }

    /**
     * True while any slot works, showing the device-is-working tip when showTip is set.
     */
    public static boolean isWorkingTip(Context context, boolean showTip) {
        for (int i = 0; i < 4; i++) {
            if (isFlagWorking(i)) {
                if (showTip) {
                    Tip.showToast(context, R.string.device_is_working_tip);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * "AA:BB:CC:DD:EE:FF" to its six bytes, in the order written.
     */
    public static byte[] getMacBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * String.format with dot decimals whatever the device locale.
     */
    public static String stringFormat(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static void logBytes(String tag, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X ", b & 0xFF));
        }
        Log.d(tag, sb.toString().trim());
    }

    /**
     * The bit of the LED byte at position n (1–8, position 1 the lowest bit): 1 or 0. Positions
     * 1–4 are the red LEDs of slots 1–4, positions 5–8 their green LEDs.
     */
    public static int getValue(int led, int n) {
        return (led >> (n - 1)) & 1;
    }

    /**
     * Text to float, accepting a comma decimal; text that is no number gives 0.
     */
    public static float str2Float(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Float.parseFloat(dot(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Turns a comma decimal separator into a dot.
     */
    public static String dot(String s) {
        return s.replace(',', '.');
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }
}
