/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_act_web_view.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_act_web_view

import android.app.Activity
import com.xh.module.taskrewardstu.R

val Activity.llTitleBar: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.llTitleBar)!!

val Activity.ivLeftImage: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.ivLeftImage)!!

val Activity.tvTitleText: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tvTitleText)!!

val Activity.myProgressBar: android.widget.ProgressBar
    get() = findViewById<android.widget.ProgressBar>(R.id.myProgressBar)!!

val Activity.web_view: android.webkit.WebView
    get() = findViewById<android.webkit.WebView>(R.id.web_view)!!
