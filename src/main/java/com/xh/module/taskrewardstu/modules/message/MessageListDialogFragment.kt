/*
 * A bottom sheet lists one day's messages that have state 1, oldest first. When that day is today,
 * it also lets the user delete a message or send a reply. newInstance must build it, because it
 * fills the lateinit day and the filtered copy of the list. initView creates listAdapter and loads
 * the list; initListener reads listAdapter, so initView must run first. Deletes and sends go
 * through the passed view model's request. On success the adapter changes locally and callBack
 * reports what changed.
 */
package com.xh.module.taskrewardstu.modules.message

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.http.response.MessageDto
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.message.model.MessageModel
import com.xh.module.taskrewardstu.modules.message.model.getListMaxCreateTime
import com.xh.module.taskrewardstu.modules.message.view.InputTypeEditText
import com.xh.module.taskrewardstu.modules.taskwards.Dialogs
import com.xh.module.taskrewardstu.utils.KeyBoardUtils
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.extension.showProgress
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.helper.ToastHelper
import com.xh.response.libcommon.utils.SoftInputUtil
import org.joda.time.LocalDate

class MessageListDialogFragment : BaseDialog() {

    /**
     * Called with the deleted message's id after a delete, but with the sent text after a reply.
     */
    var callBack: ((messageId: String) -> Unit)? = null
    /**
     * The filtered, sorted copy built in newInstance; stays null when no list is passed.
     */
    var data: MutableList<MessageDto>? = null
    lateinit var curTime: LocalDate
    lateinit var listAdapter: MessageListAdapter
    /**
     * Nullable, so with no view model the delete and send requests are skipped without any
     * message.
     */
    var viewModel: LibBaseViewModel? = null

    companion object {
        fun newInstance(
            viewModel: LibBaseViewModel,
            curTime: LocalDate,
            data: List<MessageDto>? = null,
            callBack: ((messageId: String) -> Unit)? = null
        ): MessageListDialogFragment {
            val dialogFragment = MessageListDialogFragment()
            dialogFragment.curTime = curTime
            dialogFragment.viewModel = viewModel
            dialogFragment.callBack = callBack
            dialogFragment.data = data?.toMutableList()
            // Works on a new list from toMutableList, so the caller's list keeps every item;
            // entries whose state is not 1 are dropped here.
            dialogFragment.data?.retainAll { it.state == 1 }
            // Sorts the copied list in place, ascending by createTime, so the oldest message is
            // at the top and the newest at the bottom. Lists of zero or one item are left as they
            // are.
            if ((dialogFragment.data?.size ?: 0) > 1) {
                dialogFragment.data?.sortBy {
                    it.createTime
                }
            }
            return dialogFragment
        }
    }

    override fun initConfiguration(configuration: BaseDialog.Configuration) {
        super.initConfiguration(configuration)
        // Slides in from the bottom at full width; taps outside the dialog do not dismiss it.
        configuration.animFromBottom()
            .fullWidth()
            .setGravity(Gravity.BOTTOM)
            .setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_msg_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system (rotation, process restore) without its day, messages and view
        // model, the dialog closes instead of showing.
        if (!::curTime.isInitialized) return dismissAllowingStateLoss()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(view: View) {
        // Only today's messages can be replied to
        val isSelfEditAble = curTime.isEqual(LocalDate.now())
        listAdapter = MessageListAdapter(isSelfEditAble)
        val lp: ConstraintLayout.LayoutParams = view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams as ConstraintLayout.LayoutParams
        // The bottom input bar is shown only in editable mode, where the list is capped at the
        // smaller dp_390 height instead of dp_550.
        if (isSelfEditAble) {
            lp.matchConstraintMaxHeight = view.resources.getDimension(R.dimen.dp_390).toInt()
        } else {
            lp.matchConstraintMaxHeight = view.resources.getDimension(R.dimen.dp_550).toInt()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams = lp
        view.findViewById<ConstraintLayout>(R.id.clBottom).show(isSelfEditAble)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = listAdapter
        listAdapter.setNewInstance(data)
        val updateTime = data.getListMaxCreateTime(false)
        // Stores the value from getListMaxCreateTime under a key that includes curTime, so each
        // day keeps its own recorded time.
        MMKVHelper.put("MESSAGE_RED_DOT_UPDATE_TIME_" + curTime, updateTime)
        // Jumps to the last, newest message: with 3 items, position 2; with a null list, position
        // 0.
        view.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(data?.let { it.size - 1 } ?: 0)
        if (isSelfEditAble) {
            // Opens the keyboard 200 ms after initView rather than at once.
            view.findViewById<InputTypeEditText>(R.id.etInput)?.postDelayed({
                KeyBoardUtils.open(view.findViewById<InputTypeEditText>(R.id.etInput))
            }, 200)
        }
    }

    override fun initListener() {
        super.initListener()
        listAdapter.addChildClickViewIds(R.id.tvDelete)
        // The clicked position is captured here and used after both the confirm dialog and the
        // network reply.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            Dialogs.showDeleteMessage(requireContext(), object : Dialogs.DialogCallback() {
                override fun onConfirm(any: Any?) {
                    val messageId = listAdapter.getItem(position).messageId
                    // With no id, a toast is shown and no request is sent.
                    if (messageId == null) {
                        "messageId为空".toast()
                        return
                    }
                    val flow = MessageModel().deleteMsg(messageId)
                    viewModel?.request(flow) {
                        success {
                            // The row is removed only after the server reports success.
                            listAdapter.removeAt(position)
                            "删除成功".toast()
                            callBack?.invoke(messageId)
                        }
                    }
                }
            })
        }
        view?.let { rootView ->
            rootView.findViewById<TextView>(R.id.tvSend).shakeClickNoMsg {
                val inputContent = rootView.findViewById<InputTypeEditText>(R.id.etInput)?.text?.toString()?.trim()
                // Input is trimmed first, so text of only spaces counts as blank and sends
                // nothing.
                if (inputContent.isNullOrBlank()) {
                    ToastHelper.showToast("真的没有什么想说的吗~")
                    return@shakeClickNoMsg
                }
                // A progress indicator is shown on the view model before the request starts.
                viewModel?.showProgress()
                val flow = MessageModel().createMsg(inputContent)
                viewModel?.request(flow) {
                    success { dto ->
                        "回复成功".toast()
                        rootView.findViewById<InputTypeEditText>(R.id.etInput)?.setText("")
                        // If the fragment has no activity, the keyboard stays open and the reply
                        // is not added to the list. The input is still cleared and callBack still
                        // fires.
                        activity?.let { _ ->
                            SoftInputUtil.hideSoftInput(activity as AppCompatActivity)
                            listAdapter.addData(dto)
                            // Scrolls to the appended reply: with 5 items after adding, position
                            // 4.
                            rootView.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(listAdapter.data.size - 1)
                        }
                        // Any exception from clearFocus is caught and ignored.
                        runCatching {
                            rootView.findViewById<InputTypeEditText>(R.id.etInput)?.clearFocus()
                        }
                        callBack?.invoke(inputContent)
                    }
                }
            }
            rootView.findViewById<ImageView>(R.id.ivClose).shakeClickNoMsg {
                // Since outside taps are ignored, this button is the dialog's own way to close.
                dismissDialog()
            }

        }
    }

    /**
     * Only calls super; nothing else is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
