/*
 * An image view whose scale follows a drag through move(), eases back to 0.8 when distance is set
 * negative, and in reduction() translates while growing back to 1.0 and then hides itself. onDraw
 * paints soft shadow bands in the top and bottom padding before the image. Below scale 0.95 it
 * also paints bands just outside the left and right edges. Setting visibility to GONE resets
 * distance and scale. move() does nothing until distance has been set to a positive value.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation

import androidx.appcompat.widget.AppCompatImageView

class ScaleView : AppCompatImageView {

    /**
     * Start colour of every shadow gradient; each one fades to transparent.
     */
    private val from = Color.parseColor("#07000000")
    private val to = Color.TRANSPARENT
    private val kPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only a negative value starts an animation. The negative value stays stored, so move() then
     * returns early until distance is set positive again.
     */
    var distance: Float = 0f
        set(value) {
            field = value
            if (value < 0) {
                // animate the scale from 1.0 back down to 0.8
                object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                        // At interpolatedTime 0 the scale is 1.0 and at 1 it is 0.8, e.g. 0.5
                        // gives 0.9, over the 300 ms duration.
                        val scale = (1 - interpolatedTime) * 0.2f + 0.8f
                        scaleX = scale
                        scaleY = scale
                    }
                }.apply {
                    duration = 300
                    startAnimation(this)
                }
            }
        }

    fun move(space: Float) {
        // Scale is only changed while distance is positive, which also keeps the divisions below
        // from dividing by zero.
        if (distance <= 0f || space < 0) return

        // grows from 0.8 to 1.0 up to the distance, then shrinks again
        val scale = if (space <= distance) {
            // With distance 100, space 50 gives 0.9 and space 100 gives 1.0.
            space * 0.2f / distance + 0.8f
        } else {
            // Both branches give 1.0 at space == distance. With distance 100, space 150 gives 0.9
            // and space 300 gives 0.6, which is clamped to 0.8.
            1.2f - space * 0.2f / distance
        }
        val clamped = if (scale < 0.8f) 0.8f else scale
        scaleX = clamped
        scaleY = clamped
    }

    /**
     * After the base translation is applied, each frame's interpolated time is passed to callBack.
     */
    inner class Anim(
            fromXDelta: Float,
            toXDelta: Float,
            fromYDelta: Float,
            toYDelta: Float,
            var callBack: IApplyTransformation?
    ) : TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta) {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            callBack?.current(interpolatedTime)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onDraw(canvas: Canvas) {
        // Bottom band fills paddingBottom and fades downward.
        kPaint.shader = LinearGradient(0F, (height - paddingBottom).toFloat(), 0F, height.toFloat(), from, to, Shader.TileMode.CLAMP)
        canvas.drawRect(RectF(0F, (height - paddingBottom).toFloat(), width.toFloat(), height.toFloat()), kPaint)

        // The gradient runs from paddingTop up to 0, so the top band fades upward.
        kPaint.shader = LinearGradient(0F, paddingTop.toFloat(), 0F, 0F, from, to, Shader.TileMode.CLAMP)
        canvas.drawRect(RectF(0F, 0F, width.toFloat(), paddingTop.toFloat()), kPaint)

        // Side bands are paddingBottom wide and sit outside the view's own bounds, at x < 0 and x
        // > width.
        if (scaleX < 0.95F) {
            kPaint.shader = LinearGradient(width.toFloat(), 0F, (width + paddingBottom).toFloat(), 0F, from, to, Shader.TileMode.CLAMP)
            canvas.drawRect(RectF(width.toFloat(), 0F, (width + paddingBottom).toFloat(), height.toFloat()), kPaint)

            kPaint.shader = LinearGradient(0F, 0F, -paddingBottom.toFloat(), 0F, from, to, Shader.TileMode.CLAMP)
            canvas.drawRect(RectF(-paddingBottom.toFloat(), 0F, 0F, height.toFloat()), kPaint)
        }

        // The image is drawn last, so it covers any band it overlaps.
        super.onDraw(canvas)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            // Zero does not trigger the setter's shrink animation, which runs only for negative
            // values.
            distance = 0F
            scaleX = 1f
            scaleY = 1f
        }
    }

    fun reduction(fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float) {
        // The starting scale is captured once, so each frame blends from it to 1.0, e.g. 0.8
        // becomes 0.9 at time 0.5.
        val scale = scaleX

        Anim(fromXDelta, toXDelta, fromYDelta, toYDelta, object : IApplyTransformation {
            override fun current(interpolatedTime: Float) {
                if (interpolatedTime == 1F) {
                    // Hiding goes through setVisibility, which resets distance and scale on the
                    // last frame.
                    visibility = View.GONE
                }

                val current = (1 - scale) * interpolatedTime + scale
                scaleX = current
                scaleY = current
            }
        })
                .apply {
                    duration = 500
                    startAnimation(this)
                }
    }

}
