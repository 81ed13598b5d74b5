/*
 * Stand-in for the platform screen-time control's restriction record
 * (com.xuehai.service.control.TimeControl). No restriction ever comes into force here, so the
 * record is only a type for ControlRealTimeCallBack.onExit and holds nothing.
 */
package com.xuehai.service.control;

public class TimeControl {
}
