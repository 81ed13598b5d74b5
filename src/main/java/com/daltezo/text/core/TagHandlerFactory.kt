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
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * Desc 标签工厂
 */
open class TagHandlerFactory<Config : ITagHandlerConfig> : AbsTagHandlerFactory<Config>() {
    /**
     * Every create method returns a new handler on each call, so no handler instance is shared
     * between parses. Each AppMethodBeat.i call is paired with an AppMethodBeat.o call that uses
     * the same number, and the o call runs before the return.
     */
    override fun createTagBodyHandler(): ITagHandler<Config> {
        AppMethodBeat.i(42916)
        val handler: ITagHandler<Config> = TagBody()
        AppMethodBeat.o(42916)
        return handler
    }

    /**
     * The return type is nullable, but this factory never returns null for any of these fixed
     * tags. Only initSupplementHandler returns null.
     */
    override fun createTagPHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42918)
        val handler: ITagHandler<Config> = TagP()
        AppMethodBeat.o(42918)
        return handler
    }

    override fun createTagTextHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42920)
        val handler: ITagHandler<Config> = TagTextNode()
        AppMethodBeat.o(42920)
        return handler
    }

    override fun createTagImgHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42921)
        val handler: ITagHandler<Config> = TagImg()
        AppMethodBeat.o(42921)
        return handler
    }

    override fun createTagSpanHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42923)
        val handler: ITagHandler<Config> = TagSpan()
        AppMethodBeat.o(42923)
        return handler
    }

    override fun createTagBrHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42925)
        val handler: ITagHandler<Config> = TagBr()
        AppMethodBeat.o(42925)
        return handler
    }

    override fun createTagSpotLineHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42927)
        val handler: ITagHandler<Config> = TagSpotLine()
        AppMethodBeat.o(42927)
        return handler
    }

    override fun createTagWavyLineHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42928)
        val handler: ITagHandler<Config> = TagWavyLine()
        AppMethodBeat.o(42928)
        return handler
    }

    override fun createTagDivHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42930)
        val handler: ITagHandler<Config> = TagDiv()
        AppMethodBeat.o(42930)
        return handler
    }

    override fun createTagStrongHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42933)
        val handler: ITagHandler<Config> = TagStrong()
        AppMethodBeat.o(42933)
        return handler
    }

    override fun createTagSubHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42934)
        val handler: ITagHandler<Config> = TagSub()
        AppMethodBeat.o(42934)
        return handler
    }

    override fun createTagSupHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42935)
        val handler: ITagHandler<Config> = TagSup()
        AppMethodBeat.o(42935)
        return handler
    }

    override fun createTagBHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42937)
        val handler: ITagHandler<Config> = TagB()
        AppMethodBeat.o(42937)
        return handler
    }

    override fun createTagEmHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42939)
        val handler: ITagHandler<Config> = TagEm()
        AppMethodBeat.o(42939)
        return handler
    }

    override fun createTagCiteHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42941)
        val handler: ITagHandler<Config> = TagCite()
        AppMethodBeat.o(42941)
        return handler
    }

    override fun createTagDfnHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42942)
        val handler: ITagHandler<Config> = TagDfn()
        AppMethodBeat.o(42942)
        return handler
    }

    override fun createTagIHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42944)
        val handler: ITagHandler<Config> = TagI()
        AppMethodBeat.o(42944)
        return handler
    }

    override fun createTagBigHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42945)
        val handler: ITagHandler<Config> = TagBig()
        AppMethodBeat.o(42945)
        return handler
    }

    override fun createTagSmallHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42947)
        val handler: ITagHandler<Config> = TagSmall()
        AppMethodBeat.o(42947)
        return handler
    }

    override fun createTagFontHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42949)
        val handler: ITagHandler<Config> = TagFont()
        AppMethodBeat.o(42949)
        return handler
    }

    /**
     * The class name TagBLockQuote is kept exactly as it is declared.
     */
    override fun createTagBlockQuoteHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42951)
        val handler: ITagHandler<Config> = TagBLockQuote()
        AppMethodBeat.o(42951)
        return handler
    }

    override fun createTagTtHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42955)
        val handler: ITagHandler<Config> = TagTt()
        AppMethodBeat.o(42955)
        return handler
    }

    override fun createTagAHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42956)
        val handler: ITagHandler<Config> = TagA()
        AppMethodBeat.o(42956)
        return handler
    }

    override fun createTagUHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(42958)
        val handler: ITagHandler<Config> = TagU()
        AppMethodBeat.o(42958)
        return handler
    }

    /**
     * The level value is passed to TagH unchanged, and nothing here checks its range.
     */
    override fun createTagHHandler(level: Int): ITagHandler<Config>? {
        AppMethodBeat.i(42960)
        val handler: ITagHandler<Config> = TagH(level)
        AppMethodBeat.o(42960)
        return handler
    }

    /**
     * This returns null for every tagName, so this factory adds no handlers beyond the fixed tags
     * above.
     */
    override fun initSupplementHandler(tagName: String): ITagHandler<Config>? {
        AppMethodBeat.i(42963)
        AppMethodBeat.o(42963)
        return null
    }

}
