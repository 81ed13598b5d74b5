package com.xh.module.taskrewardstu.widget.ptc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spanned
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatTextView
import com.daltezo.text.PowerTextCore
import com.daltezo.text.span.AlignCenterImageSpan
import com.xh.basicliteracy.ptc.TagHandlerCustomFactory
import com.xh.basicliteracy.ptc.tag.TagCustomBuilder
import com.xh.module.taskrewardstu.widget.ptc.span.MyTextInputSpan
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

/** The editable cloze view takes a tap on a blank, then typed text up to the blank's limit; backspace deletes the last character. */
class ClozeInputTest : AppTest() {

    @Test
    fun tappedBlankTakesTypedTextWithinItsLimit() {
        PowerTextCore.init(app)
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HandWriteTextInputView(act)
        act.setContentView(view)
        val builder = TagCustomBuilder(0xFF000000.toInt(), 0xFF000000.toInt(), 40f, 1000f, TagHandlerCustomFactory(6)).apply {
            setAnswerList(listOf("光", "霜"))
            setEnableClick(true)
            addTargetView(view)
        }
        PowerTextCore.text("<p>床前明月<answer>光</answer>，疑是地上<answer>霜</answer>。</p>", builder)
        waitUntil { view.layout != null && view.width > 0 }
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

        val s = view.text as Spanned
        // each blank: its 1-based badge, a space, the box
        assertEquals("床前明月\uFFFC \uFFFC，疑是地上\uFFFC \uFFFC。", s.toString())
        assertEquals(2, s.getSpans(0, s.length, AlignCenterImageSpan::class.java).size)
        val (first, second) = s.getSpans(0, s.length, MyTextInputSpan::class.java).sortedBy { s.getSpanStart(it) }
        val input = view.onCreateInputConnection(EditorInfo())!!

        input.commitText("光", 1)
        assertEquals("", first.text)   // nothing takes text before a blank is tapped

        tapOn(view, second)
        input.commitText("霜", 1)
        assertEquals("" to "霜", first.text to second.text)
        input.commitText("一二三四五六七八九", 1)   // over 1 + 8: refused whole
        assertEquals("霜", second.text)
        input.commitText("明月", 1)   // replace mode: the new text stands whole, the cursor at its end
        input.deleteSurroundingText(1, 0)
        assertEquals("明", second.text)
        // a new view takes the theme's text style; one in ellipsis mode offers no input
        assertEquals(AppCompatTextView(act).let { it.textSize to it.currentTextColor }, HandWriteTextInputView(act).let { it.textSize to it.currentTextColor })
        assertNull(HandWriteTextInputView(act, true).onCreateInputConnection(EditorInfo()))
    }

    @Test
    fun numbersReadAsChineseNumeralsAndABigPictureCompressesDownToQualityZero() {
        assertEquals(listOf("零", "十二", "一百零一", "一千零一十", "一十一万", "一百万零一", "一亿零一千"),
            listOf(0, 12, 101, 1010, 110000, 1000001, 100001000).map(NumberFormatUtil::formatInteger))
        assertEquals(listOf("零.五", "零.零零零一", "零.九八七六五四三二一九", "二.零"),
            listOf(0.5, 0.0001, 0.9876543219, 2.0).map(NumberFormatUtil::formatDecimal))
        // noise stays over 100 KB as a JPEG even at quality 0
        val noise = java.util.Random(1).let { r -> Bitmap.createBitmap(IntArray(1800 * 1800) { r.nextInt() }, 1800, 1800, Bitmap.Config.ARGB_8888) }
        assertNotNull(BitmapUtils.compressImage(noise))
    }
}
