/*
 * Checks that font views built from XML attributes keep their own padding. FontEditText with
 * typefaceMode 4 keeps 10px on the left, top and right, and FontTextView keeps its left padding
 * after setIconH(0). At xhdpi, the defaultSize and selectSize values are read as pixels for both
 * selected and unselected text. FileUtils throws IOException on a failed copy and keeps the
 * source, and saveString leaves no descriptor open on the file it writes.
 */
package com.xh.module.taskrewardstu.widget

import android.util.AttributeSet
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.utils.FileUtils
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.io.File
import java.io.IOException

/** Font views keep their own padding and take XML sizes as pixels; FileUtils keeps what it cannot copy. */
class WidgetRulesTest : AppTest() {

    /**
     * Builds an AttributeSet from pairs of an attribute id and its XML value.
     */
    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    @Test
    fun fontViewsOffsetTheirOwnPadding() {
        val edit = FontEditText(app, attrs(android.R.attr.padding to "10px", R.attr.typefaceMode to "4"))
        assertEquals(listOf(10, 10, 10), listOf(edit.paddingLeft, edit.paddingTop, edit.paddingRight))
        val text = FontTextView(app, attrs(android.R.attr.padding to "10px"))
        text.setIconH(0)
        assertEquals(10, text.paddingLeft)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun selectionSizesFromXmlArePixels() {
        // At xhdpi the density is 2, so dp values would double. Getting 30f and 20f back shows the
        // sizes are taken as pixels.
        val sizes = attrs(R.attr.defaultSize to "20px", R.attr.selectSize to "30px")
        listOf(FontTextView(app, sizes), FontAdjustTextView(app, sizes)).forEach {
            it.isSelected = true
            assertEquals(30f, it.textSize)
            it.isSelected = false
            assertEquals(20f, it.textSize)
        }
    }

    @Test
    fun filesAreClosedAndAFailedCopyKeepsItsSource() {
        val source = File(app.filesDir, "a.json").apply { writeText("{}") }
        // The target's parent directory does not exist, so the copy must fail.
        assertThrows(IOException::class.java) { FileUtils.copyFile(source, File(app.filesDir, "missing/b.json")) }
        assertTrue(source.exists())
        val saved = File(FileUtils.saveString("{}", File(app.filesDir, "c.json").path)).canonicalPath
        // /proc/self/fd lists this process's open descriptors. If none resolves to the saved file,
        // its stream was closed.
        assertFalse(File("/proc/self/fd").listFiles()!!.any { runCatching { it.canonicalPath }.getOrNull() == saved })
    }
}
