/*
 * Binds daily tasks into rows of a multi-type list adapter, showing time, name, star reward,
 * completion state and swipe actions, and passes taps to an IAdapterClick listener. Callers load
 * data through notify, which sets the future and isToday flags before setList, so every row bound
 * afterwards reads them. convert sends each DailyTaskDto to convertDailyTask, which runs the
 * swipe, drag, time/name and state binders in turn and sets the row click. isComTask, doneStatus
 * and taskStatus decide which branch each binder takes, while importantPosition and
 * dailyTaskDtoList read back from the current data.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.http.response.QuickMultipleEntity
import com.xh.module.taskrewardstu.modules.IAdapterClick
import com.xh.module.taskrewardstu.modules.quality.helper.QualityTaskHelper
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.MainSwipeMenuLayout
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible

/**
 * 任务奖励列表适配器
 */
class TaskRewardListAdapter : BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder>() {
    /**
     * Every callback goes through a safe call, so with no listener set all taps are ignored.
     */
    var click: IAdapterClick<DailyTaskDto>? = null

    /**
     * Set only through notify; when true, handleState hides the completion views and shows stars
     * unselected, ahead of every other case.
     */
    private var future: Boolean = false
    /**
     * Gates dragging, the in-progress highlight, opening the AI classroom and the quality task
     * "去完成" link.
     */
    var isToday: Boolean = false

    init {
        // Only one row layout is registered, for item type 0.
        addItemType(0, R.layout.taskrewardstu_item_taskrewardlist)
    }

    /**
     * The flags are stored before setList so the rebind it triggers sees them; since both default
     * to false, notify(datas) alone clears them.
     */
    fun notify(datas: List<DailyTaskDto>, future: Boolean = false, isToday: Boolean = false) {
        this@TaskRewardListAdapter.future = future
        this@TaskRewardListAdapter.isToday = isToday
        setList(datas)
    }

    /**
     * Returns the index in data of the first DailyTaskDto with important == 1, or -1 if there is
     * none; for important values [0, 1, 1] it returns 1.
     */
    val importantPosition: Int get() {
        var position = -1
        val list = data
        for (index in 0 until list.size) {
            val item = list[index]
            if (item is DailyTaskDto) {
                var important = false
                if (item.important == 1) {
                    important = true
                }
                if (important) {
                    position = index
                    break
                }
            }
        }
        return position
    }

    /**
     * Builds a new list on each read, keeping only DailyTaskDto entries in their data order.
     */
    val dailyTaskDtoList: List<DailyTaskDto> get() {
        val list = ArrayList<DailyTaskDto>()
        for (data in data) {
            if (data is DailyTaskDto) {
                list.add(data)
            }
        }
        return list
    }

    /**
     * Entities that are not DailyTaskDto are left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: QuickMultipleEntity) {
        when (item) {
            is DailyTaskDto -> convertDailyTask(holder, item)
        }
    }

    /**
     * Row click order: a completed quality task opens transcripts; a classroom task today that is
     * not completed opens the AI classroom; otherwise only doneStatus below 2 sends
     * ACTION_TO_EDIT, so a completed classroom task with doneStatus 3 does nothing.
     */
    private fun convertDailyTask(holder: BaseViewHolder, item: DailyTaskDto) {
        /*左滑菜单*/
        handleSwipeMenu(holder, item)

        /*拖动*/
        handleDrag(holder, item)

        /*handleTimeAndName*/
        handleTimeAndName(holder, item)

        /*state*/
        handleState(holder, item)

        // 点击 ll_parent 进入编辑或打开对应页面
        holder.getView<View>(R.id.ll_parent).shakeClickNoMsg { view ->

            if (item.taskStatus == 2 && (item.isQualityTask || item.isQualityTaskByInstitution)) {

                click?.openQualityTranscripts(item.qualityTaskType, item)

            } else if (item.isClassroomTask && isToday && item.taskStatus != 2) {

                click?.openAiClassroom(item)

            } else if (2 > item.doneStatus) {
                // The position is looked up when tapped, not at bind time, so it stays correct
                // after rows move.
                click?.click("ACTION_TO_EDIT", item, getItemPosition(item), view)
            }

        }
    }

