package com.xh.module.taskrewardstu.utils

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.http.response.BarrierResult
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Plays one item's audio at a time and animates its play icon. A tap on the playing item pauses
 * it, a tap on a paused item resumes it, a tap on another item stops the current one first.
 * Playback stops when the owner pauses and the player is released when it is destroyed.
 * The item's playStatus holds the PlayStatus ordinal, which the adapter reads when it binds a row.
 */
class AudioPlayerAnimHelper : LifecycleEventObserver {

    enum class PlayStatus { NORMAL, PAUSE, PLAYING }

    /**
     * Preparing a URL blocks, so the player is driven from one worker thread, in tap order. The
     * player's callbacks come back on the main thread.
     */
    private val playerExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "AudioPlayerAnimHelper").apply { isDaemon = true } }
    }
    private var mediaPlayerManager: MediaPlayerManager? = null
    private var currentBean: BarrierResult? = null
    private var currentView: ImageView? = null
    private var audioPlayAnim: AnimationDrawable? = null

    init {
        // The player reports errors through ViewHandler, bound here to the main thread that
        // builds the page.
        ViewHandler.initViewHandler()
    }

    fun getAudioPlayAnim(): AnimationDrawable? = audioPlayAnim

    fun startPlayAudio(bean: BarrierResult, view: ImageView) {
        if (bean === currentBean && bean.playStatus == PlayStatus.PLAYING.ordinal) {
            pause(bean, view)
            return
        }
        if (bean === currentBean && bean.playStatus == PlayStatus.PAUSE.ordinal) {
            resume(bean, view)
            return
        }
        stopPlay()
        currentBean = bean
        currentView = view
        bean.playStatus = PlayStatus.PLAYING.ordinal
        showPlaying(view)
        val url = bean.url
        val observer = PlayAudioObserver(bean, this)
        val manager = MediaPlayerManager(url, observer)
        mediaPlayerManager = manager
        playerExecutor.execute {
            try {
                manager.initPlayer()
                manager.startPlayer(0)
            } catch (e: RuntimeException) {
                // A missing or malformed path is refused by setDataSource.
                e.printStackTrace()
                manager.stopPlay()
                ViewHandler.runOnMain { observer.onStopByError(url) }
            }
        }
    }

    private fun pause(bean: BarrierResult, view: ImageView) {
        val manager = mediaPlayerManager
        playerExecutor.execute { manager?.pausePlayer() }
        bean.playStatus = PlayStatus.PAUSE.ordinal
        audioPlayAnim?.stop()
        view.setImageResource(R.mipmap.taskrewardstu_ic_32_voice_zan)
        currentView = view
        audioPlayAnim = null
    }

    private fun resume(bean: BarrierResult, view: ImageView) {
        val manager = mediaPlayerManager
        playerExecutor.execute { manager?.resumePlayer() }
        bean.playStatus = PlayStatus.PLAYING.ordinal
        currentView = view
        showPlaying(view)
    }

    private fun showPlaying(view: ImageView) {
        view.setImageResource(R.drawable.taskrewardstu_audio_play_anim)
        audioPlayAnim = view.drawable as? AnimationDrawable
        audioPlayAnim?.selectDrawable(0)
        audioPlayAnim?.start()
    }

    /**
     * Stops the current item, if any, and puts its icon back to the first frame.
     */
    private fun stopPlay() {
        val manager = mediaPlayerManager
        if (manager != null) {
            playerExecutor.execute { manager.stopPlay() }
        }
        mediaPlayerManager = null
        currentBean?.playStatus = PlayStatus.NORMAL.ordinal
        if (currentBean != null && audioPlayAnim == null) {
            currentView?.setImageResource(R.drawable.taskrewardstu_audio_play_anim)
            audioPlayAnim = currentView?.drawable as? AnimationDrawable
        }
        audioPlayAnim?.selectDrawable(0)
        audioPlayAnim?.stop()
        currentBean = null
        currentView = null
        audioPlayAnim = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> stopPlay()
            Lifecycle.Event.ON_DESTROY -> {
                stopPlay()
                playerExecutor.shutdown()
                source.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }
}
