package com.dorbero.mc3000.event;

/**
 * @description: 刷新基础数据
 */
public class EventNotifyRefreshBasicData {
}
