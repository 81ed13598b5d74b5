/*
 * Sets per-item offsets in a RecyclerView grid so columns are split by a horizontal gap and every
 * row after the first gets a top gap. Row and column come only from the adapter position and the
 * GridLayoutManager span count.
 */
package com.xh.module.taskrewardstu.modules.usertask.divider

import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 功能：每个item中间添加分隔条
 */
class RecycleGridDivider : RecyclerView.ItemDecoration {
    /**
     * Defaults kept by the no-argument constructor: a 1 pixel gap and color 0.
     */
    private var space = 1
    private var color = 0
    private var mPaint: Paint? = null
    /**
     * @param space 间隙的大小，直接写在像素值
     * @param color 间隙的颜色，要求是已经编译的颜色
     */
    constructor(space: Int, color: Int) : super() {
        this.space = space
        this.color = color
        initPaint()
    }

    constructor(space: Int) : this(space, 0)

    constructor() {
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.setColor(color)
        mPaint!!.setStyle(Paint.Style.FILL)
        mPaint!!.setStrokeWidth(space.toFloat())
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The cast and the !! below require a GridLayoutManager; any other manager, or none, makes
        // this throw.
        val layoutManager = parent.layoutManager as GridLayoutManager?
        val childCount = parent.childCount
        val spanCount = layoutManager!!.spanCount


        /**
         * 相邻item之间左右各留space的一半，非首行的item顶部留space
         */
        val px = space / 2
        val pos = parent.getChildAdapterPosition(view) //获取griditem的位置


        // With space 10 and 3 spans, px is 5, so position 1 gets (5, 0, 5, 0) and position 4 gets
        // (5, 10, 5, 0). Two neighbours together leave a 10 pixel gap, but an odd space loses a
        // pixel: 3 gives px 1.
        if (pos < spanCount) {
            // With one span, pos % spanCount and spanCount - 1 are both 0, so the first branch
            // wins and each item gets a right offset of px.
            when (pos % spanCount) {
                0 -> {
                    /**
                     * 头部左侧
                     */
                    outRect.set(0, 0, px, 0)
                }
                spanCount - 1 -> {
                    /**
                     * 头部右侧
                     */
                    outRect.set(px, 0, 0, 0)
                }
                else -> {
                    /**
                     * 头部中间
                     */
                    outRect.set(px, 0, px, 0)
                }
            }
        } else {
            when (pos % spanCount) {
                0 -> {
                    /**
                     * 左侧
                     */
                    outRect.set(0, space, px, 0)
                }
                spanCount - 1 -> {
                    /**
                     * 右侧
                     */
                    outRect.set(px, space, 0, 0)
                }
                else -> {
                    /**
                     * 中部
                     */
                    outRect.set(px, space, px, 0)
                }
            }
        }
    }
}
