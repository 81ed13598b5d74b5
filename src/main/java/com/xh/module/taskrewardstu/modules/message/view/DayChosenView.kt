/*
 * Shows a single card that stays hidden until a date is set, and becomes visible only when that
 * date is today and DailyRecommendHelper.isShow() returns true. Both updateCurTime and updateData
 * re-run the same visibility check, so they can be called in either order. Tapping tvLook calls
 * lookupCallback.
 */
package com.xh.module.taskrewardstu.modules.message.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.webview.DailyRecommendHelper
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import org.joda.time.LocalDate

class DayChosenView(context: Context, private val lookupCallback: () -> Unit) : FrameLayout(context) {

    private val tvContent by lazy {

        findViewById<TextView>(R.id.tvContent)!!
    }


    private var curTime: LocalDate? = null

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.taskrewardstu_item_message_day_chosen, this, true)
        findViewById<View>(R.id.tvLook).shakeClickNoMsg {
            lookupCallback.invoke()
        }
        gone()
    }

    fun updateCurTime(curTime: LocalDate) {
        this.curTime = curTime
        updateView()
    }

    fun updateData(count: Long) {
        tvContent.text = "名师精选，日有所得 ${count} 项"
        updateView()
    }

    private fun updateView() {
        val curTime = this.curTime
        if (curTime == null) {
            gone()
            return
        }
        // isEqual compares calendar dates only, so a date set to yesterday keeps the card hidden
        // whatever count was last written.
        val curTimeNow = curTime.isEqual(LocalDate.now())
        show(curTimeNow && DailyRecommendHelper.isShow())
    }

}
