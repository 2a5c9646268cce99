/*
 * Plain serializable holder for device-wide settings, each stored as an integer option index.
 */
package com.dorbero.mc3000.broadcast.actions;

import java.io.Serializable;

public class SetBasicDataInfo implements Serializable {
    //0腹光1正常 2节能
    public int screensaver;
    public int display;
    public int input;
    public int temp_unit;
    public int system_beep;
    public int cooling_fan;

}
