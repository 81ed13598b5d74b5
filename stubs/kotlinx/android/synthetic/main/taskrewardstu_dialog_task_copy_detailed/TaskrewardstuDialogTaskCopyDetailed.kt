/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_dialog_task_copy_detailed.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_dialog_task_copy_detailed

import androidx.fragment.app.Fragment
import com.xh.module.taskrewardstu.R

val Fragment.tv_dialog_cancel: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.tv_dialog_cancel)!!

val Fragment.tv_date_time: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.tv_date_time)!!

val Fragment.tv_dialog_confirm: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.tv_dialog_confirm)!!

val Fragment.calendar: com.necer.calendar.MonthCalendar
    get() = view!!.findViewById<com.necer.calendar.MonthCalendar>(R.id.calendar)!!

val Fragment.tv_clear: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.tv_clear)!!

val Fragment.ivRepeatHelp: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(R.id.ivRepeatHelp)!!

val Fragment.sbRepeat: android.widget.Switch
    get() = view!!.findViewById<android.widget.Switch>(R.id.sbRepeat)!!
