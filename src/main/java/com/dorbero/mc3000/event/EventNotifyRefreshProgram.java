package com.dorbero.mc3000.event;

/**
 * @description: 刷新program
 */
public class EventNotifyRefreshProgram {
}
