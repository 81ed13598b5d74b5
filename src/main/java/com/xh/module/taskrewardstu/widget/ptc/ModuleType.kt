/*
 * Shared constants for the four challenge modules: integer ids, plus per-module navigation label
 * arrays and display names keyed by those ids, and two CSS style blocks for rendering HTML text.
 * The maps and styles are declared as var, so any caller can replace them for the whole app.
 */
package com.xh.module.taskrewardstu.widget.ptc

import androidx.collection.arrayMapOf

/**
 * 闯关模块
 */
object ModuleType {
    /**
     * These ids are the keys of navMap and nameMap; looking up an id that is not in a map returns
     * null.
     */
    const val ANCIENT_ARTICLE = 1
    const val TEXT_DICTATION = 2
    const val ANCIENT_POETRY = 3
    const val PRACTICE_TEXT = 4

    /**
     * TEXT_DICTATION has three labels and each other module has four, so the tab count must come
     * from the array length.
     */
    var navMap = arrayMapOf<Int, Array<String>>(
        TEXT_DICTATION to arrayOf("学习", "闯关", "成绩"),
        ANCIENT_ARTICLE to arrayOf("导学", "学习", "闯关", "成绩"),
        ANCIENT_POETRY to arrayOf("学习", "朗读", "闯关", "成绩"),
        PRACTICE_TEXT to arrayOf("导学", "学习", "闯关", "成绩")
    )

    var nameMap = arrayMapOf<Int, String>(
        TEXT_DICTATION to "汉字听写",
        ANCIENT_ARTICLE to "古文通",
        ANCIENT_POETRY to "古诗通",
        PRACTICE_TEXT to "练字"
    )

    /**
     * A complete style element: 24px text with a 48px paragraph line height and 14px ruby
     * annotations, plus a .aaa class that matches p but uses opacity 0.6 instead of 0.8. Some
     * lines omit the newline, which only joins CSS declarations onto one line.
     */
    var htmlStyle = " <style>\n" +
            "      :root {\n" +
            "          font-size: 24px;\n" +
            "          color: #000000;\n" +
            "          opacity:0.8;" +
            "      }\n" +
            "      ruby {\n" +
            "          margin: 0 .2em;\n" +
            "          font-family: '楷体', serif;\n" +
            "          font-size: 24px;\n" +
            "      }\n" +
            "      ruby rt {\n" +
            "          font-family: \"Times New Roman\", serif;\n" +
            "          font-size: 14px;\n" +
            "      }\n" +
            "      p {\n" +
            "          margin: 0 0 12px 0;\n" +
            "          font-size: 24px;\n" +
            "          line-height: 48px ; \n" +
            "            color: #000000;\n" +
            "          opacity:0.8;" +
            "      }\n" +
            "     \t  .aaa {\n" +
            "        margin: 0 0 12px 0;\n" +
            "        font-size: 24px;\n" +
            "        line-height: 48px ; \n" +
            "          color: #000000;\n" +
            "        opacity:0.6;" +
            "     }\n" +
            "  </style>"

    /**
     * A lighter variant: 18px text, 24px horizontal padding on the root and on paragraphs, no line
     * height, and paragraphs at opacity 0.6.
     */
    var articleHtmlStyle = " <style>\n" +
            "      :root {\n" +
            "          padding: 0 24px;\n" +
            "          font-size: 18px;\n" +
            "      }\n" +
            "      ruby {\n" +
            "          margin: 0 .2em;\n" +
            "          font-size: 18px;\n" +
            "      }\n" +
            "      ruby rt {\n" +
            "          font-family: \"Times New Roman\", serif;\n" +
            "          font-size: 14px;\n" +
            "      }\n" +
            "      p {\n" +
            "          padding: 0 24px;\n" +
            "          margin: 0 0 12px 0;\n" +
            "          font-size: 18px;\n" +
            "          color: #000000;\n" +
            "          opacity:0.6;" +
            "      }\n" +
            "  </style>"

}
