/*
 * Calls a caller-supplied function whenever the local date differs from the last date seen, tied
 * to a lifecycle. onDateChange wraps the function in a DateTimeChangeWarp that holds the last
 * date. It registers a receiver for the time tick on create, checks again on resume, and
 * unregisters the receiver and detaches itself on destroy.
 */
package com.xh.module.taskrewardstu.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import org.joda.time.LocalDate

/**
 * 时间改变
 * 添加监听
 */
object DateChangeHelper {

    /**
     * Holds the last date seen. checkChange compares it with today and reports only when they
     * differ, so ticks within the same day do nothing.
     */
    abstract class DateTimeChangeWarp(
        var curLocalDate: LocalDate
    ) {

        fun checkChange() {
            val newLocalDate = LocalDate.now()
            if (!curLocalDate.isEqual(newLocalDate)) {
                onDayChange(curLocalDate, newLocalDate)
                // The field is updated after the callback, so onDayChange still sees curLocalDate
                // as the old date. A clock set backwards also counts as a change.
                curLocalDate = newLocalDate
            }
        }

        abstract fun onDayChange(oldDate: LocalDate, newDate: LocalDate)
    }

    /**
     * 时间改变监听
     * @param lifecycle 用于注册和注销时间广播的lifecycle
     */
    fun onDateChange(
        context: Context,
        lifecycle: Lifecycle,
        initDate: LocalDate = LocalDate.now(),
        timeChange: (oldDate: LocalDate, newDate: LocalDate) -> Unit
    ) {
        // 日期，时间change包装
        val warp = object : DateTimeChangeWarp(initDate) {
            override fun onDayChange(oldDate: LocalDate, newDate: LocalDate) {
                timeChange(oldDate, newDate)
            }
        }
        // 广播，检测时间改变
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any other action is ignored. The filter registered on create lists only this
                // tick, which fires about once a minute.
                if (intent?.action == Intent.ACTION_TIME_TICK) {
                    warp.checkChange()
                }
            }
        }
        // 随生命周期注册、注销广播
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                val intentFilter = IntentFilter(Intent.ACTION_TIME_TICK)
                context.registerReceiver(receiver, intentFilter)
            }

            // Picks up a day change as soon as the owner resumes, without waiting for the next
            // tick.
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                warp.checkChange()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                context.unregisterReceiver(receiver)
                // Detaching lets the lifecycle drop this observer along with the receiver and the
                // callback it captures.
                owner.lifecycle.removeObserver(this)
            }
        })
    }


}
