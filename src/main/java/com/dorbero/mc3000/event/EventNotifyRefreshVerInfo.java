package com.dorbero.mc3000.event;

/**
 * @description: 刷新版本信息
 */
public class EventNotifyRefreshVerInfo {
}
