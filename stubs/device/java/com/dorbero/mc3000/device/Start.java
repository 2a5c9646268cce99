// The start program (not a test): runs the app in Robolectric as a phone would, with the charger stand-in in range.
package com.dorbero.mc3000.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.mc3000.activity.CoverActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part only: Bluetooth and location on, the charger in range, the launcher
 * activity started, each activity the app starts created, permissions granted when asked, and the
 * clock moved on. Prints what the screen shows: the cover, the home screen, the device list, and
 * the slots once the charger is picked.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @org.robolectric.annotation.Config(sdk = 35, qualifiers = "w411dp-h891dp")
    public static class Phone {
        private Application app;
        private ActivityController<? extends Activity> controller;
        private ShadowActivity.PermissionsRequest answered;
        private Toast lastToast;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Charger charger = new Charger("C8:FD:19:4A:30:01");
            charger.inRange();

            controller = Robolectric.buildActivity(CoverActivity.class).setup();
            print("Cover");
            waitFor(3000, () -> false);
            print("Home");
            waitFor(30000, () -> deviceList() != null);
            AlertDialog list = deviceList();
            if (list == null) throw new AssertionError("no device list shown");
            print("Device list");
            CharSequence[] items = shadowOf(list).getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i].toString().contains(charger.mac)) {
                    System.out.println(">> picking " + items[i]);
                    shadowOf(list).clickOnItem(i);
                    break;
                }
            }
            waitFor(20000, () -> charger.isConnected() && charger.written.size() > 8);
            if (!charger.isConnected()) throw new AssertionError("the charger was not connected");
            waitFor(3000, () -> false);
            print("Home, connected");
            waitFor(30000, () -> false);
            print("Home, 30 s later");
        }

        private interface Condition {
            boolean met();
        }

        /** Lets the app run for up to ms of clock time, in steps that also give its threads real time. */
        private void waitFor(long ms, Condition condition) throws Exception {
            for (long t = 0; t < ms && !condition.met(); t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
                host();
            }
        }

        /** The phone's part: starts the activities the app asks for, answers permission requests, shows toasts. */
        private void host() throws Exception {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> old = controller;
                old.pause();
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, next).setup();
                if (old.get().isFinishing()) old.stop().destroy();
                else old.stop();
            }
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println(">> allowing " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println(">> toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private AlertDialog deviceList() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getItems() != null) {
                return (AlertDialog) dialog;
            }
            return null;
        }

        private void print(String title) {
            Activity activity = controller.get();
            System.out.println("==== " + title + " (" + activity.getClass().getSimpleName() + ")");
            walk(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  -- dialog");
                if (dialog instanceof AlertDialog) {
                    ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                    if (shadow.getTitle() != null) System.out.println("    title: " + shadow.getTitle());
                    if (shadow.getItems() != null) {
                        for (CharSequence item : shadow.getItems()) System.out.println("    item: " + item);
                    }
                }
                walk(dialog.getWindow().getDecorView(), "    ");
            }
        }

        /** Prints the text of each shown TextView, with its id's name. */
        private void walk(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String name = view.getClass().getSimpleName();
                try {
                    if (view.getId() != View.NO_ID) name = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    // an id that is no resource keeps the class name
                }
                System.out.println(indent + name + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    walk(group.getChildAt(i), indent);
                }
            }
        }
    }
}
