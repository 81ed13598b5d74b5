/*
 * Shows two pages in a ViewPager2 and opens on the second, with a transparent status bar and a
 * hidden navigation bar. Page 0 is a TaskRewardFragment created with true, and page 1 is a
 * PlatformMainFragment. Both are built once when the lazy adapter is first read in initVP. Back
 * does not leave the activity directly. It opens a dialog without a title: the negative action
 * finishes the activity, the positive action moves the pager back to page 1, and the report action
 * only closes the dialog.
 */
package com.xh.taskrewardstu.main.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.taskrewardstu.R
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import android.app.Dialog

class PlatformMainAct : BaseActivity<BaseViewModel>(){

    override fun getLayoutResId(): Int {
        return R.layout.activity_platform_main
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }
    override fun initView() {
        super.initView()
        initVP()
    }

    private fun initVP() {
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
        // Index 1 is PlatformMainFragment, so the screen opens there while index 0 stays in the
        // pager.
        findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
    }

    /**
     * Lazy, so the list and adapter are made on first access from initView rather than during
     * construction.
     */
    private val mAdapter:MyFragmentStateAdapter by lazy{
        val data = mutableListOf<Fragment>(
            TaskRewardFragment.newInstance(true),
            PlatformMainFragment()
        )
        MyFragmentStateAdapter(data, this)
    }

    /**
     * Returns the prebuilt instances by position instead of creating new ones, so each position
     * always gets the same object; the item count follows the list size.
     */
    class MyFragmentStateAdapter(val data:List<Fragment>,fragment:FragmentActivity):FragmentStateAdapter(fragment){
        override fun getItemCount(): Int {
            return data.size
        }

        override fun createFragment(position: Int): Fragment {
            return data[position]
        }
    }

    override fun onBackPressed() {
        TipDialogHelper.showNoTitleDialog(this,"请选择需要模拟的动作","学生主界面","模拟平台home逻辑",
            object :XHAlertDialog.DialogActionListener{
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    finish()
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Moves back to PlatformMainFragment and stays in the activity.
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            })
    }
}
