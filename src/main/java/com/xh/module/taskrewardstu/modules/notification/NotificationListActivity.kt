/*
 * Shows notifications page by page. Each refresh or load-more asks the view model for the
 * requested page. The view model's notificationList and errorLiveData observers pass the outcome
 * to refreshComplete or refreshError.
 */
package com.xh.module.taskrewardstu.modules.notification

import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.shakeClickNoMsg

class NotificationListActivity : BaseRefreshListActivity<NotificationListViewModel, NotificationDTO>() {
    private val backImage by lazy { findViewById<ImageView>(R.id.back) }
    override fun createAdapter(): NotificationListAdapter {
        return NotificationListAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_activity_notification_list
    }

    override fun statusBarColor(): Int {
        return Color.parseColor("#ffffff")
    }

    override fun initView() {
        super.initView()
        // The adapter was already attached by super.initView; this adds a vertical linear layout.
        recyclerView.layoutManager=LinearLayoutManager(context)
        // Takes effect when the first result reaches refreshComplete, which applies the flag.
        setLoadMoreEnable(true)
    }

    override fun initListener() {
        super.initListener()
        backImage.shakeClickNoMsg {
            finish()
        }
        // The base listeners read this property only when they fire, so assigning it after
        // super.initListener still routes every page request here.
        onRefreshListener = { pageNum ->
            mViewModel.getList(pageNum)
        }
    }

    override fun registerLiveData() {
        super.registerLiveData()
        mViewModel.notificationList.observe(this) {
            // content is the page's items; a null or empty list is handled by refreshComplete.
            refreshComplete(it.content)
        }
        mViewModel.errorLiveData.observe(this) {
            refreshError(it)
        }
    }
}
