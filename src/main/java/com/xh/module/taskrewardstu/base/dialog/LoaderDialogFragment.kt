/*
 * Non-cancelable loading dialog that shows an optional message taken from its arguments.
 */
package com.xh.module.taskrewardstu.base.dialog

import android.os.Bundle
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.show
import com.xh.view.base.dialog.BaseDialogFragment

class LoaderDialogFragment : BaseDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.taskrewardstu_view_layout_loader
    }


    override fun init() {
        super.init()
        view?.apply {
            findViewById<TextView>(R.id.loaderMsg)?.apply {
                // getString with a default gives an empty string when the key is missing or holds
                // null. isNullOrEmpty also covers missing arguments, so the text is shown only for
                // a non-empty message.
                val msg = arguments?.getString(ARG_MSG, "")
                show(!msg.isNullOrEmpty())
                text = msg
            }
        }
    }

    companion object {
        private const val ARG_MSG = "msg"

        @JvmOverloads
        fun newInstance(msg: String? = null): LoaderDialogFragment {
            val args = Bundle().apply {
                putString(ARG_MSG, msg)
            }
            return LoaderDialogFragment().apply {
                // Back press and outside touches cannot close it, so the caller must dismiss it.
                isCancelable = false
                arguments = args
            }
        }
    }
}
