/*
 * Maps a Jsoup node name to a tag handler. initTagHandler compares the name, ignoring case,
 * against a fixed set of HTML and custom tag names and calls the matching create method, so the
 * subclass decides which handler, if any, each tag gets. Headings h1 to h6 share one method that
 * receives the level, and every unmatched name falls through to initSupplementHandler. Handlers
 * are typed by Config, the ITagHandlerConfig subtype a concrete factory works with. Whatever a
 * create method returns, null included, is passed straight back to the caller.
 */
package com.daltezo.text.core

import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig

/**
 * desc: 获取TagHandler
 */
abstract class AbsTagHandlerFactory<Config : ITagHandlerConfig> {

    /**
     * desc: 初始化tag标签对应的handler
     */
    internal fun initTagHandler(tagName: String): ITagHandler<Config>? {
        // Branches are tested top to bottom with whole-name equality, so "b" does not catch "br"
        // or "big"; case is ignored, so "P" and "p" map alike.
        return when {
            // Matches the body element that wraps a fragment parsed with Jsoup.
            tagName.equals("body", ignoreCase = true) -> {    //文件开头标识
                createTagBodyHandler()
            }
            tagName.equals("p", ignoreCase = true) -> {    //段落
                createTagPHandler()
            }
            // Jsoup reports text nodes with the node name "#text", so plain text between tags is
            // routed here rather than treated as an element.
            tagName.equals("#text", ignoreCase = true) -> {
                createTagTextHandler()
            }
            tagName.equals("img", ignoreCase = true) -> { //图片
                createTagImgHandler()
            }
            tagName.equals("span", ignoreCase = true) -> { //图文
                createTagSpanHandler()
            }
            tagName.equals("br", ignoreCase = true) -> { //换行标记
                createTagBrHandler()
            }
            // spotline and wavyline are not HTML tags; they are names this factory gives meaning
            // to in the same way as the standard ones.
            tagName.equals("spotline", ignoreCase = true) -> { //直线 ------------------
                createTagSpotLineHandler()
            }
            tagName.equals("wavyline", ignoreCase = true) -> { //曲线 ~~~~~~~~~~~~
                createTagWavyLineHandler()
            }
            tagName.equals("div", ignoreCase = true) -> { //块级元素
                createTagDivHandler()
            }
            tagName.equals("strong", ignoreCase = true) -> { //等同于加粗
                createTagStrongHandler()
            }
            tagName.equals("sub", ignoreCase = true) -> { //下标
                createTagSubHandler()
            }
            tagName.equals("sup", ignoreCase = true) -> { //上标
                createTagSupHandler()
            }
            tagName.equals("b", ignoreCase = true) -> { //bold 加粗， 规定元素中的文本应该被加粗
                createTagBHandler()
            }
            tagName.equals("em", ignoreCase = true) -> { //emphasized 强调文本（常用为斜体），加强语气
                createTagEmHandler()
            }
            tagName.equals("cite", ignoreCase = true) -> { //citation 引用标签，通常表现为斜体
                createTagCiteHandler()
            }
            tagName.equals("dfn", ignoreCase = true) -> { //definition 与cite元素一样，通常表现为斜体
                createTagDfnHandler()
            }
            tagName.equals("i", ignoreCase = true) -> { //italic 斜体文本, 其前后文字与普通文本有所区别，常用于强调
                createTagIHandler()
            }
            tagName.equals("big", ignoreCase = true) -> { //big 大号字
                createTagBigHandler()
            }
            tagName.equals("small", ignoreCase = true) -> { //小
                createTagSmallHandler()
            }
            tagName.equals("font", ignoreCase = true) -> { //控制前端字体
                createTagFontHandler()
            }
            tagName.equals("blockquote", ignoreCase = true) -> { //blockquote标签指定部分是从其他资源引用的 "<blockquote>...</blockquote>"
                createTagBlockQuoteHandler()
            }
            tagName.equals("tt", ignoreCase = true) -> { //打字机文本
                createTagTtHandler()
            }
            tagName.equals("a", ignoreCase = true) -> { //锚标记: <a name="anchorName">xxxx</a> 或者 超链接 <a href="#anchorName">yyy</a>
                createTagAHandler()
            }
            tagName.equals("u", ignoreCase = true) -> { //下划线
                createTagUHandler()
            }
            // Matches exactly two characters, h or H followed by a digit 1 to 6; h0, h7 and h10
            // fail and reach the else branch.
            tagName.length == 2 && // h1~h6
                    Character.toLowerCase(tagName[0]) == 'h' && tagName[1] > '0' && tagName[1] < '7' -> {
                // Subtracting the char codes turns the digit into the level, e.g. "h3" gives
                // '3'.code - '0'.code = 51 - 48 = 3.
                createTagHHandler(tagName[1].code - '0'.code)
            }
            else -> {
                // Every other name, custom tags included, is left to the subclass, which may
                // return null to ignore the tag.
                initSupplementHandler(tagName)
            }
        }
    }

    /**
     * desc: 补充标签
     */
    protected abstract fun initSupplementHandler(tagName: String): ITagHandler<Config>?

    /**
     * Each create method runs once per matched tag; a null handler leaves the tag ignored.
     */
    protected abstract fun createTagBodyHandler(): ITagHandler<Config>?

    protected abstract fun createTagPHandler(): ITagHandler<Config>?

    protected abstract fun createTagTextHandler(): ITagHandler<Config>?

    protected abstract fun createTagImgHandler(): ITagHandler<Config>?

    protected abstract fun createTagSpanHandler(): ITagHandler<Config>?

    protected abstract fun createTagBrHandler(): ITagHandler<Config>?

    protected abstract fun createTagSpotLineHandler(): ITagHandler<Config>?

    protected abstract fun createTagWavyLineHandler(): ITagHandler<Config>?

    protected abstract fun createTagDivHandler(): ITagHandler<Config>?

    protected abstract fun createTagStrongHandler(): ITagHandler<Config>?

    protected abstract fun createTagSubHandler(): ITagHandler<Config>?

    protected abstract fun createTagSupHandler(): ITagHandler<Config>?

    protected abstract fun createTagBHandler(): ITagHandler<Config>?

    protected abstract fun createTagEmHandler(): ITagHandler<Config>?

    protected abstract fun createTagCiteHandler(): ITagHandler<Config>?

    protected abstract fun createTagDfnHandler(): ITagHandler<Config>?

    protected abstract fun createTagIHandler(): ITagHandler<Config>?

    protected abstract fun createTagBigHandler(): ITagHandler<Config>?

    protected abstract fun createTagSmallHandler(): ITagHandler<Config>?

    protected abstract fun createTagFontHandler(): ITagHandler<Config>?

    protected abstract fun createTagBlockQuoteHandler(): ITagHandler<Config>?

    protected abstract fun createTagTtHandler(): ITagHandler<Config>?

    protected abstract fun createTagAHandler(): ITagHandler<Config>?

    protected abstract fun createTagUHandler(): ITagHandler<Config>?

    protected abstract fun createTagHHandler(level: Int): ITagHandler<Config>?
}
