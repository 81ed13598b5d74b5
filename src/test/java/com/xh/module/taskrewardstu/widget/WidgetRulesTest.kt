package com.xh.module.taskrewardstu.widget

import com.xh.module.taskrewardstu.utils.FileUtils
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.io.IOException

/** FileUtils keeps what it cannot copy and closes what it writes. */
class WidgetRulesTest : AppTest() {

    @Test
    fun filesAreClosedAndAFailedCopyKeepsItsSource() {
        val source = File(app.filesDir, "a.json").apply { writeText("{}") }
        assertThrows(IOException::class.java) { FileUtils.copyFile(source, File(app.filesDir, "missing/b.json")) }
        assertTrue(source.exists())
        val saved = File(FileUtils.saveString("{}", File(app.filesDir, "c.json").path)).canonicalPath
        assertFalse(File("/proc/self/fd").listFiles()!!.any { runCatching { it.canonicalPath }.getOrNull() == saved })
    }
}
