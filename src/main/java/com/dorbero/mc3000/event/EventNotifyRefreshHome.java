package com.dorbero.mc3000.event;

/**
 * @description: 刷新home
 */
public class EventNotifyRefreshHome {
}
