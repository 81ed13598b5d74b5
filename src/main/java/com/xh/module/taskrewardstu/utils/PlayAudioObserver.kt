/*
 * Resets a BarrierResult's play status to NORMAL and rewinds its play animation when audio
 * playback ends, either normally or by error. The error path also shows a toast.
 */
package com.xh.module.taskrewardstu.utils

import android.util.Log
import com.xh.module.taskrewardstu.http.response.BarrierResult
import com.xh.response.libcommon.helper.ToastHelper

class PlayAudioObserver internal constructor(
    private val barrierResult: BarrierResult,
    private val helper: AudioPlayerAnimHelper
) : MediaPlayerManager.PreviewObserver {
    override fun onPreviewComplete(playAudioPath: String?) {
        Log.d("startPlayAudio", "onPreviewComplete: ")
        // Only the ordinal is stored, so reordering PlayStatus would change what this value means.
        barrierResult.playStatus = AudioPlayerAnimHelper.PlayStatus.NORMAL.ordinal
        // Selecting frame 0 before stopping leaves the icon on its first frame; a null animation
        // skips both calls.
        helper.getAudioPlayAnim()?.selectDrawable(0)
        helper.getAudioPlayAnim()?.stop()
    }

    override fun onStopByError(playAudioPath: String?) {
        Log.d("startPlayAudio", "onStopByError: ")
        ToastHelper.showToast("播放失败")
        barrierResult.playStatus = AudioPlayerAnimHelper.PlayStatus.NORMAL.ordinal
        helper.getAudioPlayAnim()?.selectDrawable(0)
        helper.getAudioPlayAnim()?.stop()
    }
}
