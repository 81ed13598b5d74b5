/*
 * Shows the task list for one chosen day, with a message header and a daily-recommend header above
 * the rows, and lets the user add, edit, delete, complete, star, copy and drag tasks. changeData
 * stores the chosen day's start in `time`, and every loader, observer and click handler reads that
 * field, so list, messages, recommendation, add button and copy button all follow the selected
 * day. Row actions arrive through click, which calls the view model; the view model's LiveData
 * results come back in registerLiveData, which patches rows by data index shifted by the header
 * count. A drag starts only after locationDetail has stored the row view and its task, and the
 * parent fragment's frame listener then moves a snapshot and opens the focus dialog when the row
 * is dropped on the bottom bar. The first-use guide appears at most once per stored flag, and only
 * after a list result has arrived while the fragment is resumed or shown again.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.DragEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltezo.text.PowerTextCore
import com.daltezo.text.span.AlignCenterImageSpan
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import com.xh.module.taskrewardstu.ext.colorText
import com.xh.module.taskrewardstu.guide.CommonHomeGuideView
import com.xh.module.taskrewardstu.helper.CalendarHelper
import com.xh.module.taskrewardstu.helper.SmartRefreshLayoutHelper
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.IAdapterClick
import com.xh.module.taskrewardstu.modules.IFragmentBack
import com.xh.module.taskrewardstu.modules.main.TaskListController
import com.xh.module.taskrewardstu.modules.message.MessageInputDialogFragment
import com.xh.module.taskrewardstu.modules.message.MessageListDialogFragment
import com.xh.module.taskrewardstu.modules.message.TaskMessageDialogFragment
import com.xh.module.taskrewardstu.modules.message.model.MessageListResp
import com.xh.module.taskrewardstu.modules.message.view.DayChosenView
import com.xh.module.taskrewardstu.modules.message.view.HomeMessageView
import com.xh.module.taskrewardstu.modules.message.view.InputFrameLayout
import com.xh.module.taskrewardstu.modules.operate.OperateTaskRewardActivity
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangDialog
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangeType
import com.xh.module.taskrewardstu.modules.quality.QualityTaskTypeEnum
import com.xh.module.taskrewardstu.modules.quality.helper.QualityTaskHelper
import com.xh.module.taskrewardstu.modules.webview.DailyRecommendHelper
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.BottomView
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.ScaleView
import com.xh.response.ext.isBeforeNow
import com.xh.response.libcommon.extension.finish
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.invisible
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.widget.DragFloatActionButton
import com.xh.view.ToastUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import org.joda.time.LocalDate

/**
 * Acts as the day-change controller, the adapter's click target and a back-press handler that
 * consumes back while the guide says it can go back.
 */
