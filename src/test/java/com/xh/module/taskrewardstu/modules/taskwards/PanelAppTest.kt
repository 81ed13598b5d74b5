/*
 * Base class for tests of the bottom panel under today's list. `openPanel` builds `MainActivity`,
 * waits until the bottom handle fragment has a view, and stores the activity in `main`. `tab` then
 * switches pages by tapping tab views and returns the page fragment that was committed. `idleFor`
 * advances the main looper on virtual time.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.widget.tab.LibSimpleTabLayout
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Opens the home screen and reaches the bottom panel of today's list (tabs 时钟 / 专注 / 计时). */
abstract class PanelAppTest : AppTest() {
    protected lateinit var main: MainActivity

    protected fun openPanel(): TaskRewardHandleFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainFragment)!!
        val list = home.childFragmentManager.findFragmentById(R.id.fl_calendar_content)!!
        // The panel fragment is added after the list fragment, so the test waits until it exists
        // and has a view.
        waitUntil { list.childFragmentManager.findFragmentById(R.id.fl_bottom_handle)?.view != null }
        return list.childFragmentManager.findFragmentById(R.id.fl_bottom_handle) as TaskRewardHandleFragment
    }

    /** Taps the tab at [position] and returns the page fragment it shows. */
    protected fun <F : Fragment> TaskRewardHandleFragment.tab(position: Int, type: Class<F>): F {
        // The tab views are children of the tab layout's first child, so `position` indexes them
        // directly.
        val tabs = requireView().findViewById<LibSimpleTabLayout<String>>(R.id.lstl).getChildAt(0) as ViewGroup
        tabs.getChildAt(position).performClick()
        // A zero-length idle runs pending main-looper work, committing the fragment transaction
        // before the lookup.
        idleFor(0)
        // `single` fails if the tab shows no fragment of that type or more than one.
        return childFragmentManager.fragments.filterIsInstance(type).single()
    }

    protected fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
