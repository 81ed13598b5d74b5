package com.xh.response.libcommon.extension

import android.view.View

/**
 * Clicks closer together than this on one view count once.
 */
private const val SHAKE_INTERVAL = 500L

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * Visible when [show] is true, gone otherwise.
 */
fun View?.show(show: Boolean) {
    if (show) visible() else gone()
}

@JvmName("visibleOf")
fun visible(view: View?) = view.visible()

@JvmName("goneOf")
fun gone(view: View?) = view.gone()

/**
 * A click listener that drops a second click within 500 ms of the last one it ran.
 */
fun View?.shakeClickNoMsg(block: (View) -> Unit) = shakeClick(block) {}

@JvmName("shakeClickNoMsgOf")
fun shakeClickNoMsg(view: View?, block: (View) -> Unit) = view.shakeClickNoMsg(block)

/**
 * [shakeClickNoMsg] that also says so, in a toast, when it drops a click.
 */
fun View?.shakeClick(block: (View) -> Unit) = shakeClick(block) { "操作太频繁，请稍后再试".toast() }

private fun View?.shakeClick(block: (View) -> Unit, onDropped: () -> Unit) {
    this ?: return
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= SHAKE_INTERVAL) {
            lastClick = now
            block(it)
        } else {
            onDropped()
        }
    }
}