    /**
     * 完成状态
     */
    private fun handleState(holder: BaseViewHolder, item: DailyTaskDto) {
        val tv_done = holder.getView<FontAdjustTextView>(R.id.tv_done)
        val iv_state = holder.getView<ImageView>(R.id.iv_state)
        val tv_state = holder.getView<FontAdjustTextView>(R.id.tv_state)

        // The colour is reset on each bind because the quality branch below turns it blue and
        // recycled views would keep that.
        tv_done.setTextColor(ContextCompat.getColor(tv_done.context, R.color.taskrewardstu_000000_20))

        // Clears any listener left from the quality branch on a recycled row; only that branch
        // sets a new one.
        tv_done.setOnClickListener(null)
        // The state icon sends the comment toggle only while doneStatus is below 2.
        iv_state.shakeClickNoMsg { view ->
            if (2 > item.doneStatus) {
                click?.click("ACTION_COMMENT_UNCOMMET", item, getItemPosition(item), view)
            }
        }


        when {
            future -> {
                tv_done.visibility = View.GONE
                iv_state.visibility = View.GONE
                tv_state.visibility = View.GONE

                // ai课堂任务未生效时显示未开始
                if (item.isClassroomTask && item.taskStatus == 0) {
                    tv_done.visibility = View.VISIBLE
                    tv_done.text = "未开始"
                }

                /*显示星星不显示完成*/
                bindStar(holder, false, item.rewardStar)
            }
            // doneStatus 3 shows "已完成" with actualRewardStar selected; any other value shows the
            // state icon, selected and with tv_state shown only at doneStatus 2.
            item.isComTask -> {
                tv_done.text = "已完成"
                if (item.doneStatus == 3) {
                    tv_done.visibility = View.VISIBLE

                    iv_state.visibility = View.GONE
                    tv_state.visibility = View.GONE

                    /*显示星星*/
                    bindStar(holder, true, item.actualRewardStar)
                } else {
                    tv_done.visibility = View.GONE

                    iv_state.visibility = View.VISIBLE
                    bindStar(holder, false, item.rewardStar)

                    iv_state.isSelected = item.doneStatus == 2

                    /*根据状态隐藏显示评语*/
                    if (item.doneStatus == 2) {
                        tv_state.visibility = View.VISIBLE
                    } else {
                        tv_state.visibility = View.GONE
                    }
                }
            }
            else -> {
                // For other tasks tv_done stays visible with empty text unless a case below fills
                // or hides it; taskStatus 2 shows "已完成" and selected stars.
                iv_state.visibility = View.GONE
                tv_state.visibility = View.GONE
                tv_done.visibility = View.VISIBLE
                tv_done.text = ""
                if (item.taskStatus == 2) {
                    /*显示完成，显示星星*/
                    bindStar(holder, true, item.rewardStar)
                    tv_done.text = "已完成"
                } else {
                    bindStar(holder, false, item.rewardStar)

                    if (item.isClassroomTask) {
                        // 为今日时
                        if (isToday) {
                            // Today a classroom task with taskStatus 1 shows "学习中"; every other
                            // status shows "未开始".
                            tv_done.text = when(item.taskStatus){
                                1 -> {
                                    "学习中"
                                }
                                else -> {
                                    "未开始"
                                }
                            }
                        } else {
                            tv_done.gone()
                            tv_done.text = ""
                        }
                    } else if (item.isQualityTask) {
                        // 质教任务未开始也显示跳转到质教app，只有任务已完成才不显示
                        if (isToday) {
                            tv_done.text = "去完成"
                            tv_done.setTextColor(ContextCompat.getColor(tv_done.context, R.color.taskrewardstu_3091F2))
                            // This click is cleared at the start of the next bind of this view.
                            tv_done.shakeClickNoMsg {
                                click?.openQualityApp(item.qualityTaskType, item)
                            }
                        } else {
                            tv_done.gone()
                            tv_done.text = ""
                        }
                    }

                }
            }
        }
    }

    /**
     * 处理显示高亮，时间和任务名
     */
    private fun handleTimeAndName(holder: BaseViewHolder, item: DailyTaskDto) {
        val tv_time = holder.getView<FontAdjustTextView>(R.id.tv_time)
        val tv_name = holder.getView<FontAdjustTextView>(R.id.tv_name)

        // Both views share the selected state to highlight a task in progress.
        val inHand = hasInHand(item)
        tv_time.isSelected = inHand
        tv_name.isSelected = inHand

        /*根据时间，设置*/
        val startTaskTime = item.startTaskTime
        val continueTime = item.continueTime
        if (item.isComTask) {
            /*绑定时间显示*/
            tv_time.text = if (startTaskTime == null)
                TimeUtils.getContinueTime(continueTime)
            else
                TimeUtils.getHourAndMinute(startTaskTime) + "-" + TimeUtils.getHourAndMinute(startTaskTime + continueTime)
            tv_name.isEnabled = item.doneStatus != 3
        } else {
            val endTaskTime = item.endTaskTime
            // A range needs both start and end times; failing that, a nonzero continueTime shows a
            // duration, else the text is empty. The name is disabled at taskStatus 2.
            tv_time.text = when {
                endTaskTime != null && startTaskTime != null -> TimeUtils.getHourAndMinute(startTaskTime) + "-" + TimeUtils.getHourAndMinute(endTaskTime)
                continueTime != 0L -> TimeUtils.getContinueTime(continueTime)
                else -> ""
            }
            tv_name.isEnabled = item.taskStatus != 2
        }

        /*任务名处理，备注不为空时拼接备注*/
        tv_name.text = if (item.remark.isNullOrBlank()) getShowName(item)
        else getShowName(item) + "-" + item.remark
        // The mark icon is hidden unless important == 1.
        holder.setGone(R.id.iv_mark, item.important != 1)
    }

