/*
 * Drives InputStatView1 inside the inflated add-custom dialog, using its add and reduce buttons,
 * setText and maxStar. The count stays between 1 and maxStar, and the button at each end is
 * disabled there. setText above the limit clamps the count and shows a toast. Widening only takes
 * effect for setText calls made after maxStar is raised.
 */
package com.xh.module.taskrewardstu.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The star input of the add/edit dialog of my tasks: 1 to 3 stars, or up to 10 once widened. */
class InputStatView1Test : AppTest() {

    @Test
    fun starsStayWithinOneToThreeOrUpToTenOnceWidened() {
        // Inflated without a parent, only to reach the star view by its id.
        val stars = LayoutInflater.from(app).inflate(R.layout.taskrewardstu_dialog_add_custom, null)
            .findViewById<InputStatView1>(R.id.input_star)
        val shown = { stars.findViewById<TextView>(R.id.tv_num).text.toString() }
        val add = { n: Int -> repeat(n) { stars.findViewById<View>(R.id.tv_add).performClick() } }
        val reduce = { n: Int -> repeat(n) { stars.findViewById<View>(R.id.tv_reduce).performClick() } }
        assertEquals("x1", shown())
        // The number view is disabled, so the count changes only through the two buttons.
        assertFalse(stars.findViewById<View>(R.id.tv_num).isEnabled)
        add(5)
        // Five adds from 1 stop at 3 (1 to 2 to 3), and then add is disabled.
        assertEquals(3 to "x3", stars.getCurrent() to shown())
        assertFalse(stars.findViewById<View>(R.id.tv_add).isEnabled)
        reduce(5)
        assertEquals(1 to "x1", stars.getCurrent() to shown())
        assertFalse(stars.findViewById<View>(R.id.tv_reduce).isEnabled)

        stars.setText(7)
        // setText(7) against the limit of 3 shows x3 and the toast.
        assertEquals("x3", shown())
        assertEquals("不能高于3", ShadowToast.getTextOfLatestToast())
        stars.maxStar = 10
        // With maxStar at 10, 7 is taken, and five adds stop at 10 (7, 8, 9, 10).
        stars.setText(7)
        add(5)
        assertEquals(10 to "x10", stars.getCurrent() to shown())
    }
}
