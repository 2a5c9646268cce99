package com.dorbero.mc3000;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.dorbero.mc3000.broadcast.actions.BatteryInfo;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.broadcast.actions.SetBasicDataInfo;
import com.dorbero.mc3000.db.DatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared test set-up: fresh app-wide state, the phone's part, and letting the app's threads run. */
public final class Harness {

    private Harness() {
    }

    /** The app keeps its state in statics, which outlive a test under Robolectric: start each test afresh. */
    public static void reset(Application app) throws Exception {
        Field thread = Config.class.getDeclaredField("bleThread");
        thread.setAccessible(true);
        Thread old = (Thread) thread.get(null);
        if (old != null) {
            Handler handler = Config.getBleThread();
            if (handler != null) handler.getLooper().quit();
            thread.set(null, null);
        }
        Config.homeHandler = null;
        Config.detailHandler = null;
        Config.isConnect = false;
        Config.isHomePage = true;
        Config.isDetailPage = false;
        Config.isCelsius = true;
        Config.notData = false;
        Config.isGetVoltageCurveSuccess = false;
        Config.channel = 0;
        Config.detailBid = 0;
        Config.batteryInfo = new BatteryInfo();
        Config.mc3000s = new Config.mc3000();
        Config.basicDataInfo = new SetBasicDataInfo();
        Config.firmwareVer = "1.0.0";
        Config.hardwareVer = "1.0.0";
        Config.voltageArray = new float[4][120];
        Config.curveInterval = new int[]{1000, 1000, 1000, 1000};
        Config.isFirstgetVoltage = new boolean[4];
        Config.needgetVoltage = new boolean[4];
        setStatic(DatabaseHelper.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(BleManager.class, "instance", null);
        // ButterKnife ignores clicks until the main looper runs again; a test may have ended first.
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        BleManager.getInstance().init(app);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Bluetooth LE on, location on, the app's Bluetooth permissions granted. */
    public static void phoneOn(Application app) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper for up to ms of clock time, giving the app's own threads real time too. */
    public static boolean waitFor(long ms, BooleanSupplier condition) {
        for (long t = 0; t < ms; t += 100) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits in real time (clock standing) for work on the app's worker threads. */
    public static boolean waitReal(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity the app asked to start, as the system would. */
    public static <T extends Activity> T started(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap, then the main looper runs what it queued (ButterKnife takes the next tap only after that). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the shown view whose text is the given text (a sheet item, a dialog button). */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        click(view);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