    /**
     * swip左滑的标记和删除
     */
    private fun handleSwipeMenu(holder: BaseViewHolder, item: DailyTaskDto) {
        val swipeLayout = holder.getView<MainSwipeMenuLayout>(R.id.swip)
        // Swiping is enabled for isComTask items only.
        swipeLayout.setSwipeEnable(item.isComTask)

        /*SignState*/
        val tag_sign = holder.getView<FontAdjustTextView>(R.id.tag_sign)
        tag_sign.tag = swipeLayout
        tag_sign.shakeClickNoMsg  {
            // The menu is closed before the callback fires, for sign and delete alike.
            swipeLayout.smoothClose()
            click?.click("ACTION_SIGN_UNSIGN", item, getItemPosition(item), tag_sign)
        }

        // The label switches between cancel-sign and sign to match the current important flag.
        tag_sign.text = if (item.important == 1)
            tag_sign.context.resources.getText(R.string.taskrewardstu_cancel_sign)
        else
            tag_sign.context.resources.getText(R.string.taskrewardstu_sign)

        /*delete*/
        val tag_delete = holder.getView<FontAdjustTextView>(R.id.tag_delete)
        tag_delete.tag = swipeLayout
        tag_delete.shakeClickNoMsg  {
            swipeLayout.smoothClose()
            click?.click("ACTION_DELETE", item, getItemPosition(item), tag_delete)
        }
    }

    /*添加拖动*/
    private fun handleDrag(holder: BaseViewHolder, item: DailyTaskDto) {
        val parentView = holder.getView<View>(R.id.ll_parent)
        // Dragging is bound only for today's isComTask items; otherwise it is switched off so a
        // recycled row cannot stay draggable.
        if (isToday && item.isComTask) {
            DragHelper.bindDragClick(parentView, item, click)
        } else {
            DragHelper.disEnableDrag(parentView)
        }
    }


    /**
     * 绑定星星
     */
    private fun bindStar(holder: BaseViewHolder, isSelected: Boolean, count: Int) {
        // Up to three stars are drawn as icons; more than three show one star plus "x" and the
        // count, so 5 gives one star and "x5", while 0 or a negative count hides all.
        val tv_star = holder.getView<ImageView>(R.id.tv_star)
        val tv_star1 = holder.getView<ImageView>(R.id.tv_star1)
        val tv_star2 = holder.getView<ImageView>(R.id.tv_star2)
        val tv_star_count = holder.getView<FontAdjustTextView>(R.id.tv_star_count)

        tv_star.isSelected = isSelected
        tv_star1.isSelected = isSelected
        tv_star2.isSelected = isSelected

        // The count text is always set but is only visible when count exceeds 3.
        tv_star_count.text = "x$count"

        when {
            count > 3 -> {
                tv_star_count.visible()

                tv_star.visible()
                tv_star1.gone()
                tv_star2.gone()
            }
            count == 3 -> {
                tv_star_count.gone()

                tv_star.visible()
                tv_star1.visible()
                tv_star2.visible()
            }
            count == 2 -> {
                tv_star_count.gone()

                tv_star.visible()
                tv_star1.visible()
                tv_star2.gone()
            }
            count == 1 -> {
                tv_star_count.gone()

                tv_star.visible()
                tv_star1.gone()
                tv_star2.gone()
            }
            else -> {
                tv_star_count.gone()

                tv_star.gone()
                tv_star1.gone()
                tv_star2.gone()
            }
        }
    }

    /**
     * 任务正在进行中
     */
    private fun hasInHand(item: DailyTaskDto): Boolean {
        // False when not today, when there is no start time, or for an isComTask item with
        // doneStatus 3.
        val startTaskTime = item.startTaskTime

        if (!isToday || startTaskTime == null) {
            return false
        }

        if (item.isComTask && item.doneStatus == 3) {
            return false
        }

        // Current time is measured from the start of today, so startTaskTime is compared as an
        // offset from midnight.
        val startLocalTaskTime = if (item.isComTask) {
            System.currentTimeMillis() - TimeUtils.getStartOfToday()
        } else {
            startTaskTime
        }

        /*结束时间不超过当天*/
        val endTaskTime = if (startTaskTime + item.continueTime > TimeUtils.DAY) {
            TimeUtils.DAY - TimeUtils.MIN
        } else {
            startTaskTime + item.continueTime
        }

        // An isComTask item is in progress for start <= now < end, so start 9h with continueTime
        // 1h holds from 9:00 up to but not including 10:00; other tasks ignore the time window and
        // use taskStatus == 1.
        if (item.isComTask) {
            return startLocalTaskTime >= startTaskTime && startLocalTaskTime < endTaskTime
        } else {
            return item.taskStatus == 1
        }
    }

    /**
     * A quality task with an empty name gets a generated one written back into item.name, so later
     * binds reuse it; a name that stays null shows as empty text.
     */
    private fun getShowName(item: DailyTaskDto): String {
        if (item.name.isNullOrEmpty() && item.isQualityTask) {
            item.name = QualityTaskHelper.genQualityTaskName(item.qualityTaskType, item.studyTarget)
        }

        return item.name ?: ""
    }
}
