/*
 * Shows a titled dialog with a radio group and reports which range the user picks. newInstance
 * stores the title and callback; initView later writes the title into the view and listens on the
 * group. The first checked change maps the radio id to a ChooseRangeType, passes it to the
 * callback and closes the dialog.
 */
package com.xh.module.taskrewardstu.modules.operate.dialog

import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.dialog.BaseDialog
import com.xh.response.libcommon.extension.dp2px
import com.xh.response.libcommon.extension.shakeClickNoMsg
import android.view.View

/**
 * @des 选择范围对话框
 **/

class ChooseRangDialog : BaseDialog() {
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.ivClose) }
    private val rg by lazy { findViewById<RadioGroup>(R.id.rg) }
    /**
     * Read only in initView, so it must be set through newInstance before the view is built.
     */
    private var title: String? = null
    private var onSelectedListener: ((type: ChooseRangeType) -> Unit)? = null

    override fun getLayoutId() = R.layout.taskrewardstu_dialog_choose_range

    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        // Fixes the width at 480 dp converted to pixels; the height stays whatever the base
        // configuration sets.
        configuration.width = 480.dp2px()
    }

    override fun initView(view: View) {
        ivClose.shakeClickNoMsg { dismissDialog() }
        tvTitle?.text = title
        // Any check change ends the dialog: for example, checking rbAll sends AllInGroup, and an
        // id matching neither button sends None.
        rg?.setOnCheckedChangeListener { _, checkedId ->
            val type =
                when (checkedId) {
                    R.id.rbOnly -> {
                        ChooseRangeType.Single
                    }
                    R.id.rbAll -> {
                        ChooseRangeType.AllInGroup
                    }
                    else -> {
                        ChooseRangeType.None
                    }
                }
            // When no callback was given, a selection only closes the dialog.
            onSelectedListener?.invoke(type)
            dismissDialog()
        }
    }

    companion object {
        /**
         * @param title 对话框标题
         * @param onSelectedListener [onSelectedListener] 选中范围后的回调
         * @return [ChooseRangDialog]
         */
        fun newInstance(
            title: String,
            onSelectedListener: ((type: ChooseRangeType) -> Unit)? = null
        ): ChooseRangDialog {
            return ChooseRangDialog().apply {
                this.title = title
                this.onSelectedListener = onSelectedListener
            }
        }
    }
}
