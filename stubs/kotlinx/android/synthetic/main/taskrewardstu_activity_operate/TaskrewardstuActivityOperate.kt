/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_activity_operate.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_activity_operate

import android.app.Activity
import com.xh.module.taskrewardstu.R

/**
 * Each access in this stub calls findViewById again, and the !! throws NullPointerException at
 * once when the id is absent. The plug-in's accessors instead cache each found view per activity
 * and give a null platform value for a missing id.
 */
val Activity.back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.back)!!

val Activity.tv_title: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_title)!!

val Activity.ll_name: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_name)!!

val Activity.et_name: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.et_name)!!

val Activity.tvTaskManager: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tvTaskManager)!!

val Activity.ll_date: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_date)!!

val Activity.tv_start_date: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_start_date)!!

val Activity.dateLine: android.view.View
    get() = findViewById<android.view.View>(R.id.dateLine)!!

val Activity.ll_time: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_time)!!

val Activity.tv_start_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_start_time)!!

val Activity.ll_continue: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_continue)!!

val Activity.tv_continue_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_continue_time)!!

val Activity.input_star: com.xh.module.taskrewardstu.widget.InputStatViewAddTask
    get() = findViewById<com.xh.module.taskrewardstu.widget.InputStatViewAddTask>(R.id.input_star)!!

val Activity.ll_repeat: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_repeat)!!

val Activity.ivRepeatHelp: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.ivRepeatHelp)!!

val Activity.sbRepeat: android.widget.Switch
    get() = findViewById<android.widget.Switch>(R.id.sbRepeat)!!

val Activity.repeatLine: android.view.View
    get() = findViewById<android.view.View>(R.id.repeatLine)!!

val Activity.delete: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.delete)!!

val Activity.vSpace: android.view.View
    get() = findViewById<android.view.View>(R.id.vSpace)!!

val Activity.save: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.save)!!