class TaskRewardListFragment : BaseFragment<TaskRewardListViewModel>(), TaskListController,
    IAdapterClick<DailyTaskDto>, IFragmentBack {

    /**
     * Read once on first access; a missing bundle or key gives false, and when true, onPause hides
     * the guide and blocks further checks until the next resume.
     */
    private val isFromPlatform: Boolean by lazy {
        arguments?.getBoolean("ext_platform_main") ?: false
    }

    /**
     * Start-of-day milliseconds of the shown day, set in changeData; until that runs it stays 0,
     * so loads, comparisons and LocalDate(time) use that instant.
     */
    var time: Long =0
    var dialog: MessageInputDialogFragment? = null

    private lateinit var listAdapter: TaskRewardListAdapter

    private var messageView: HomeMessageView? = null

    private var dayChosenView: DayChosenView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PowerTextCore.init(activity)
    }



    /**
     * Searches the parent fragment's view, not this one, so it returns null while the parent has
     * no view, and the features built on the result stay inactive.
     */
    private fun <T : View> findParentViewById(id: Int): T? {
        return parentFragment?.view?.findViewById(id)
    }

    //复制tv
    private var dragimg: ScaleView? = null
    private var bv_bottom: BottomView? = null
    private var ivAdd: DragFloatActionButton? = null
    /**
     * Both come from dimension resources in initView and stay 0 before it; they offset the
     * snapshot position and the bottom-bar hit test during a drag.
     */
    private var shadow: Float = 0f
    private var shadowPadding: Float = 0f

    /**
     * 140dp in pixels; its negative is passed to animToDismiss when a drag is released outside the
     * bottom bar.
     */
    private var bottomHeight = 0

    override fun initView() {
        shadow = resources.getDimension(R.dimen.dp_20)
        shadowPadding = resources.getDimension(R.dimen.dp_8)
        bottomHeight = resources.getDimensionPixelOffset(R.dimen.dp_140)

        // These views live in the parent's layout and may be null; every use of them goes through
        // a safe call.
        dragimg = findParentViewById(R.id.iv_copy)
        bv_bottom = findParentViewById(R.id.bv_bottom)
        ivAdd = findParentViewById(R.id.ivAdd)

        val location = IntArray(2)
        mRootView?.findViewById<InputFrameLayout>(R.id.inputFrameLayout)
            ?.getLocationOnScreen(location)

        // focusDialog is lateinit and the drag-end branch uses it directly, so initView has to run
        // before any drag can end.
        focusDialog = FocusDialog(activity)
        SmartRefreshLayoutHelper.init(mRootView?.findViewById(R.id.refresh_layout))
        listAdapter = TaskRewardListAdapter()
        listAdapter.headerWithEmptyEnable = true
        // Row actions come back through click and are filtered there by task kind.
        listAdapter.click = this@TaskRewardListFragment
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            reload()
        }
        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
            LinearLayoutManager(context)
        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = listAdapter
        // Only pull-to-refresh is enabled, and it calls reload for the current `time`.
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
        initListener()
        bindHeaderView()
        bindDayChosenView()
        bindHandleView()
        onEvent()
    }

    /**
     * The clock/focus/stopwatch panel lives in fl_bottom_handle, which updateHandle shows on today
     * only. After a re-creation the restored panel is kept.
     */
    private fun bindHandleView() {
        if (childFragmentManager.findFragmentById(R.id.fl_bottom_handle) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fl_bottom_handle, TaskRewardHandleFragment())
                .commit()
        }
    }

    private fun onEvent() {
        // The block starts once the fragment reaches RESUMED, is suspended while it drops below
        // that, and is cancelled when the lifecycle is destroyed.
        lifecycleScope.launchWhenResumed {
            subscribeRefreshEvents(this)
        }
    }

    /**
     * Decides whether a refresh event concerns the shown day: no start date means yes, a start
     * without an end must equal the shown day, and both use the range check. For example, start on
     * the 3rd with no end matches only while the 3rd is shown. Any exception while building the
     * dates gives false.
     */
    internal fun filterRefresh(event: RefreshTaskListEvent) =
        kotlin.runCatching {
            val startDate = event.refreshStartTime?.let {
                LocalDate(it)
            }
            val endDate = event.refreshEndTime?.let {
                LocalDate(it)
            }
            val date = getCurDate()
            when {
                startDate == null -> {
                    true
                }
                endDate == null -> {
                    startDate.isEqual(getCurDate())
                }
                else -> {
                    CalendarHelper.isBetweenDateRanges(startDate, endDate, date)

                }
            }
        }.getOrDefault(false)

    /**
     * Converts the stored millis to a date in the default time zone.
     */
    private fun getCurDate() = run {
        LocalDate(time)
    }

    /**
     * Each call builds a new guide and drops the reference to the previous one.
     */
    private fun showGuide(){
        guideView = CommonHomeGuideView(activity)
        guideView?.showWith(activity, isFromPlatform)
    }

    /**
     * The guide is dismissed only when it reports it can go back.
     */
    private fun hideGuide(){
        guideView?.let {
            if (it.canBack()) {
                it.dismiss()
            }
        }
    }

    /**
     * canCheckShowGuide is set on resume or unhide and cleared only by onPause when
     * isFromPlatform; canShowGuide is set by the first list result and never cleared.
     * checkShowGuide needs both plus the stored TO_GUIDE flag.
     */
    private var canCheckShowGuide: Boolean = false
    private var canShowGuide: Boolean = false
    private var guideView: CommonHomeGuideView? = null

    /**
     * Pull-to-refresh entry point: reloads list, messages and recommendation for the current day
     * and re-evaluates the recommend header's visibility.
     */
    internal fun reload() {
        reloadRewardList()
        mViewModel.getMsgList(time)
        mViewModel.loadDailyRecommend(time)
        updateDayChoose()
    }

    private fun reloadRewardList() {
        mViewModel.getRewardList(time)
    }

    /**
     * Runs when a show transaction makes the fragment visible again, so the guide check also
     * happens without a resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            canCheckShowGuide()
        }
    }

    override fun onResume() {
        super.onResume()
        canCheckShowGuide()
    }

    override fun onPause() {
        super.onPause()
        if (isFromPlatform) {
            canCheckShowGuide = false
            hideGuide()
        }
    }

    /**
     * The flag is set even while not visible, so a later list result can still show the guide; the
     * check itself is posted so it runs after the refresh layout's pending work.
     */
    private fun canCheckShowGuide() {
        canCheckShowGuide = true
        if (isVisible) {
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.post {
                checkShowGuide()
            }
        }
    }

    private fun checkShowGuide() {
        // The stored flag defaults to true and is written false before showing, so every later
        // check fails on it.
        if (canCheckShowGuide && canShowGuide && MMKVHelper.getBoolean(TO_GUIDE, true)) {
            MMKVHelper.put(TO_GUIDE, false)
            showGuide()
        }
    }

    /**
     * Back is consumed while the guide can go back, but the guide is not dismissed here.
     */
    override fun onBackPressed(): Boolean {
        guideView?.let {
            if (it.canBack()) {
                return true
            }
        }
        return false
    }

    fun initListener() {
        ivAdd?.shakeClickNoMsg {
            // On today, the add button opens the add dialog, whose choice opens the editor (0) or
            // the message input (1). On a future day, it opens the editor with the date. On past
            // days, it only hides itself.
            if (LocalDate(time).isEqual(LocalDate.now())) {
                val fragment = TaskMessageDialogFragment.newInstance(InitListenerActionLambda(this))
                fragment.show(childFragmentManager)
            } else if (LocalDate(time).isAfter(LocalDate.now())) {
                val intent = Intent(activity, OperateTaskRewardActivity::class.java)
                // The editor receives the day start; a RESULT_OK return under TO_OPERATE triggers
                // autoRefresh in onActivityResult.
                intent.putExtra("PARAMS_DATE", time)
                startActivityForResult(intent, TO_OPERATE)
            } else {
                ivAdd?.gone()
            }
        }
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_copy)
            ?.shakeClickNoMsg {
                onCopyTasks()
            }
        mRootView?.findViewById<InputFrameLayout>(R.id.inputFrameLayout)
            ?.onSizeChangedListener = { }

        // The listener answers true to every event so it keeps receiving the drag; on any day
        // other than today it returns at once and nothing moves.
        findParentViewById<FrameLayout>(R.id.framLayout)?.setOnDragListener { v, event ->
            if (time != TimeUtils.getStartOfToday()) {
                return@setOnDragListener true
            }
            when (event.action) {
                // Draws the row view stored by locationDetail into a bitmap of the same size and
                // shows the bottom bar, so the snapshot looks like the row being dragged.
                DragEvent.ACTION_DRAG_STARTED -> {
                    bv_bottom?.visible()
                    copy?.apply {
                        val width = this.width
                        val bitmap = Bitmap.createBitmap(
                            width, this.height, Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        this.draw(canvas)
                        dragimg?.setImageBitmap(bitmap)
                    }
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    // event.y is relative to the frame that receives the drag, and the same value
                    // drives both the snapshot and the hit test.
                    val y = event.y
                    val rowImg = IntArray(2)
                    copy?.let { view ->
                        view.getLocationOnScreen(rowImg)
                        val rawY = event.y
                        dragimg?.x = 0f
                        // The snapshot follows the finger vertically and keeps x at 0. For
                        // example, with rawY 600, row height 120 and shadowPadding 8, the snapshot
                        // y is 600 - 60 - 8 = 532.
                        dragimg?.y = rawY - view.height * 0.5f - shadowPadding
                        // y1 is the gap from the finger to the bar's top, and y2 subtracts 45% of
                        // the row height and adds shadow. For example, bar at 1800, finger at 600,
                        // row 120 and shadow 20 give y1 1200 and y2 1200 - 54 + 20 = 1166. The
                        // first event shows the snapshot and sets its distance; later ones call
                        // move.
                        val y1: Float = (bv_bottom?.y ?: 0f) - rawY
                        val y2 = y1 - view.height * 0.45f + shadow
                        if (dragimg?.visibility != View.VISIBLE) {
                            dragimg?.visible()
                            dragimg?.distance = y2
                        } else {
                            dragimg?.move(y2)
                        }


                    }

                    bv_bottom?.let {
                        val view = copy!!
                        // The bar is selected once the estimated row edge passes its top: with bar
                        // at 1800, row 120 and shadow 20, that needs y + 54 - 20 > 1800, so y
                        // above 1766.
                        val yLocation = y + view.height * 0.45f - shadow
                        if (yLocation > bv_bottom?.y ?: 0f) {
                            it.isSelected = true
                        } else {
                            it.isSelected = false
                        }
                    }
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    // A drop on the selected bar hides bar and snapshot and opens the focus dialog
                    // with the stored task's name (empty when null), continueTime and id.
                    if (bv_bottom?.isSelected == true) {
                        bv_bottom?.invisible()
                        dragimg?.gone()
                        focusDialog.show()
                        focusDialog.setParams(item!!.name ?: "", item!!.continueTime, item!!.id)
                    } else {
                        val location = IntArray(2)
                        mRootView?.findViewById<InputFrameLayout>(R.id.inputFrameLayout)
                            ?.getLocationOnScreen(location)

                        // A drop elsewhere slides the bar away and animates the snapshot back
                        // toward the row.
                        bv_bottom?.animToDismiss(-bottomHeight)
                        //原左上角位置距离底部距离
                        copy?.let { view ->
                            val rowLocation = IntArray(2)
                            view.getLocationOnScreen(rowLocation)
                            // Row top minus snapshot y, then reduced by 35% of the row height. For
                            // example, row top 400, snapshot y 532 and height 120 give -132 and a
                            // final offset of -174.
                            val y: Float = rowLocation[1] - (dragimg?.y ?: 0f)
                            dragimg?.reduction(
                                0f, 0f,
                                0f, y - view.height * 0.35f
                            )
                        }

                    }
                }
            }
            true
        }
    }

    private fun onCopyTasks() {
        // Only tasks with isComTask or isQualityTask can be copied; with none, a toast says there
        // is nothing to copy and no dialog opens.
        val tasks = getCanCopyList(listAdapter.dailyTaskDtoList)
        if (tasks.isEmpty()) {
            context?.let {
                ToastUtil.showLong(it, "暂无任务复制")
            }
            return
        }
        context?.let {
            val dialog = TaskCopyDetailedDialog()
            dialog.curDate = LocalDate(Date(time))
            // A repeating choice maps to type 1 and any other to 2; success arrives in copyState,
            // which toasts and reloads the list.
            dialog.callBack = { result ->
                val dateList = result.dateList
                val type = if (result.repeat) 1 else 2
                mViewModel.copyTasks(type, tasks, dateList, time)
            }
            dialog.show(childFragmentManager)
        }
    }

    override fun layoutId(): Int = R.layout.taskrewardstu_fragment_taskrewardlist

    override fun registerLiveData() {
        super.registerLiveData()
        // Each list result ends the refresh and allows the guide. A null or empty list clears the
        // adapter, shows the empty view and hides the evaluation head. Otherwise the adapter gets
        // future and today flags; past days request an evaluation that fills the head through
        // historyState, while today and later hide it. The copy button is recomputed last.
        mViewModel.listState.observe(this) {
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finish()
            canShowGuide = true
            checkShowGuide()
            if (it.isNullOrEmpty()) {
                listAdapter.notify(ArrayList())
                listAdapter.setEmptyView(R.layout.taskrewardstu_home_empty_view)
                mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
            } else {
                mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.visible()
                mRootView?.findViewById<NestedScrollView>(R.id.scroll)
                    ?.fullScroll(View.FOCUS_UP)
                listAdapter.notify(
                    it,
                    time > TimeUtils.getStartOfToday(),
                    time == TimeUtils.getStartOfToday()
                )
                if (time < TimeUtils.getStartOfToday()) {
                    mViewModel.getDailyEvaluationBean(listAdapter.dailyTaskDtoList)
                } else {
                    mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
                }
            }
            updateCopyView()
        }
        mViewModel.positions.observe(this) {
            // Positions are data indices, so the header count is added. For example, with two
            // headers, index 0 refreshes adapter row 2.
            if (it.size != 0) {
                for (i in it) {
                    listAdapter.notifyItemChanged(i + listAdapter.headerLayoutCount)
                }
            }
        }
        // On error the refresh ends, the head and copy button hide and the message is toasted; the
        // rows already shown are not cleared.
        mViewModel.errorState.observe(this) {
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finish()
            listAdapter.setEmptyView(R.layout.taskrewardstu_home_empty_view)
            mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
            mRootView?.findViewById<FontAdjustTextView>(R.id.tv_copy)
                ?.gone()
            showToast(it)
        }
        // The deleted index is removed locally first so the row disappears at once, the evaluation
        // or head is updated like a list result, and the list is still reloaded from the view
        // model at the end.
        mViewModel.deleteState.observe(this) {
            showToast("删除成功")
            listAdapter.removeAt(it)
            if (time < TimeUtils.getStartOfToday()) {
                mViewModel.getDailyEvaluationBean(listAdapter.dailyTaskDtoList)
            } else {
                mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
            }

            if (listAdapter.data.isNullOrEmpty()) {
                listAdapter.notify(ArrayList())
                listAdapter.setEmptyView(R.layout.taskrewardstu_home_empty_view)
                mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
                updateCopyView()
            }
            reloadRewardList()
        }
        mViewModel.importantStates.observe(this) {

            for (i in it) {
               (listAdapter.getItem(i) as DailyTaskDto).important = 3 - (listAdapter.getItem(i) as DailyTaskDto).important
                listAdapter.notifyItemChanged(i + listAdapter.headerLayoutCount)

            }
        }
        mViewModel.copyState.observe(this) {
            context?.let {
                ToastUtil.showLong(it, "复制成功")
            }
            reloadRewardList()
        }
        mViewModel.commentState.observe(this) {
            // Flips completion locally: a row at 2 becomes 1, and any other status becomes 2.
            val type = if ((listAdapter.getItem(it) as DailyTaskDto).doneStatus==2){
                1
            }else{
                2
            }
           (listAdapter.getItem(it) as DailyTaskDto).doneStatus = type
           listAdapter.notifyItemChanged(it+listAdapter.headerLayoutCount)
        }
        mViewModel.historyState.observe(this) {
            // A null evaluation hides the head; otherwise it shows the image and the built summary
            // text.
            if (it == null) {
                mRootView?.findViewById<RelativeLayout>(R.id.head)?.gone()
            } else {
                mRootView?.findViewById<RelativeLayout>(R.id.head)?.visible()
                mRootView?.findViewById<ImageView>(R.id.img)?.setImageResource(it.img)
                mRootView?.findViewById<FontAdjustTextView>(R.id.tv_evaluate_content)
                    ?.text =
                    getCharSequence(it)
            }
        }

        mViewModel.messageDtoList.observe(this){ data ->
            messageView?.updateData(data)
        }

        mViewModel.messageRed.observe(this){ data ->
            messageView?.updateRed(data)
        }

        // The count goes to the header view and to tvDayChoose, whose digits are colored after the
        // text is set.
        mViewModel.dailyRecommend.observe(this){ data ->
            dayChosenView?.updateData(data.count)
            updateDayChoose()
            mRootView?.findViewById<FontAdjustTextView>(R.id.tvDayChoose)
                ?.text = "已累计学习了${data.count}项。"

            mRootView?.findViewById<FontAdjustTextView>(R.id.tvDayChoose)
                ?.colorText("${data.count}", "#3091F2")
        }
    }

    /**
     * The view is built inside runCatching; on failure messageView stays null, and the callback,
     * header and message updates are skipped. onDetail opens the message list dialog, whose
     * trailing lambda reloads messages for the current day.
     */
    private fun bindHeaderView() {
        runCatching {
            HomeMessageView(requireContext())
        }.onSuccess { messageView = it }
        messageView?.mCallBack = (object : HomeMessageView.CallBack {
            override fun onDetail(data: MessageListResp, curTime: LocalDate) {
                val fragment = MessageListDialogFragment.newInstance(
                    mViewModel,
                    curTime,
                    data.messageDtoList
                ) {
                    mViewModel.getMsgList(time)
                }
                fragment.show(childFragmentManager)
            }
        })
        messageView?.let { listAdapter.addHeaderView(it) }
    }

    /**
     * Same pattern as the message header: a failed build leaves dayChosenView null and no header
     * is added; a tap opens the recommendation detail.
     */
    private fun bindDayChosenView(){
        runCatching {
            dayChosenView = DayChosenView(requireContext()) {
                DailyRecommendHelper.openDetail(mViewModel)
            }
        }

        dayChosenView?.let { listAdapter.addHeaderView(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the view model's running job when the fragment is destroyed.
        mViewModel.cancelJob()
    }

    /**
     * cancelJob runs before `time` changes, and the copy button hides until the new list decides.
     * The add button is hidden on past days, the handle panel shows on today only and both headers
     * get the date before the loads start. tvDayChoose is reset to 0 until dailyRecommend reports.
     */
    override fun changeData(localDate: LocalDate) {
        mViewModel.cancelJob()
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_copy)
            ?.gone()
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_date)
            ?.text =
            CalendarHelper.toMainText(localDate)
        time = localDate.toDate().time
        // Today's start equals getStartOfToday, so the add button stays visible on today and later
        // days.
        if (time < TimeUtils.getStartOfToday()) {
            ivAdd?.gone()
        } else {
            ivAdd?.visible()
        }
        updateHandle(localDate)
        messageView?.updateCurTime(localDate)
        dayChosenView?.updateCurTime(localDate)
        mViewModel.getMsgList(time)
        reloadRewardList()
        mViewModel.loadDailyRecommend(time)
        updateDayChoose()
        mRootView?.findViewById<FontAdjustTextView>(R.id.tvDayChoose)
            ?.text = "已累计学习了0项。"
        mRootView?.findViewById<FontAdjustTextView>(R.id.tvDayChoose)
            ?.colorText("0", "#3091F2")
    }

    override fun changeDay(localDate: LocalDate) {
        changeData(localDate)
    }

    private fun updateHandle(localDate: LocalDate) {
        val isToday = localDate.isEqual(LocalDate.now())
        mRootView?.findViewById<FrameLayout>(R.id.fl_bottom_handle)?.show(isToday)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, and both request codes trigger autoRefresh, which fires the
        // refresh listener and so reload.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            TO_OPERATE -> {
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()

            }
            TO_USERTASK -> {
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
            }
        }
    }

    override fun click(action: String, data: DailyTaskDto, position: Int, view: View) {
        // Rows where isComTask is false ignore every action.
        if (!data.isComTask) return
        when (action) {
            "ACTION_DELETE" -> {
                // A task without groupId is deleted singly after a prompt; a grouped task first
                // asks for the delete range.
                if (data.groupId == null) {
                    Dialogs.showDeletePrompt(activity, data.name ?: "", object : Dialogs.DialogCallback() {
                        override fun onConfirm(any: Any?) {
                            mViewModel.deleteRewardBatch(
                                data.id,
                                ChooseRangeType.Single,
                                position
                            )
                        }
                    })
                } else {
                    ChooseRangDialog.newInstance("此任务为周期任务，请选择删除范围") {
                        mViewModel.deleteRewardBatch(
                            data.id, it,
                            position
                        )
                    }.show(childFragmentManager)
                }
            }
            "ACTION_COMMENT_UNCOMMET" -> {
                // Completion can only change on today or earlier; future days return here.
                if (!(time <= TimeUtils.getStartOfToday())) {
                    return
                }
                // Below 2 means not done: the prompt's value is parsed as the evaluation (2 when
                // none) and sent with status 2. Otherwise the completion is undone with status 1,
                // keeping evaluationSelf.
                if (data.doneStatus < 2) {
                    Dialogs.showDonePrompt(activity, object : Dialogs.DialogCallback() {
                        override fun onConfirm(any: Any?) {
                            val evaluation = any?.toString()?.toInt() ?: 2
                            mViewModel.comment(
                                evaluation,
                                data.id,
                                2,
                                position
                            )
                        }
                    })
                } else {
                    mViewModel.comment(
                        data.evaluationSelf,
                        data.id,
                        1,
                        position
                    )
                }
            }
            "ACTION_SIGN_UNSIGN" -> {
                // When another task already holds the important mark, a prompt appears first and
                // the adapter's importantPosition is passed along; otherwise important 1 cancels
                // and any other value sets.
                if (mViewModel.importantId != null && (mViewModel.importantId != data.id)) {
                    Dialogs.showImportantPrompt(activity, object : Dialogs.DialogCallback() {
                        override fun onConfirm(any: Any?) {
                            mViewModel.setImportant(
                                data.important == 2,
                                data.id,
                                data.type,
                                position,
                                listAdapter.importantPosition
                            )
                        }
                    })

                } else {

                    if (data.important == 1) {
                        mViewModel.cancelImportant(
                            data.id,
                            position
                        )
                    } else {
                        mViewModel.setImportant(
                            data.important == 2,
                            data.id,
                            data.type,
                            position
                        )
                    }
                }
            }
            "ACTION_TO_EDIT" -> {
                val intent = Intent(activity, OperateTaskRewardActivity::class.java)
                // The task goes to the editor as a Serializable together with the day start.
                intent.putExtra("PARAMS_BEAN", data as Serializable)
                intent.putExtra("PARAMS_DATE", time)
                startActivityForResult(intent, TO_OPERATE)
            }
        }
    }

    /**
     * Builds the completed-tasks summary with the count and star total in blue and a star image
     * between them. For example, doneNumber 3 and star 5 give the count 3, the image, then x5 in
     * blue.
     */
    private fun getCharSequence(data: DailyEvaluationBean): CharSequence {
        val spanStr = SpannableStringBuilder()
        spanStr.append("当天完成任务事项")
        val start1 = spanStr.length
        spanStr.append(data.doneNumber.toString())
        spanStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#3091F2")),
            start1,
            spanStr.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanStr.append("个，获得")
        val start2 = spanStr.length
        val imgSpan = AlignCenterImageSpan(
            activity,
            R.mipmap.taskrewardstu_ic_star_parents_middle_20
        )
        // The object replacement character carries the image span, which covers exactly that one
        // character.
        spanStr.append("\uFFFC")
        spanStr.setSpan(imgSpan, start2, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val start3 = spanStr.length
        spanStr.append("x${data.star}")
        spanStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#3091F2")),
            start3,
            spanStr.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanStr.append("。")
        return spanStr

    }

    //复制
    private lateinit var focusDialog: FocusDialog
    /**
     * Set by locationDetail before a drag; the drag handlers read copy and item from here.
     */
    private var item: DailyTaskDto? = null
    private var copy: View? = null
    private var diffX = 0f
    private var diffY = 0f

    override fun locationDetail(diffX: Float, diffY: Float, copy: View, item: DailyTaskDto) {
        this.diffX = diffX
        this.diffY = diffY
        this.copy = copy
        this.item = item
    }

    override fun openQualityApp(typeEnum: QualityTaskTypeEnum, data: DailyTaskDto){
        context?.let{
            QualityTaskHelper.openQualityApp(it, typeEnum, data)
        }
    }

    override fun openQualityTranscripts(typeEnum: QualityTaskTypeEnum, data: DailyTaskDto){
        // Opens the transcripts screen with the task id and its qualityType.
        val intent = Intent(activity, TranscriptsActivity::class.java)
        intent.putExtra("PARAMS_ID", data.id)
        intent.putExtra("PARAMS_TYPE", data.qualityType)
        startActivity(intent)
    }

    override fun openAiClassroom(data: DailyTaskDto){
        context?.let {
            QualityTaskHelper.openAiClassroom(it, data)
        }
    }

    /**
     * Shows the copy button only when the list has at least one copyable task; by default it
     * checks the adapter's current list.
     */
    private fun updateCopyView(list:List<DailyTaskDto> = listAdapter.dailyTaskDtoList){
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_copy)?.let {
            val enableCopy = getCanCopyList(list)
            it.show(enableCopy.isNotEmpty())
        }
    }

    private fun getCanCopyList(list:List<DailyTaskDto>) = list.filter { it.isComTask || it.isQualityTask }

    /**
     * The recommend header shows only when the shown day is before now and the helper allows it.
     */
    private fun updateDayChoose(){
        val curDate = LocalDate(time)
        mRootView?.findViewById<RelativeLayout>(R.id.headDayChoose)
            ?.show(curDate.isBeforeNow() && DailyRecommendHelper.isShow())
    }

    /**
     * TO_OPERATE and TO_USERTASK are request codes for onActivityResult; TO_GUIDE is the stored
     * key of the once-only guide flag.
     */
    companion object {
        const val TO_OPERATE = 0
        const val TO_USERTASK = 1
        const val TO_GUIDE = "TO_GUIDE"
    }
}
