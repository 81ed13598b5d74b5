/*
 * Draws a white upper half disc, or selectColor when selected, over a radial shadow, and animates
 * the view away. animToDismiss starts Anim, a TranslateAnimation. For a non-negative height, its
 * per-frame callback stores the progress in param and redraws. While param is set, onDraw calls
 * drawDialog instead of drawCircle, which morphs the half disc into a rounded-top panel as the
 * view slides up. On the last frame the view is set to GONE and param is cleared.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation

import com.xh.module.taskrewardstu.R

class BottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Set only while the morph animation runs; it holds progress from 0 to 1 and selects
     * drawDialog in onDraw.
     */
    var param: Float? = null
    /**
     * End color of the shadow gradient; 0 is fully transparent.
     */
    private var to = 0
    /**
     * Width of the shadow ring; half of it insets the disc on each side.
     */
    private val shadowStroke = resources.getDimensionPixelOffset(R.dimen.dp_40)
    private val corner = resources.getDimensionPixelOffset(R.dimen.dp_16)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val kPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val from = Color.parseColor("#80000000")
    var selectColor = Color.parseColor("#EAF4FD")

    private val listener = object : IApplyTransformation {
        override fun current(interpolatedTime: Float) {
            // The final frame hides the view and resets param, so a later draw shows the half
            // circle again.
            if (interpolatedTime == 1f) {
                visibility = View.GONE
                param = null
            } else {
                param = interpolatedTime
                invalidate()
            }
        }

    }


    init {
        paint.color = Color.WHITE
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawShadow(canvas)
        param?.let {
            drawDialog(canvas, it)
        } ?: kotlin.run {
            drawCircle(canvas)
        }
    }

    private fun drawCircle(canvas: Canvas) {
        if (isSelected) {
            paint.color = selectColor
        } else {
            paint.color = Color.WHITE
        }
        // Both sides of the box use width, so the shape sits in a square as wide as the view, and
        // only its top half is painted.
        val arc = RectF(shadowStroke / 2f, shadowStroke / 2f, width - shadowStroke / 2f, width - shadowStroke / 2f)
        canvas.drawArc(arc, 180f, 180f, true, paint)
    }

    private fun drawShadow(canvas: Canvas) {
        // The gradient fades from from at the center to transparent at radius width/2, so it shows
        // as a ring outside the inset disc painted after it.
        val shader = RadialGradient(width / 2f, width / 2f, width / 2f, from, to, Shader.TileMode.CLAMP)
        kPaint.shader = shader
        val arc = RectF(0f, 0f, width.toFloat(), width.toFloat())
        canvas.drawArc(arc, 180f, 180f, false, kPaint)
    }

    //toHeight < 0 时只平移，不回调变形
    fun animToDismiss(toHeight: Int) {
        // Clears the selection and resets the paint, so the moving shape is white.
        isSelected = false
        // A negative toHeight moves the view down by its magnitude over 300 ms with no morph.
        // Otherwise the view moves up over 400 ms and morphs.
        val anim = Anim(0f, 0f, 0f, -toHeight.toFloat(), if (toHeight < 0) null else listener)
        anim.duration = if (toHeight < 0) 300 else 400
        paint.color = Color.WHITE
        startAnimation(anim)
    }

    inner class Anim(fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float, var callBack: IApplyTransformation?) : TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta) {

        /**
         * The translation is applied first, then the callback. With no callback, this method hides
         * the view on the final frame.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            callBack?.current(interpolatedTime)
            if (interpolatedTime == 1f && callBack == null) {
                visibility = View.GONE
            }
        }

    }


    private fun drawDialog(canvas: Canvas, interpolatedTime: Float) {
        // At 0 the two quarter arcs form the inset half circle. At 1 they become top corners of
        // radius corner, and the rectangles fill the view. The 2 px overlaps keep seams from
        // showing between the pieces.
        //左圆
        canvas.drawArc(RectF(shadowStroke * (1 - interpolatedTime) / 2f, shadowStroke * (1 - interpolatedTime) / 2f, width * (1 - interpolatedTime) + corner * 2 * interpolatedTime -
                shadowStroke * (1 - interpolatedTime) / 2f, width * (1 - interpolatedTime) + corner * 2 * interpolatedTime - shadowStroke * (1 - interpolatedTime) / 2f), 180f, 90f, true, paint)
        //右圆
        canvas.drawArc(RectF(width * interpolatedTime - corner * 2 * interpolatedTime + shadowStroke * (1 - interpolatedTime) / 2f, shadowStroke * (1 - interpolatedTime) / 2f,
                width - shadowStroke * (1 - interpolatedTime) / 2f, width * (1 - interpolatedTime) + corner * 2 * interpolatedTime - shadowStroke * (1 - interpolatedTime) / 2f), 270f, 90f, true, paint)
        //中间矩形
        canvas.drawRect(RectF(width * (1 - interpolatedTime) / 2 + corner * (interpolatedTime) - 2,
                shadowStroke * (1 - interpolatedTime) / 2f, width - (width * (1 - interpolatedTime) / 2 + corner * interpolatedTime) + 2, width * (1 - interpolatedTime) / 2 + corner * interpolatedTime), paint)
        //底部矩形
        canvas.drawRect(RectF(shadowStroke * (1 - interpolatedTime) / 2f, (width * (1 - interpolatedTime) / 2 + corner * interpolatedTime) - 2, width - shadowStroke * (1 - interpolatedTime) / 2f, height.toFloat()), paint)
    }

}
