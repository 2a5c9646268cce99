/*
 * Checks Tools' time, hex and voltage formatting against fixed values, and checks that starting,
 * stopping and restarting CustomClipLoading leaves one thread running. The Robolectric runner
 * supplies the application Context that the view needs, and the tests share no state.
 */
package com.dorbero.mc3000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorbero.mc3000.tools.CustomClipLoading;
import com.dorbero.mc3000.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;

/** Time and hex conversions the screens, the export and the stored programs rely on; the slots' fill animation. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void secondsShowAsMinutesUnderAnHourElseHoursCappedAt99() {
        assertEquals("00:00", Tools.secToTime(0));
        // Negative seconds format the same as zero.
        assertEquals("00:00", Tools.secToTime(-5));
        assertEquals("00:59", Tools.secToTime(59));
        assertEquals("59:59", Tools.secToTime(3599));
        assertEquals("01:00:00", Tools.secToTime(3600));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", Tools.secToTime(3725));
        assertEquals("99:59:59", Tools.secToTime(359999));
        // 359999 s is 99:59:59 exactly, and 360000 s (100 h) is capped to the same text.
        assertEquals("99:59:59", Tools.secToTime(360000));
    }

    @Test
    public void exportTimesAlwaysShowHours() {
        assertEquals("00:00:00", Tools.secToTime1(0));
        assertEquals("00:00:59", Tools.secToTime1(59));
        // 10000 s is 7200 + 2760 + 40, so 2 h, 46 min and 40 s.
        assertEquals("02:46:40", Tools.secToTime1(10000));
    }

    @Test
    public void storedHexTurnsBackIntoTheSameBytes() {
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        // Each byte becomes two upper-case digits, so byte i starts at offset 2i: byte 10 is at 20
        // ("0A") and byte 255 is at 510.
        String hex = Tools.bytesToHexString(all);
        assertEquals("000102", hex.substring(0, 6));
        assertEquals("0A", hex.substring(20, 22));
        assertEquals("FF", hex.substring(510));
        assertArrayEquals(all, Tools.stringToBytes(hex));
        // Lower-case input parses too.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x1F}, Tools.stringToBytes("ab1f"));
    }

    @Test
    public void fillAnimationStoppedAndStartedAgainRunsOnOneThread() {
        // Threads that existed before are excluded, so only threads started by the animation are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CustomClipLoading fill = new CustomClipLoading(RuntimeEnvironment.getApplication());
        fill.start();
        fill.stop();
        fill.start();
        Harness.sleep(200);
        // The name prefix also matches nested and anonymous classes such as CustomClipLoading$1.
        long loops = Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> !before.contains(e.getKey()) && Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().startsWith(CustomClipLoading.class.getName())))
                .count();
        fill.stop();
        // The count is checked after stop(), so a failure does not leave the thread running; a
        // loop left over from the first start would make it 2.
        assertEquals(1, loops);
    }

    @Test
    public void millivoltsShowAsVoltsWithoutTrailingZeros() {
        assertEquals("3.65", Tools.voltageFormat(3650));
        // Whole volts show without a decimal point.
        assertEquals("4", Tools.voltageFormat(4000));
        assertEquals("1.205", Tools.voltageFormat(1205));
    }
}
