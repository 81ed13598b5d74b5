/*
 * Shows a student's results as one tab per item of the view model's datas list, each tab paired
 * with a TranscriptsFragment page in a ViewPager2. initView reads the type and id from the intent,
 * chooses a unit word from the type and then asks the view model to load. The datas observer
 * builds titles such as "第1篇", creates the page adapter and connects the tab layout to the pager.
 * The unit word must be set before datas arrives, because the titles are built from it.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.widget.tab.BaseTabAdapter2
import com.xh.response.libcommon.widget.tab.LibSimpleTabLayout2
import com.xuehai.provider.core.font.FontType

class TranscriptsActivity : BaseActivity<TranscriptsViewModel>() {

    private var qualityType = 0

    private var vpAdapter: MyFragmentStateAdapter? = null

    private val tab: LibSimpleTabLayout2<String>? by lazy {
        findViewById<LibSimpleTabLayout2<String>>(R.id.tablayout)
    }

    private var tabList = ArrayList<Pair<String, String>>()
    private var studentTaskId = ""
    private var endString = ""

    override fun getLayoutResId(): Int = R.layout.taskrewardstu_act_transcripts

    override fun initView() {

        findViewById<ImageView>(R.id.back)?.shakeClickNoMsg {
            finish()
        }

        // A missing extra gives 0, which falls to the else branch below and leaves the unit word
        // empty.
        qualityType = intent?.getIntExtra("PARAMS_TYPE", qualityType) ?: 0
        studentTaskId = intent?.getStringExtra("PARAMS_ID") ?: ""

        // Unit word used in the tab titles, depending on the quality type
        endString = when (qualityType) {
            1 -> "篇"
            2 -> "局"
            3 -> "首"
            else -> ""
        }

        // The load is requested last, so endString is already set when the datas observer builds
        // the titles.
        mViewModel.getQualityDetailInfo(studentTaskId, qualityType)
    }

    override fun registerLiveData() {
        super.registerLiveData()

        mViewModel.errorState.observe(this) {
            showToast(it)
        }
        //数据加载完成
        mViewModel.datas.observe(this) {

            // Clearing first makes a reload replace the tabs instead of adding to them. A null or
            // empty list shows a toast and returns before the adapter is set, so the previous
            // pager adapter stays in place.
            tabList.clear()
            if (it.isNullOrEmpty()) {
                showToast("没有做题数据")
                return@observe
            }
            it.forEachIndexed { index, s ->

                tabList.add(Pair("第${index + 1}${endString}", s))
            }

            val list = tabList.map { it.second }
            //viewpager2 设置适配器和tab设置适配器
            vpAdapter = MyFragmentStateAdapter(list, qualityType, this@TranscriptsActivity)
            findViewById<ViewPager2>(R.id.vp)?.adapter = vpAdapter
            tab?.run {
                // The tab layout is linked to the pager before it gets its adapter. The non-null
                // assertion throws if the layout has no R.id.vp.
                setViewPager(this@TranscriptsActivity.findViewById<ViewPager2>(R.id.vp)!!)
                setAdapter(CTBAdapter(tabList.map { it.first }))
            }
        }
    }


    class MyFragmentStateAdapter(
        val data: List<String>,
        val qualityType: Int,
        fragment: FragmentActivity
    ) :
        FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            // Each page receives its own item and the shared quality type as arguments.
            val fragment = TranscriptsFragment()
            fragment.arguments = Bundle().apply {
                //传递父界面传过来的数据
                putString("PARAMS_BEAN", data[position])
                putInt("PARAMS_TYPE", qualityType)
            }
            return fragment
        }

        /**
         * The page count matches the tab count because both lists come from tabList.
         */
        override fun getItemCount(): Int = data.size
    }

    class CTBAdapter(data: List<String>) : BaseTabAdapter2<String>(data) {
        override fun getLayoutId(item: String): Int {
            return R.layout.taskrewardstu_tap_handle
        }

        override fun convert(
            view: View,
            item: String,
            position: Int,
            isSelect: Boolean,
            stl: LibSimpleTabLayout2<String>?
        ) {
            view.findViewById<FontAdjustTextView>(R.id.tv)?.run {
                this.text = item
                // The text view is bound to the tab layout only when one is passed in. The
                // selected tab uses the medium font and the others use the regular font.
                stl?.let { bindTextView(this, isSelect, it) }
                setFontType(
                    if (isSelect) FontType.SANS_MEDIUM
                    else FontType.SANS_REGULAR
                )
            }
        }
    }

}
