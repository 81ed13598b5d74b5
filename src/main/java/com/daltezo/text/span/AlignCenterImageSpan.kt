/*
 * Provides an image span for text that is vertically centered on the surrounding font, with
 * optional click handling. The image comes, in order of preference, from a drawable given
 * directly, a content URI decoded on demand, or a drawable resource. getSize reshapes the line's
 * font metrics around the image height, and draw translates the canvas so the image sits centered
 * on the text around the baseline. The source string is only stored for callers to read back, and
 * the touch methods report whether the span is clickable.
 */
package com.daltezo.text.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView

import com.daltezo.text.listener.ISpanClickListener
import com.daltezo.text.listener.OnSpanTouchListener

import java.io.IOException
import java.io.InputStream

open class AlignCenterImageSpan : DynamicDrawableSpan, OnSpanTouchListener {

    private val mContext: Context?
    private val mResourceId: Int?
    private val mContentUri: Uri?

    private var mDrawable: Drawable? = null
    private var mSrc: String? = null
    private var mIsCanClick = false

    protected var mClickListener: ISpanClickListener? = null

    companion object {
        /**
         * Every constructor passes this value to the superclass, so draw always takes its centered
         * branch.
         */
        const val ALIGN_CENTER = 2
        private val TAG = AlignCenterImageSpan::class.java.simpleName
    }


    constructor(context: Context, b: Bitmap) : super(ALIGN_CENTER) {
        this.mContext = context
        this.mResourceId = null
        this.mContentUri = null
        mDrawable = BitmapDrawable(context.resources, b)
        val width = if (mDrawable != null) mDrawable!!.intrinsicWidth else 0
        val height = if (mDrawable != null) mDrawable!!.intrinsicHeight else 0
        mDrawable?.also {
            it.setBounds(0, 0, width, height)
        }
    }


    constructor(context: Context, uri: Uri) : super(ALIGN_CENTER) {
        this.mContext = context
        this.mContentUri = uri
        this.mResourceId = null
        mSrc = uri.toString()
    }

    constructor(context: Context, resourceId: Int) : super(ALIGN_CENTER) {
        this.mContext = context
        this.mContentUri = null
        this.mResourceId = resourceId
    }

    /**
     * Drawable-based constructors do not set bounds, so getSize and draw use whatever bounds the
     * drawable already has.
     */
    constructor(d: Drawable?, source: String) : super(ALIGN_CENTER) {
        this.mResourceId = null
        this.mContext = null
        this.mContentUri = null
        this.mDrawable = d
        this.mSrc = source
    }

    constructor(d: Drawable?) : this(d, "")

    constructor(source: String) : this(null, source)

    constructor(d: Drawable?, source: String, isCanClick: Boolean, clickListener: ISpanClickListener?) : this(d, source) {
        mIsCanClick = isCanClick
        mClickListener = clickListener
    }

    constructor(d: Drawable?, source: String, isCanClick: Boolean) : this(d, source, isCanClick, null)

    constructor(d: Drawable?, isCanClick: Boolean) : this(d, "", isCanClick)

    fun setDrawable(drawable: Drawable?) {
        this.mDrawable = drawable
    }

    /**
     * Nothing is cached. When no drawable was supplied, each call opens and decodes the URI or
     * loads the resource again, and any failure is logged and yields null.
     */
    override fun getDrawable(): Drawable? {
        var drawable: Drawable? = null
        if (mDrawable != null) {
            drawable = mDrawable
        } else if (mContext != null && mContentUri != null) {
            var stream: InputStream? = null
            val bitmap: Bitmap?
            try {
                stream = mContext.contentResolver.openInputStream(mContentUri)
                //根据输入流得到bitmap
                bitmap = BitmapFactory.decodeStream(stream) ?: throw IOException("undecodable content")
                // 创建drawable
                drawable = BitmapDrawable(mContext.resources, bitmap)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            } catch (e: Exception) {
                Log.e("sms", "Failed to loaded content $mContentUri", e)
            } finally {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (mResourceId != null && mContext != null) {
            try {
                drawable = mContext.resources.getDrawable(mResourceId)
                    ?: throw NullPointerException()
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            } catch (e: Exception) {
                Log.e("sms", "Unable to find resource: " + mResourceId)
            }

        }

        return drawable
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Without a drawable the span takes no width and the font metrics stay unchanged.
        val drawable = drawable ?: run {
            Log.e(TAG, "getDrawable() == null!")
            return 0
        }
        val rect = drawable.bounds

        fm?.let {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top

            // Spreads the line's metrics so their height matches the image height, split evenly
            // around the font's center. For example, a font top of -40 and bottom of 10 give a
            // font height of 50, and an 80 px image then yields top -65 and bottom 15. Integer
            // division can lose a pixel for odd heights.
            val top = -(drHeight / 2 + fontHeight / 2)
            val bottom = drHeight / 2 - fontHeight / 2
            fm.ascent = top
            fm.top = top
            fm.bottom = bottom
            fm.descent = bottom
        }

        // The width is the right edge of the bounds, which equals the image width only when the
        // left edge is 0.
        return rect.right
    }

    override fun draw(canvas: Canvas,
                      text: CharSequence,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        val drawable = drawable ?: run {
            return
        }
        // The save and restore pair keeps the translation from affecting later drawing on the
        // canvas.
        canvas.save()
        // Starts with the image bottom on the line bottom; the alignment branches below adjust or
        // replace this value.
        var transY = 0
        val fmPaint: Paint.FontMetricsInt = paint.fontMetricsInt
        //bottom是往下，负的往上
        transY = bottom - drawable.bounds.bottom

        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            //ALIGN_BASELINE的bottom就是基线往下，所以画的时候往上偏移字体的descent
            transY -= fmPaint.descent
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Centers the image on the midpoint of the text's ascent and descent around baseline
            // y. For example, with y 100, ascent -30, descent 8 and an image 40 high, the midpoint
            // is 89 and the image spans 69 to 109.
            transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - drawable.bounds.bottom / 2
        }

        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    fun getSource(): String? {
        return mSrc
    }

    @Suppress("unused")
    fun setSource(source: String) {
        mSrc = source
    }

    override fun isCanClick(): Boolean {
        return mIsCanClick
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return false
    }

    /**
     * Every point counts as inside the span.
     */
    override fun containIn(x: Float, y: Float): Boolean {
        return true
    }

    override fun onClick(widget: TextView, x: Float, y: Float) {
    }
}
