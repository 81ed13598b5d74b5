/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_activity_clock_full.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_activity_clock_full

import android.app.Activity
import com.xh.module.taskrewardstu.R

val Activity.ll_clock_exit: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_clock_exit)!!

val Activity.ll_clock_model: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_clock_model)!!

val Activity.iv_clock_model: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_clock_model)!!

val Activity.tv_clock_model: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_clock_model)!!

val Activity.wbv: com.xh.module.taskrewardstu.widget.clock.WatchBoardView
    get() = findViewById<com.xh.module.taskrewardstu.widget.clock.WatchBoardView>(R.id.wbv)!!

val Activity.ctv: com.xh.module.taskrewardstu.widget.clock.ClockTextView
    get() = findViewById<com.xh.module.taskrewardstu.widget.clock.ClockTextView>(R.id.ctv)!!

val Activity.tv_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_time)!!

val Activity.tv_tip: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_tip)!!
