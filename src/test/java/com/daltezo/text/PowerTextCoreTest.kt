/*
 * Runs HTML through PowerTextCore and checks the spanned text it produces: which span type each
 * tag yields and exactly which characters it covers, how text is appended to an existing builder,
 * how answer tags become input boxes, how whitespace and inline styles are parsed, and how images
 * are sized. Every test starts from PowerTextCore.init on the test application. Images are built
 * on the fly as Base64 PNGs.
 */
package com.daltezo.text

import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.span.AlignCenterImageSpan
import com.daltezo.text.span.FormulaImageSpan
import com.daltezo.text.span.ImageSpan
import com.daltezo.text.span.SpotLineDrawSpan
import com.daltezo.text.span.SpotLineMarkSpan
import com.daltezo.text.span.TextSpan
import com.daltezo.text.span.WavyLineDrawSpan
import com.daltezo.text.span.WavyLineMarkSpan
import com.daltezo.text.utils.ImgUtils
import com.daltezo.text.utils.SizeUtils
import com.xh.basicliteracy.ptc.TagHandlerCustomFactory
import com.xh.basicliteracy.ptc.tag.TagCustomBuilder
import com.xh.module.taskrewardstu.widget.ptc.span.MyTextInputSpan
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.util.Base64

/** HTML into styled text through the library's public calls, and the rules under them. */
class PowerTextCoreTest : AppTest() {
    /**
     * 0xFF000000 is a Long literal in Kotlin, so toInt is needed to get the colour Int.
     */
    private val black = 0xFF000000.toInt()

    @Before
    fun initLibrary() = PowerTextCore.init(app)

