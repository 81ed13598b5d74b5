/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_dialog_start_time.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_dialog_start_time

import android.app.Dialog
import com.xh.module.taskrewardstu.R

val Dialog.hour: com.xh.module.taskrewardstu.widget.wheel.WheelView
    get() = findViewById<com.xh.module.taskrewardstu.widget.wheel.WheelView>(R.id.hour)!!

val Dialog.min: com.xh.module.taskrewardstu.widget.wheel.WheelView
    get() = findViewById<com.xh.module.taskrewardstu.widget.wheel.WheelView>(R.id.min)!!
