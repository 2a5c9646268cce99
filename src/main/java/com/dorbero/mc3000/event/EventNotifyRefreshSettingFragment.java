package com.dorbero.mc3000.event;

/**
 * @description: 刷新setting
 */
public class EventNotifyRefreshSettingFragment {
}
