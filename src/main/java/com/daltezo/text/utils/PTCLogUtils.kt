/*
 * Formats each message once, then sends it to logcat and optionally to a file per day. A call runs
 * through log, then an optional stack head, an optional border, and then console and file output,
 * each with its own level filter. The shared Config is the only mutable state and is read on every
 * call, so setters take effect on the next message.
 */
package com.daltezo.text.utils

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志工具类: to logcat and, when switched on, to a file per day in the configured folder.
 */
object PTCLogUtils {
    /**
     * These are Android's own level values (VERBOSE 2, INFO 4, ERROR 6), so the filters compare
     * levels as numbers.
     */
    const val V = Log.VERBOSE
    const val I = Log.INFO
    const val E = Log.ERROR

    /**
     * One day in milliseconds, 86,400,000; multiplied by saveDays it gives the age limit for log
     * files.
     */
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    private val CONFIG = Config()

    @JvmStatic
    fun getConfig(): Config = CONFIG

    @JvmStatic
    fun i(vararg contents: Any?) = log(I, CONFIG.globalTag, *contents)

    @JvmStatic
    fun eTag(tag: String, vararg contents: Any?) = log(E, tag, *contents)

    private fun log(level: Int, tag: String, vararg contents: Any?) {
        val config = CONFIG
        // Returns before any formatting when nothing could be output.
        if (!config.logSwitch || (!config.consoleSwitch && !config.log2FileSwitch)) return
        val realTag = if (tag.isEmpty()) config.globalTag else tag
        // Each argument becomes its own line; a null argument prints as "null".
        var body = contents.joinToString("\n") { it.toString() }
        if (config.logHeadSwitch) {
            body = head(config) + "\n" + body
        }
        if (config.borderSwitch) {
            // A body with the lines a and b becomes four lines: the top rule, "│ a", "│ b" and the
            // bottom rule.
            body = "┌────────\n" + body.lines().joinToString("\n") { "│ $it" } + "\n└────────"
        }
        if (config.consoleSwitch && level >= config.consoleFilter) {
            // Either one println for the whole body, or one per line so that every line carries
            // the tag.
            if (config.singleTagSwitch) {
                Log.println(level, realTag, body)
            } else {
                body.lines().forEach { Log.println(level, realTag, it) }
            }
        }
        if (config.log2FileSwitch && level >= config.fileFilter) {
            toFile(config, level, realTag, body)
        }
    }

    /**
     * Thread and the calling frames: stackDeep frames, from stackOffset frames above the caller.
     */
    private fun head(config: Config): String {
        val stack = Throwable().stackTrace
        // the frames of this object come first, then the caller
        var first = 0
        while (first < stack.size && stack[first].className == PTCLogUtils::class.java.name) first++
        first += config.stackOffset
        // At least one frame is shown even when stackDeep is 0; an offset past the end leaves only
        // the thread name.
        val frames = stack.drop(first).take(maxOf(config.stackDeep, 1))
        return Thread.currentThread().name + frames.joinToString("") {
            "\n${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})"
        }
    }

    private fun toFile(config: Config, level: Int, tag: String, body: String) {
        val dir = File(config.dir)
        val now = Date()
        // Formatters are created per call, so concurrent callers never share one.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        // The index is the level minus VERBOSE: ERROR 6 minus 2 gives 4, the letter E.
        val levelName = "VDIWEA"[level - V]
        try {
            dir.mkdirs()
            File(dir, "${config.filePrefix}-$day${config.fileExtension}")
                .appendText("$time $levelName/$tag: $body\n")
            // A saveDays of zero or less, as by default, keeps every file.
            if (config.saveDays > 0) {
                // Any file with the prefix that has not been modified for more than saveDays days
                // is deleted; today's file was just written, so it stays.
                dir.listFiles()?.filter {
                    it.name.startsWith(config.filePrefix) &&
                            now.time - it.lastModified() > config.saveDays * DAY_MS
                }?.forEach { it.delete() }
            }
        } catch (e: Exception) {
            // Failures are only reported to logcat, so logging never throws to the caller.
            Log.e(tag, "log to file failed", e)
        }
    }

    /**
     * It is created once as CONFIG and handed out by getConfig; each setter returns it, so calls
     * can be chained.
     */
    class Config internal constructor() {
        internal var logSwitch = true
        internal var consoleSwitch = true
        internal var globalTag = ""
        internal var logHeadSwitch = true
        internal var log2FileSwitch = false
        internal var dir = ""
        internal var filePrefix = "util"
        internal var fileExtension = ".txt"
        internal var borderSwitch = true
        internal var singleTagSwitch = true
        internal var stackDeep = 1
        internal var stackOffset = 0
        internal var consoleFilter = V
        internal var fileFilter = V
        internal var saveDays = -1

        fun setLogSwitch(logSwitch: Boolean) = apply { this.logSwitch = logSwitch }

        fun setConsoleSwitch(consoleSwitch: Boolean) = apply { this.consoleSwitch = consoleSwitch }

        fun setGlobalTag(globalTag: String) = apply { this.globalTag = globalTag }

        fun setLogHeadSwitch(logHeadSwitch: Boolean) = apply { this.logHeadSwitch = logHeadSwitch }

        fun setLog2FileSwitch(log2FileSwitch: Boolean) = apply { this.log2FileSwitch = log2FileSwitch }

        fun setDir(dir: String) = apply { this.dir = dir }

        fun setFilePrefix(filePrefix: String) = apply { this.filePrefix = filePrefix }

        fun setFileExtension(fileExtension: String) = apply { this.fileExtension = fileExtension }

        fun setBorderSwitch(borderSwitch: Boolean) = apply { this.borderSwitch = borderSwitch }

        fun setSingleTagSwitch(singleTagSwitch: Boolean) = apply { this.singleTagSwitch = singleTagSwitch }

        fun setStackDeep(stackDeep: Int) = apply { this.stackDeep = stackDeep }

        fun setStackOffset(stackOffset: Int) = apply { this.stackOffset = stackOffset }

        fun setConsoleFilter(consoleFilter: Int) = apply { this.consoleFilter = consoleFilter }

        fun setFileFilter(fileFilter: Int) = apply { this.fileFilter = fileFilter }

        fun setSaveDays(saveDays: Int) = apply { this.saveDays = saveDays }

        /**
         * One "name: value" pair per line, with the two filters shown as level letters from the
         * same table.
         */
        override fun toString(): String {
            return "logSwitch: $logSwitch\nconsoleSwitch: $consoleSwitch\ntag: $globalTag" +
                    "\nheadSwitch: $logHeadSwitch\nfileSwitch: $log2FileSwitch\ndir: $dir" +
                    "\nfilePrefix: $filePrefix\nfileExtension: $fileExtension" +
                    "\nborderSwitch: $borderSwitch\nsingleTagSwitch: $singleTagSwitch" +
                    "\nstackDeep: $stackDeep\nstackOffset: $stackOffset" +
                    "\nconsoleFilter: ${"VDIWEA"[consoleFilter - V]}" +
                    "\nfileFilter: ${"VDIWEA"[fileFilter - V]}\nsaveDays: $saveDays"
        }
    }
}
