/*
 * Builds a seven-page home-screen guide. The init block inflates each page from its own layout and
 * adds them in order as children of GuideView, so child order is page order. Every page wires its
 * buttons to the inherited next() or dismiss(), and every page except the first calls gone()
 * before it is added. The five middle pages share one pattern through GuideTipsView: tip text, a
 * step counter, and OK and skip callbacks. The opening and closing pages use plain text buttons
 * instead.
 */
package com.xh.module.taskrewardstu.guide

import android.content.Context
import android.view.View

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg

class CommonHomeGuideView(context: Context) : GuideView(context) {

    /**
     * The order of these addView calls sets the child order. The step numbers 1 to 5 written into
     * mock2 to mock6 assume this exact order, so reordering or inserting a page means renumbering
     * them.
     */
    init {
        addView(mock1(context))
        addView(mock2(context))
        addView(mock3(context))
        addView(mock4(context))
        addView(mock5(context))
        addView(mock6(context))
        addView(mock7(context))
    }

    /**
     * This is the opening page. It is the only page not passed to gone(), and it has no step
     * counter. tv_start calls next() and tv_skip calls dismiss().
     */
    fun mock1(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_home_guide, null).apply {
            findViewById<FontAdjustTextView>(R.id.tv_start)
                .shakeClickNoMsg {
                    next()
                }

            findViewById<FontAdjustTextView>(R.id.tv_skip)
                .shakeClickNoMsg {
                    dismiss()
                }
        }
    }

    fun mock2(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_home_task_1, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("滑动选择日期，点击后查看当日的任务清单")
            // The counter runs from 1 to 5 over mock2 to mock6 only. The welcome and end pages are
            // not counted, so the total is 5 rather than the 7 children added in init.
            guideTipsView.updateProgress(1, 5)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            // Every page after the first calls gone() here, before init adds it to the guide.
            gone()
        }
    }

    fun mock3(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_home_task_2, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("这里查看每天的任务事项和家庭留言，完成任务记得勾选完成哦，爸爸妈妈确认后就可以获得星星啦")
            guideTipsView.updateProgress(2, 5)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            gone()
        }
    }

    fun mock4(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_home_task_3, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("点击这里布置任务事项，也可以给爸爸妈妈进行留言")
            guideTipsView.updateProgress(3, 5)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            gone()
        }
    }

    fun mock5(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_home_task_4, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("这里是你获得的星星哦，点击后可以进行奖品兑换哦")
            guideTipsView.updateProgress(4, 5)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            gone()
        }
    }

    fun mock6(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_guide_home_task_5, null).apply {
            val guideTipsView = findViewById<GuideTipsView>(R.id.guideTipsView)
            guideTipsView.updateTips("长按任务并拖动至屏幕底部可以专注任务哦")
            // This is the last counted step, 5 of 5. Its OK still calls next() rather than
            // dismiss(), so closing the guide is left to the tv_end button on the page from mock7.
            guideTipsView.updateProgress(5, 5)
            guideTipsView.onOkClickListener = {
                next()
            }
            guideTipsView.onSkipClickListener = {
                dismiss()
            }

            gone()
        }
    }

    /**
     * This is the end page. It has no counter, and its only button, tv_end, calls dismiss().
     */
    fun mock7(context: Context): View {
        return View.inflate(context, R.layout.taskrewardstu_view_home_guide_end, null).apply {
            findViewById<FontAdjustTextView>(R.id.tv_end)
                .shakeClickNoMsg {
                    dismiss()
                }

            gone()
        }
    }
}
