package com.dorbero.mc3000.broadcast.actions;

/**
 * A saved program's name, kept in order as JSON in the "dev_list" preference.
 */
public class UseSetting {

    private String settingName;

    public UseSetting(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingName() {
        return settingName;
    }
}
