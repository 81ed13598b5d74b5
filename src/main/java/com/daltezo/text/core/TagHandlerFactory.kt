/*
 * Supplies one handler per supported tag by returning a new instance of the matching Tag class
 * from each create hook of AbsTagHandlerFactory. The Config type parameter is carried unchanged
 * into every handler, so all handlers this factory builds share one configuration type. The class
 * and its hooks are open, so a subclass can replace the handler for any single tag and keep the
 * rest.
 */
package com.daltezo.text.core

import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagA
import com.daltezo.text.tag.TagB
import com.daltezo.text.tag.TagBLockQuote
import com.daltezo.text.tag.TagBig
import com.daltezo.text.tag.TagBody
import com.daltezo.text.tag.TagBr
import com.daltezo.text.tag.TagCite
import com.daltezo.text.tag.TagDfn
import com.daltezo.text.tag.TagDiv
import com.daltezo.text.tag.TagEm
import com.daltezo.text.tag.TagFont
import com.daltezo.text.tag.TagH
import com.daltezo.text.tag.TagI
import com.daltezo.text.tag.TagImg
import com.daltezo.text.tag.TagP
import com.daltezo.text.tag.TagSmall
import com.daltezo.text.tag.TagSpan
import com.daltezo.text.tag.TagSpotLine
import com.daltezo.text.tag.TagStrong
import com.daltezo.text.tag.TagSub
import com.daltezo.text.tag.TagSup
import com.daltezo.text.tag.TagTextNode
import com.daltezo.text.tag.TagTt
import com.daltezo.text.tag.TagU
import com.daltezo.text.tag.TagWavyLine

/**
 * Desc 标签工厂
 */
open class TagHandlerFactory<Config : ITagHandlerConfig> : AbsTagHandlerFactory<Config>() {
    /**
     * Every create method returns a new handler on each call, so no handler instance is shared
     * between parses.
     */
    override fun createTagBodyHandler(): ITagHandler<Config> {
        // Only the body hook has a non-null return type, so a body handler is always produced;
        // every other hook is declared nullable, which lets an overriding subclass return null for
        // that tag.
        return TagBody()
    }

    override fun createTagPHandler(): ITagHandler<Config>? {
        return TagP()
    }

    override fun createTagTextHandler(): ITagHandler<Config>? {
        return TagTextNode()
    }

    override fun createTagImgHandler(): ITagHandler<Config>? {
        return TagImg()
    }

    override fun createTagSpanHandler(): ITagHandler<Config>? {
        return TagSpan()
    }

    override fun createTagBrHandler(): ITagHandler<Config>? {
        return TagBr()
    }

    override fun createTagSpotLineHandler(): ITagHandler<Config>? {
        return TagSpotLine()
    }

    override fun createTagWavyLineHandler(): ITagHandler<Config>? {
        return TagWavyLine()
    }

    override fun createTagDivHandler(): ITagHandler<Config>? {
        return TagDiv()
    }

    override fun createTagStrongHandler(): ITagHandler<Config>? {
        return TagStrong()
    }

    override fun createTagSubHandler(): ITagHandler<Config>? {
        return TagSub()
    }

    override fun createTagSupHandler(): ITagHandler<Config>? {
        return TagSup()
    }

    override fun createTagBHandler(): ITagHandler<Config>? {
        return TagB()
    }

    override fun createTagEmHandler(): ITagHandler<Config>? {
        return TagEm()
    }

    override fun createTagCiteHandler(): ITagHandler<Config>? {
        return TagCite()
    }

    override fun createTagDfnHandler(): ITagHandler<Config>? {
        return TagDfn()
    }

    override fun createTagIHandler(): ITagHandler<Config>? {
        return TagI()
    }

    override fun createTagBigHandler(): ITagHandler<Config>? {
        return TagBig()
    }

    override fun createTagSmallHandler(): ITagHandler<Config>? {
        return TagSmall()
    }

    override fun createTagFontHandler(): ITagHandler<Config>? {
        return TagFont()
    }

    override fun createTagBlockQuoteHandler(): ITagHandler<Config>? {
        return TagBLockQuote()
    }

    override fun createTagTtHandler(): ITagHandler<Config>? {
        return TagTt()
    }

    override fun createTagAHandler(): ITagHandler<Config>? {
        return TagA()
    }

    override fun createTagUHandler(): ITagHandler<Config>? {
        return TagU()
    }

    /**
     * The heading level goes straight into TagH, so one handler class serves every level the
     * caller asks for; no range check is done on level here.
     */
    override fun createTagHHandler(level: Int): ITagHandler<Config>? {
        return TagH(level)
    }

    /**
     * Returns null for every tagName, so no tag outside the fixed hooks gets a handler from this
     * class; a subclass can override it to return a handler for further names.
     */
    override fun initSupplementHandler(tagName: String): ITagHandler<Config>? {
        return null
    }

}
