/*
 * Builds a two-page guide for common tasks. Init adds the pages in order to GuideView. Each page
 * is a GuideTipsView page with tip text, a step counter out of 2, and OK and skip callbacks to the
 * inherited next() and dismiss(). The first page is the only one not passed to gone().
 */
package com.xh.module.taskrewardstu.guide

import android.content.Context
import android.view.View

import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.gone

class CommonTaskGuideView(context: Context) : GuideView(context) {

    init {
        addView(mock1(context))
        addView(mock2(context))
    }

    fun mock1(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_common_task_1, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("经常使用的任务可以添加至『常用任务』")
            // Steps 1 and 2 of 2 match the two addView calls in init, so adding a page means
            // updating both totals.
            guideTipsView.updateProgress(1, 2)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }
        }
    }

    fun mock2(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_common_task_2, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("点击这里可以添加常用的任务哦")
            // OK on the final step calls next() rather than dismiss(), even though no further page
            // is added in init.
            guideTipsView.updateProgress(2, 2)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            gone()
        }
    }
}
