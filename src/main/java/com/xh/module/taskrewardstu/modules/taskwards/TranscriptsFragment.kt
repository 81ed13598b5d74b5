/*
 * Shows a list of answer results that arrives as a JSON string in the fragment arguments, either
 * as an empty-state view or as a vertical list whose items play audio when tapped. `initView`
 * reads the JSON and a type flag, waits until the fragment is resumed, and parses the list on the
 * IO dispatcher. It then binds the adapter with a star flag derived from the results. The audio
 * helper becomes a lifecycle observer only when there is data to show.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.widget.LinearLayout
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.http.response.BarrierResult
import com.xh.module.taskrewardstu.utils.AudioPlayerAnimHelper
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.visible
import com.xh.xhcore.common.util.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TranscriptsFragment : BaseFragment<BaseViewModel>() {

    /**
     * Every item click is routed through this helper, and it joins the lifecycle only in the
     * non-empty branch of `initView`.
     */
    internal val audioPlayerAnimHelper = AudioPlayerAnimHelper()

    /**
     * Nullable because `mRootView` may be null, so callers use safe calls or the null-tolerant
     * `gone`/`visible` extensions.
     */
    private val recyclerView by lazy {
        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val llEmpty by lazy {
        mRootView?.findViewById<LinearLayout>(R.id.ll_empty)
    }

    override fun layoutId(): Int {
        return R.layout.taskrewardstu_fragment_transcripts
    }

    // The setter of the adapter's data list is internal to BRVAH
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun initView() {
        arguments?.run {
            getString("PARAMS_BEAN")?.let {
                // A missing `PARAMS_TYPE` gives 0, which is passed to the adapter together with
                // the star flag.
                val type = arguments?.getInt("PARAMS_TYPE") ?: 0
                // `launchWhenResumed` suspends the block while the fragment is below the resumed
                // state, so views are updated only while it is resumed.
                lifecycle.coroutineScope.launchWhenResumed {
                    val urlList = parseToList(it)
                    if (urlList.isNullOrEmpty()) {
                        llEmpty.visible()
                        recyclerView.gone()
                    } else {
                        lifecycle.addObserver(audioPlayerAnimHelper)
                        // 1 when at most half of the answers are right
                        val isStar = if (urlList.filter {
                            it.isRight == true
                        }.size * 2 <= urlList.size) 1 else 0
                        val adapter = TranscriptsAdapter()
                        recyclerView?.adapter = adapter
                        recyclerView?.layoutManager =
                            LinearLayoutManager(activity).apply {
                                orientation = LinearLayoutManager.VERTICAL
                            }
                        // This call comes before `data` is assigned, so items are bound with the
                        // flag and the type already set.
                        adapter.setResult(isStar, type)
                        adapter.data = urlList
                        adapter.click = { bean, view ->
                            audioPlayerAnimHelper.startPlayAudio(bean, view)
                        }
                    }
                }
            }
        }
    }

    private suspend fun parseToList(param: String): MutableList<BarrierResult>? {
        // Parsing runs off the main thread, and `withContext` returns to the caller's context for
        // the view updates that follow.
        return withContext(Dispatchers.IO) {
            JsonUtil.parseToList(param, object : TypeToken<List<BarrierResult>>() {}.type)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
