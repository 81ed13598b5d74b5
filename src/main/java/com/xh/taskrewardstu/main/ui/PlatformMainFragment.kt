/*
 * A small fragment that only inflates fragment_platform_main; it is used as page 1 of
 * PlatformMainAct's pager.
 */
package com.xh.taskrewardstu.main.ui

import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.taskrewardstu.R

class PlatformMainFragment : BaseFragment<BaseViewModel>() {

    override fun initView() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_platform_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
