package com.xh.response.libcommon

import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.base.LibBaseRequestModel
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** The common library's rules that every screen rests on, through the home screen. */
class LibCommonRulesTest : AppTest() {

    @Test
    fun withoutAPlatformUserRequestsFailWithTheSignInTip() {
        login(null)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { ShadowToast.showedToast(LibBaseRequestModel.NO_USER_TIP) }
    }

    @Test
    fun aSecondTapWithinHalfASecondIsDroppedWithANote() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the first-run guide's button: the guide comes with the first list, from the backend's thread
        waitUntil { main.findViewById<TextView>(R.id.tvOk) != null }
        val ok = main.findViewById<TextView>(R.id.tvOk)
        ok.performClick()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        ok.performClick()
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast())
    }
}
