/*
 * Holds the tag names, question-type codes, section status codes, pen colors and section
 * separators shared by the tag handlers. The type codes are passed into TagHandlerCustomFactory
 * and the handlers it creates, which compare them to choose per-type behavior.
 */
package com.xh.basicliteracy.ptc

import android.graphics.Color

object TagConstant {

    const val TAG_BODY = "body"
    const val TAG_P = "p"
    const val TAG_RUBY = "ruby"
    const val TAG_ANSWER = "answer"
    const val TAG_SUP = "sup"
    const val TAG_RT = "rt"
    const val TAG_IMG = "img"
    const val TAG_BR = "br"

    // 古诗题PTC使用的标签
    const val TYPE_GU_SHI = 1
    // 汉字书写使用的标签 田字格
    const val TYPE_HAN_ZI = 2
    // 判断题使用的标签
    const val TYPE_JUDGE = 3
    // 古文题使用的标签 注音
    const val TYPE_GU_WEN = 4
    // 古文题使用的标签 正常
    const val TYPE_GU_WEN_BR = 5
    // 补全式题目使用的标签
    const val TYPE_COMPLETION_STYLE = 6
    // 分段听
    const val TYPE_SUBJECT_SUBSECTION = 7

    /**
     * SECTION_DEF is the status that TagCustomBody gives every new section separator.
     */
    interface SectionImgStatus {
        companion object {
            const val SECTION_DEF: Int = 0
            const val SECTION_CHECKED: Int = 1
            const val SECTION_WRONG: Int = 2
            const val SECTION_SPACE: Int = 3
        }
    }


    interface PenColor {
        companion object {
            //模版颜色
            val BLUE: Int = Color.parseColor("#3091F2")

            val RED: Int = Color.RED

            val VIOLET: Int = Color.parseColor("#914df6")

            /**
             * GRAY is a var, so reassigning it changes the color TagCustomBody stores in each
             * separator formatted afterwards.
             */
            var GRAY: Int = Color.parseColor("#e5e5e5") //试题默认颜色

            val ORANGE: Int = Color.parseColor("#EC742E")
        }
    }

    /*
     * 分段分隔符
     */
    const val SECTION_SEPARATOR: String = " ┃ "
    /**
     * Same bar as SECTION_SEPARATOR, without the spaces around it.
     */
    const val SECTION_SEPARATOR_RESULT: String = "┃"
}