    /** The texts covered by the spans of [kind] in [s]. */
    private fun covered(s: Spanned, kind: Class<*>) = s.getSpans(0, s.length, kind).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() }

    /**
     * Encodes a blank w by h PNG as Base64, for data URIs and for the decoder under test.
     */
    private fun png(w: Int, h: Int): String {
        val out = ByteArrayOutputStream()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    @Test
    fun eachTagBecomesItsSpanOverItsText() {
        val view = TextView(app)
        val d = PowerTextCore.density
        PowerTextCore.text(view, "<p style=\"text-align:center\">中<b>粗</b><i>斜</i><u>线</u>H<sub>2</sub>x<sup>3</sup>" +
            "<big>大</big><small>小</small></p><font color=\"#336699\" face=\"serif\">色</font>" +
            "<span style=\"font-size:10px; color:red\">号</span><br><span style=\"text-decoration:line-through\">删</span>" +
            "<spotline>点</spotline><wavyline>波</wavyline><span class=\"mathquill-embedded-latex\">x&lt;1</span>" +
            "<img src=\"data:image/png;base64,${png(4, 2)}\" width=\"30\" height=\"20\"><img src=\"https://img.example/a.png\" width=\"40\" height=\"20\">",
            black, black, 16f, Typeface.DEFAULT, d, 1000f)
        val s = view.text as Spanned
        // Each non-text item takes one placeholder character: one on each side of the spotline and
        // wavyline text, one for the formula and one per image, so four follow 波. The first
        // paragraph also puts a newline before and after its text.
        assertEquals("\n中粗斜线H2x3大小\n色号\n删\uFFFC点\uFFFC\uFFFC波\uFFFC\uFFFC\uFFFC\uFFFC", s.toString())
        val align = s.getSpans(0, s.length, AlignmentSpan::class.java).single()
        assertEquals(Layout.Alignment.ALIGN_CENTER, align.alignment)
        // The alignment span covers the paragraph's text and its closing newline, but not the
        // opening one.
        assertEquals("中粗斜线H2x3大小\n", s.subSequence(s.getSpanStart(align), s.getSpanEnd(align)).toString())
        // Sorting by style puts bold (1) before italic (2).
        assertEquals(listOf("粗", "斜"), s.getSpans(0, s.length, StyleSpan::class.java).sortedBy { it.style }.map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() })
        assertEquals(listOf("线"), covered(s, UnderlineSpan::class.java))
        assertEquals(listOf("2"), covered(s, SubscriptSpan::class.java))
        assertEquals(listOf("3"), covered(s, SuperscriptSpan::class.java))
        // big scales by 1.25 and small by 0.8.
        assertEquals(mapOf(1.25f to "大", 0.8f to "小"), s.getSpans(0, s.length, RelativeSizeSpan::class.java).associate { it.sizeChange to s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() })
        // Only the font tag gives a ForegroundColorSpan; the span tag's colour goes into its
        // TextSpan instead.
        assertEquals(0xFF336699.toInt() to "色", s.getSpans(0, s.length, ForegroundColorSpan::class.java).single().let { it.foregroundColor to s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() })
        assertEquals("serif", s.getSpans(0, s.length, TypefaceSpan::class.java).single().family)
        val size = s.getSpans(0, s.length, TextSpan::class.java).single { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() == "号" }
        // A px size is multiplied by the density, and red becomes 0xFFFF0000.
        assertEquals(10 * d to 0xFFFF0000.toInt(), size.textSize to size.color)
        assertEquals(listOf("删"), covered(s, StrikethroughSpan::class.java))
        // The mark span starts at the placeholder before the text and the draw span at the
        // placeholder after it.
        assertEquals(listOf(s.indexOf("点") - 1, s.indexOf("点") + 1), listOf(SpotLineMarkSpan::class.java, SpotLineDrawSpan::class.java).map { s.getSpanStart(s.getSpans(0, s.length, it).single()) })
        assertEquals(listOf(s.indexOf("波") - 1, s.indexOf("波") + 1), listOf(WavyLineMarkSpan::class.java, WavyLineDrawSpan::class.java).map { s.getSpanStart(s.getSpans(0, s.length, it).single()) })
        val formula = s.getSpans(0, s.length, FormulaImageSpan::class.java).single()
        // The source comes back entity-decoded, with &lt; turned into <.
        assertEquals("x<1", formula.getSource())
        // A positive width shows that the formula was rendered into its drawable.
        assertTrue(formula.drawable!!.bounds.width() > 0)
        // the README's example, with no typeface or density: its formula span is drawn too
        val example = PowerTextCore.getFormatSSB("<p style=\"text-align:center\">x<sub>1</sub> + <u>y</u><sup>2</sup> " +
            "<span class=\"mathquill-embedded-latex\">\\frac{1}{2}</span></p>", black, 16f)
        assertEquals("\\frac{1}{2}", example.getSpans(0, example.length, FormulaImageSpan::class.java).single().getSource())
        // Sorted by start, the data-URI image comes first, then the URL image.
        val (base64, url) = s.getSpans(0, s.length, ImageSpan::class.java).sortedBy { s.getSpanStart(it) }
        assertTrue(base64.drawable is BitmapDrawable)
        // The bounds come from the tag's width and height times the density, not from the 4 by 2
        // pixels of the PNG.
        assertEquals(listOf((30 * d).toInt(), (20 * d).toInt()), base64.drawable!!.bounds.let { listOf(it.width(), it.height()) })
        assertTrue(url.drawable is AsyncBitmapDrawable)
        // The URL image gets an AsyncBitmapDrawable instead, and its intrinsic size already equals
        // the tag's size times the density.
        assertEquals(listOf((40 * d).toInt(), (20 * d).toInt()), url.drawable!!.let { listOf(it.intrinsicWidth, it.intrinsicHeight) })
    }

    @Test
    fun appendContinuesTheParentsTextAndCustomTagsMakeAnswerBoxes() {
        // A builder with no view behind it; text is parsed into it and then extended with append.
        val parent = PowerTextCore.initTagBuilder(null, black, black, 16f, Typeface.DEFAULT, 1f, -1f)
        PowerTextCore.text("<p>一</p>", parent)
        PowerTextCore.append(parent, "<b>二</b>", black, 16f)
        val s = parent.getSpannableBuilder()
        // append continues the same builder, after the newline that closes the paragraph.
        assertEquals("一\n二", s.toString())
        // The bold span covers only the appended text.
        assertEquals(listOf("二"), covered(s, StyleSpan::class.java))

        // the poem's pinyin (rt) is dropped, an answer's own text is skipped and a box stands for it
        val builder = TagCustomBuilder(black, black, 16f, 500f, TagHandlerCustomFactory(6)).apply { setAnswerList(listOf("光")) }
        PowerTextCore.text("<p>床前<ruby>明<rt>míng</rt></ruby>月<answer>光</answer></p>", builder)
        val t = builder.getSpannableBuilder()
        // The answer's text 光 does not appear; a single placeholder carries the box.
        assertEquals("床前明月\uFFFC", t.toString())
        val box = t.getSpans(0, t.length, MyTextInputSpan::class.java).single()
        // The box sits right after 床前明月, at index 4.
        assertEquals(4, t.getSpanStart(box))
        // The limit is the answer's length plus 8, which here is 1 + 8 = 9.
        assertEquals("光".length + 8, box.limitLength)
    }

    @Test
    fun whitespaceCollapsesAndStylesParse() {
        val s = PowerTextCore.getFormatSSB("<p>  a \n\n  b  </p><p> c</p>", black, 16f)
        // Runs of spaces and newlines become one space, leading spaces in a paragraph are dropped,
        // and each paragraph ends with a newline, so '  a \n\n  b  ' becomes 'a b '.
        assertEquals("a b \nc\n", s.toString())
        // a style entry overrides only what it names; unknown units and colours keep the defaults
        val t = PowerTextCore.getFormatSSB("<span style=\"color:#00ff00;font-size:12dp\">x</span><span style=\" font-size : 12px \">y</span>", black, 16f)
        val spans = t.getSpans(0, t.length, TextSpan::class.java).associateBy { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() }
        // The dp unit is not taken, so x keeps the 16f passed in, while its colour is applied.
        assertEquals(0xFF00FF00.toInt() to 16f, spans.getValue("x").let { it.color to it.textSize })
        // Spaces around the key and the value are trimmed; 12px becomes 12 times the density, and
        // the colour stays black.
        assertEquals(black to 12 * PowerTextCore.density, spans.getValue("y").let { it.color to it.textSize })
        // a font with only a colour sets no typeface; a nested span keeps the outer span's underline
        val u = PowerTextCore.getFormatSSB("<font color=\"red\">f</font><span style=\"text-decoration:underline\">a<span>b</span>c</span>", black, 16f)
        // The underline is a single span over abc, the outer span's whole text.
        assertEquals(listOf<String>() to listOf("abc"), covered(u, TypefaceSpan::class.java) to covered(u, UnderlineSpan::class.java))
    }

    @Test
    fun imagesAreSizedByDensityScaleAndCappedWidth() {
        // 600x400 at scale 1 in a 400x300 box keeps its ratio
        assertEquals(listOf(400, 266), SizeUtils.adaptationDimens(600f, 400f, 1f, 400f, 300f).toList())
        // only the width is capped; odd sizes round up to even before scaling
        assertEquals(listOf(200, 50), SizeUtils.adaptationDimens(399f, 99f, 2f, 200f, -1f).toList())
        // In the line above, 399 by 99 rounds to 400 by 100 and scales to 800 by 200, and the 200
        // width cap then gives 200 by 50. Here a zero width comes back as -1, while the height is
        // still scaled: 10 times 2 = 20.
        assertEquals(listOf(-1, 20), SizeUtils.adaptationDimens(0f, 10f, 2f, -1f, -1f).toList())
        // Decodes the Base64 PNG back to a 100 by 50 bitmap.
        val bmp = ImgUtils.convertBase64ToBitmap(png(100, 50))!!
        // With both sizes given, the result is exactly 200 by 200; the ratio is not kept.
        assertEquals(listOf(200, 200), ImgUtils.validate(bmp, 200, 200)!!.let { listOf(it.width, it.height) })
        // With width -1, the two 0.5 factors halve 100 by 50 to 50 by 25.
        assertEquals(listOf(50, 25), ImgUtils.validate(bmp, -1, 200, 0.5f, 0.5f)!!.let { listOf(it.width, it.height) })
    }
}
