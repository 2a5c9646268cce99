/*
 * Opens MainActivity with Bluetooth, location and permissions on, then marks the charger
 * connected. For each version string, it sets Config.firmwareVer and taps the settings tab at
 * index 2. The pager's page after the tap, together with the latest shown dialog, tells whether
 * the guard let it through.
 */
package com.dorbero.mc3000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Solnofen.R;
import com.dorbero.mc3000.activity.MainActivity;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.utils.ForceDialog;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab stays shut while a connected charger's firmware is below 1.14. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareGuardTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.reset(app);
        Harness.phoneOn(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, so the guard sees a connected charger without any link being made.
        Config.isConnect = true;
    }

    private int tapTab(int position) {
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        Harness.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        // The condition is always false, so this just runs the main looper for 100 ms.
        Harness.waitFor(100, () -> false);
        return ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem();
    }

    @Test
    public void firmwareBelow114KeepsSettingsShutWithAnUpgradeNotice() {
        for (String version : new String[]{"1.05", "1.13", "0.99"}) {
            // Cleared each round so shownDialog sees only this version's notice.
            ShadowDialog.reset();
            Config.firmwareVer = version;
            assertEquals(version, 0, tapTab(2));
            Dialog notice = Harness.shownDialog();
            assertTrue(version, notice instanceof ForceDialog);
            assertEquals(app.getString(R.string.please_upgrade_latest_version),
                    ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        }
    }

    @Test
    public void firmware114AndAboveOpensSettings() {
        for (String version : new String[]{"1.14", "1.20", "2.00"}) {
            ShadowDialog.reset();
            Config.firmwareVer = version;
            assertEquals(version, 2, tapTab(2));
            assertNull(Harness.shownDialog());
            // Going back to page 0 lets the next version start from the home tab.
            assertEquals(0, tapTab(0));
        }
    }
}
