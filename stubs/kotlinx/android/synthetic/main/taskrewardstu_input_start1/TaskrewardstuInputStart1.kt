/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_input_start1.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_input_start1

import android.view.View
import com.xh.module.taskrewardstu.R

val View.tv_reduce: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.tv_reduce)!!

val View.tv_num: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_num)!!

val View.tv_add: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.tv_add)!!
