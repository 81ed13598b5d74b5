/*
 * Stand-in for the accessors that the kotlin-android-extensions compiler plug-in generated for the
 * layout taskrewardstu_dialog_repeat_layout.xml (the plug-in no longer runs on this Kotlin): one property per view id.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.taskrewardstu_dialog_repeat_layout

import android.app.Dialog
import com.xh.module.taskrewardstu.R

val Dialog.recycle_view: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycle_view)!!
