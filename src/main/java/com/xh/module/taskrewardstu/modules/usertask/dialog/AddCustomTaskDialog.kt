/*
 * Shows a form inside the shared BaseDialog frame for creating or editing a custom task, and
 * writes the user's choices straight into the UserTaskBean that was passed in. BaseDialog's
 * onCreate takes the frame-layout path here, so getTitle runs first, then initView and
 * initListener run after the content is inflated. initView pre-fills the category, name and stars
 * from the bean. Picking a category in ChooseCategoryDialog updates the bean at once, while name
 * and stars are copied only when saving passes validation. Save and delete each hand the same bean
 * to the callback, close the keyboard and dismiss.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.TaskLabelInfo
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.utils.KeyBoardUtils
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.FontEditText
import com.xh.module.taskrewardstu.widget.InputStatView1
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.view.ToastUtil

/**
 * 添加自定义任务弹窗
 */
class AddCustomTaskDialog(
    context: Context,
    private val categoryBeans: List<TaskLabelInfo>,
    private var taskBean: UserTaskBean,
    private val onAddCustomTaskCallBack: OnAddCustomTaskCallBack
) : BaseDialog(context) {

    /**
     * Looked up lazily, so the lookup happens only after onCreate has set the content view.
     */
    private val tvDelete by lazy { findViewById<TextView>(R.id.tv_right) }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_add_custom
    }

    /**
     * A non-null, non-blank name means an existing task is being edited; a null or blank name, as
     * on a fresh bean, gives the add title.
     */
    override fun getTitle(): String {
        return if (taskBean.taskName?.isBlank() == false) {
            "编辑常用任务"
        } else {
            "添加常用任务"
        }
    }

    override fun initView() {
        super.initView()
        setConfirmText(context.getString(R.string.taskrewardstu_save))
        // Only a non-blank stored label replaces the placeholder and switches it to the darker
        // colour; otherwise the layout's default text stays.
        if (taskBean.taskLabelName?.isBlank() == false) {
            findViewById<FontAdjustTextView>(R.id.tv_choose_category).text = taskBean.taskLabelName
            findViewById<FontAdjustTextView>(R.id.tv_choose_category).setTextColor(
                ContextCompat.getColor(context, R.color.taskrewardstu_000000_80)
            )
        }

        if (taskBean.taskName?.isBlank() == false) {
            findViewById<FontEditText>(R.id.et_content).setText(taskBean.taskName)
        }

        // A zero or negative star count leaves the control as inflated. Above 3 the maximum is
        // raised to 10 before the value is set, e.g. 5 stars gives maxStar 10 and then the value
        // 5; values 1 to 3 are set against the control's existing maximum.
        if (taskBean.rewardStar > 0) {
            if (taskBean.rewardStar > 3) {
                findViewById<InputStatView1>(R.id.input_star).maxStar = 10
            }
            findViewById<InputStatView1>(R.id.input_star).setText(taskBean.rewardStar)
        }

    }

    override fun initListener() {
        super.initListener()
        // Captured so the delete lambda dismisses this dialog explicitly.
        val dialog = this
        findViewById<ConstraintLayout>(R.id.cl_category).setOnClickListener {
            ChooseCategoryDialog(context, categoryBeans, object : OnChooseCategoryListener {
                override fun onChooseCategoryCallBack(labelInfo: TaskLabelInfo) {
                    // The bean is changed as soon as a category is picked, even if the dialog is
                    // later closed without saving.
                    taskBean.taskLabelId = labelInfo.labelId
                    taskBean.taskLabelName = labelInfo.labelName

                    findViewById<FontAdjustTextView>(R.id.tv_choose_category).text =
                        labelInfo.labelName
                    findViewById<FontAdjustTextView>(R.id.tv_choose_category).setTextColor(
                        ContextCompat.getColor(context, R.color.taskrewardstu_000000_80)
                    )
                }

            }).show()
        }

        // Deleting needs no validation: the bean goes to onDelete as it stands, including any
        // category picked in this session.
        tvDelete.shakeClickNoMsg {
            onAddCustomTaskCallBack.onDelete(taskBean)
            KeyBoardUtils.close(ownerActivity)
            dialog.dismiss()
        }


    }

    override fun onConfirmClick() {
        // Only null counts as no category, so an empty label name passes. Each failed check shows
        // a toast and returns, leaving the dialog open.
        if (taskBean.taskLabelName == null) {
            ToastUtil.showLong(context, "请选择分类")
            return
        }
        val taskName = findViewById<FontEditText>(R.id.et_content).text.toString().trim()
        if (taskName.isEmpty()) {
            ToastUtil.showLong(
                context,
                context.getString(R.string.taskrewardstu_input_task_name_empty)
            )
            return
        }
        // The bean is updated before the callback so the receiver sees the new name and stars;
        // super.onConfirmClick then dismisses.
        taskBean.taskName = taskName
        taskBean.rewardStar = findViewById<InputStatView1>(R.id.input_star).getCurrent()

        onAddCustomTaskCallBack.onAddCustomConfirm(taskBean)
        KeyBoardUtils.close(ownerActivity)
        super.onConfirmClick()
    }
}
