/*
 * Runs a timed focus session using the duration, title and task id from the launching intent, and
 * animates a FocusRippleView up to that duration. The session ends when the ripple reports its
 * maximum time or when the user confirms in StopDialog. Both paths call stop(), which sends the
 * result through FocusViewModel.stopFocus. The screen then opens FocusEndActivity when stopStatus
 * emits, or closes when errorStatus emits.
 */
package com.xh.module.taskrewardstu.modules.focus

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.FocusRippleView
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg
import java.util.concurrent.TimeUnit

class FocusActivity:BaseActivity<FocusViewModel>(){
    /**
     * Taken when the activity object is created. stop(false) measures elapsed time from here, and
     * both stopFocus calls pass it as the start.
     */
    private var start:Long = System.currentTimeMillis()
    private var startDate:Long = TimeUtils.getStartOfToday()
    private var taskId:String? = null
    private var name:String = "专注"
    /**
     * Session length in milliseconds, replaced in initView by PARAMS_TIME. With no intent or extra
     * it stays at two minutes, 120000 ms.
     */
    private var time:Long = TimeUnit.MINUTES.toMillis(2)

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    override fun getLayoutResId(): Int = R.layout.taskrewardstu_activity_focus
    override fun initView() {
        time = this.intent?.getLongExtra("PARAMS_TIME", TimeUnit.MINUTES.toMillis(2)) ?: TimeUnit.MINUTES.toMillis(2)
        name = this.intent?.getStringExtra("PARAMS_TITLE") ?: name
        taskId= this.intent?.getStringExtra("PARAMS_ID")
        mViewModel.stopFocus(0,start,startDate,start,taskId,name)

        findViewById<FontAdjustTextView>(R.id.tv_name)?.text = name
        findViewById<FontAdjustTextView>(R.id.tv_time)?.text = "${time/TimeUtils.MIN}分钟"
        //最大时间（秒）
        findViewById<FocusRippleView>(R.id.ripple)?.setMaxTime(time/TimeUtils.SECOND)

        //时间结束处理
        findViewById<FocusRippleView>(R.id.ripple)?.timeEnd = object:FocusRippleView.IMaxTimeEndBack{
            override fun timeEnd(max:Long,showDialog: Boolean) {
                // A natural end always records the full configured time, not the measured elapsed
                // time.
                stop()
            }
        }

        //启动水波纹
        findViewById<FocusRippleView>(R.id.ripple)?.start()

        //停止处理
        findViewById<FontAdjustTextView>(R.id.tv_stop)?.shakeClickNoMsg {
            val intent = Intent(this, StopDialog::class.java)
            intent.putExtra("PARAMS_TITLE",name)
            startActivityForResult(intent,0)
            this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        }
    }

    private fun stop(isEnd:Boolean = true){
        val end = System.currentTimeMillis()
        val timeLong = if(isEnd){//计时结束
            time
        }else{//主动结束
            // For example, confirming a stop 90000 ms after start records 90000 instead of the
            // full time.
            end-start
        }

        //结果
        mViewModel.stopFocus(timeLong,end,startDate,start,taskId,name)
    }

    override fun registerLiveData() {
        super.registerLiveData()
        // Any stopStatus emission opens the end screen with the title and finishes this one, so
        // back cannot return to the ended session.
        mViewModel.stopStatus.observe(this, Observer {
            val intent = Intent(this, FocusEndActivity::class.java)
            intent.putExtra("PARAMS_TITLE",name)
            this.startActivity(intent)
            finish()
        })
        mViewModel.errorStatus.observe(this, Observer {
            this.showToast(it)
            finish()
        })
    }

    /**
     * Back never calls super, so it cannot close the session directly; it opens the same stop
     * confirmation as the stop button.
     */
    override fun onBackPressed() {
        findViewById<FontAdjustTextView>(R.id.tv_stop)?.performClick()
    }

    override fun onDestroy() {
        findViewById<FocusRippleView>(R.id.ripple)?.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or otherwise non-OK dialog result leaves the session running.
        if(resultCode != Activity.RESULT_OK){
            return
        }

        when(requestCode){
            0->{
                stop(false)
            }
            1->{
                stop()
            }
        }
    }

}
