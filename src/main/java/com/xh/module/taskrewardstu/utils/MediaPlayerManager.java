/*
 * Plays one audio file as a preview on a single Android MediaPlayer and reports when it finishes
 * or fails through a PreviewObserver. A caller sets the path, calls initPlayer to build and
 * synchronously prepare a fresh player, and then calls startPlayer at an offset. pausePlayer and
 * resumePlayer toggle playback, and stopPlay releases the player. initPlayer, startPlayer,
 * pausePlayer, resumePlayer, onCompletion and progress reads all lock on playingStatusLock. Error
 * paths release the player and post onStopByError through ViewHandler, so
 * ViewHandler.initViewHandler must already have run.
 */
package com.xh.module.taskrewardstu.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.xh.logutils.Log;

import java.io.IOException;

/**
 * Description : 音频的预览
 */
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = MediaPlayerManager.class.getSimpleName();
    /**
     * Read by initPlayer as the data source and passed back in every observer callback.
     */
    private String playAudioPath;
    /**
     * Null before initPlayer and after stopPlay; the null checks elsewhere depend on this.
     */
    private MediaPlayer mMediaPlayer;
    private PreviewObserver mPreviewObserver;

    private final Object playingStatusLock = new Object();

    /**
     * 对播放音频的状态改变
     */
    public interface PreviewObserver {
        /**
         * 播放完毕
         */
        void onPreviewComplete(String audioPath);

        /**
         * 异常终止
         */
        void onStopByError(String audioPath);
    }

    public MediaPlayerManager(String path, PreviewObserver observer) {
        Log.d(TAG, "MediaPlayerManager: 初始化设置 playAudioPath=" + path);
        this.playAudioPath = path;
        mPreviewObserver = observer;
    }

    public void setAudioPath(String path) {
        // The log runs before the assignment, so it shows the path being replaced. The new path
        // takes effect only at the next initPlayer.
        Log.d(TAG, "setAudioPath: 中途设置 playAudioPath=" + playAudioPath);
        playAudioPath = path;
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        synchronized (playingStatusLock) {
            // Releases any earlier player first, so calling initPlayer again never leaves a second
            // player holding resources.
            stopPlay();
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setScreenOnWhilePlaying(false);
            //设置播放结束的监听器
            mMediaPlayer.setOnCompletionListener(this);

            //发生错误监听
            mMediaPlayer.setOnErrorListener(this);
            // The stream type has to be set before prepare for it to apply.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "initPlayer playAudioPath = " + playAudioPath);

            try {
                mMediaPlayer.setDataSource(playAudioPath);
                // prepare blocks until the file is ready. On IOException the error is only
                // printed, and mMediaPlayer stays non-null but unprepared.
                mMediaPlayer.prepare();
                //等待初始化完成，不循环播放
                mMediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当前音频播放状态
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 停止当前播放
     */
    public void stopPlay() {
        // stop and reset throw IllegalStateException in some player states; release still runs in
        // the finally block. The field is cleared once the player is released.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Expects initPlayer to have run, because mMediaPlayer is used here without a null check. The
     * offset is in milliseconds.
     */
    public void startPlayer(final int milliSecond) {

        synchronized (playingStatusLock) {

            try {

                mMediaPlayer.seekTo(milliSecond);
                mMediaPlayer.start();
                mMediaPlayer.setVolume(1.0f, 1.0f);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "startPlayer: 播放失败=" + e.getMessage());
                // Releases the player before notifying, so the observer sees a stopped state.
                stopPlay();
                // Posts the callback through ViewHandler so the observer runs on that handler's
                // thread, not inside this lock.
                ViewHandler.runOnMain(() -> mPreviewObserver.onStopByError(playAudioPath));
            }
        }
    }

    public void pausePlayer() {

        synchronized (playingStatusLock) {
            try {
                // Pauses only while playing. Unlike startPlayer, a failure here releases the
                // player without telling the observer.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopPlay();
            }
        }
    }

    public void resumePlayer() {

        synchronized (playingStatusLock) {
            try {
                // Starts only when paused or stopped, so calling it during playback does nothing.
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopPlay();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (playingStatusLock) {
            if (mPreviewObserver != null) {
                mPreviewObserver.onPreviewComplete(playAudioPath);
                // Rewinds to 0 and keeps the player, so a later resumePlayer replays from the
                // start. This only happens when an observer is set.
                mMediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Returns the position in milliseconds; it is 0 when no player exists or the read throws.
     */
    public int getCurrentMediaPlayerProgress() {
        int progress = 0;
        try {
            synchronized (playingStatusLock) {
                progress = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onError: what=" + what + " extra=" + extra);
        // Releases the player at once on the player's callback thread, while the observer callback
        // is deferred.
        stopPlay();
        ViewHandler.runOnMain(() -> {

            if (mPreviewObserver != null) {
                mPreviewObserver.onStopByError(playAudioPath);
            }
        });
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }
}
