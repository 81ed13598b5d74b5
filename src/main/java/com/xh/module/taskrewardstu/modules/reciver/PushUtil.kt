/*
 * Turns a push message into an in-app event by its type code, so that listening screens can
 * refresh. Types 1 and 2 are posted on EventBus, and types 3 to 5 through the flow bus postEvent.
 * Types 2 and 5 parse their JSON payload first.
 */
package com.xh.module.taskrewardstu.modules.reciver

import android.content.Context
import com.xh.module.taskrewardstu.event.NotifyMsgEvent
import com.xh.module.taskrewardstu.event.PrizeExchangeChangeRefreshEvent
import com.xh.module.taskrewardstu.event.PrizeRefreshEvent
import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import com.xh.module.taskrewardstu.event.StarNumEvent
import com.xh.response.libcommon.flowbus.postEvent
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xuehai.provider.utils.JsonUtil
import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
object PushUtil {
    private const val TAG = "PushUtil"

    @JvmStatic
    fun onPushData(context: Context, msgType: String?, pushMsg: String?) {
        LogUtils.i(TAG, "收到推送消息：msgType = $msgType ，pushMsg = $pushMsg ")
        // The when has no else branch, so null or unknown types are only logged.
        when (msgType) {
            "1" -> {//消息通知
                EventBus.getDefault().post(NotifyMsgEvent())
            }
            "2" -> {//金星推送
                // If parsing gives null, the event carries 0 stars.
                val starBean = JsonUtil.parseJson(pushMsg, StarBean::class.java)
                EventBus.getDefault().post(StarNumEvent(starBean?.star ?: 0))
            }
            "3" -> {//奖品商城上架状态更改
                postEvent(PrizeRefreshEvent())
            }
            "4" -> {//奖品兑换状态更改
                postEvent(PrizeExchangeChangeRefreshEvent())
            }
            "5" -> {//刷新任务列表
                // A null parse result or missing fields pass null start and end times to
                // RefreshTaskListEvent.
                val pushRefreshBean = JsonUtil.parseJson(pushMsg, PushRefreshBean::class.java)
                postEvent(
                    RefreshTaskListEvent(
                        pushRefreshBean?.refreshStartTime,
                        pushRefreshBean?.refreshEndTime
                    )
                )
            }
        }
    }
}
