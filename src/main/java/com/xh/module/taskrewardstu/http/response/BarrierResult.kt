/*
 * Holds one question along with the answer given to it: the question content, the answer and
 * whether it was right, the time spent, and separate option lists for the student and teacher
 * sides.
 */
package com.xh.module.taskrewardstu.http.response

import java.io.Serializable

/**
 * Serializable lets instances be written out whole; scalar fields default to 0, an empty string or
 * false, while every list field starts as null.
 */
class BarrierResult(
    // 题目类型
    var questionType: Int? = 0,
    // 输入方式 1: 中文键盘，2: 拼音键盘
    var inputType: Int? = 0,
    // 内容(汉字内容、选择题选项内容、图片题的地址)
    var content: String? = "",
    var realShowContent: String? = "",
    // 题目分数
    var score: Int? = 0,
    // 回答是否正确
    var isRight: Boolean? = false,
    // 回答内容
    var myAnswer: String? = "",
    // 图片内容的地址
    var url: String? = "",
    // 拼音&文字
    var pinyinAndWenZi: List<Pair<String, String>>? = null,
    // 花费的时间
    var costTime: Int = 0,
    // 答案选项列表(学生端)
    var stuSubsectionIndexList: List<Int>? = null,
    // 答案选项列表(老师端)
    var subsectionIndexList: List<Int>? = null,
    // 正确答案
    var rightAnswer: String? = "",
    // 答案选项列表(老师端：正确的放前)
    var answerList: List<String>? = null,
    // 老师端听读状态
    var playStatus: Int = 0
) : Serializable
