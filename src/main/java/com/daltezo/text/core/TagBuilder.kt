/*
 * Walks a jsoup node tree as a NodeFilter and turns nodes into spans. For each node name it
 * creates one tag handler through the factory, caches it, and has it write into a shared
 * SpannableStringBuilder when the node is entered and left. The builder also acts as the handlers'
 * config. Each getter returns its own value unless it still holds the unset value, and then it
 * asks the parent config. Async image loads are counted. When the count drops back to zero, the
 * text is set on the target view again and the combined load state is reported.
 */
package com.daltezo.text.core

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.daltezo.text.PowerTextCore
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.AsyncImgCallback
import com.daltezo.text.listener.ISpanClickListener
import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.listener.ITagValidator
import com.daltezo.text.span.AlignCenterImageSpan
import com.daltezo.text.utils.GlideUtils

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

/**
 * Html tag builder
 * 为了节省内存尽量延用父节点的变量
 *
 */
open class TagBuilder(private var mFormulaColor: Int, private var mTextColor: Int,
                      private var mTextSize: Float, private var mMaxShownWidth: Float,
                      tagHandlerFactory: AbsTagHandlerFactory<out ITagHandlerConfig>) :
    NodeFilter, ITagHandlerConfig, AsyncImgCallback, ISpanClickListener {
    private var mTypeFace: Typeface = Typeface.DEFAULT
    private var mImgScale = 1.0f
    // -1 noting to do , 0 ~ 255
    private var mImgAlpha = -1
    /**
     * Cast once in init so that handlers from the factory can be typed as
     * ITagHandler<ITagHandlerConfig> everywhere else.
     */
    private val mTagHandlerFactory: AbsTagHandlerFactory<ITagHandlerConfig>
    /**
     * addParentConfig swaps this for the parent's builder, so nested builders append into the same
     * text.
     */
    private var mBuilder = SpannableStringBuilder()
    private var mDensity = PowerTextCore.density
    /**
     * Keyed by tag name. A handler is created once and reused for head and tail and for every
     * later node with the same name, so any state it keeps between start and end is shared.
     */
    private var mTagHandlers = HashMap<String, ITagHandler<ITagHandlerConfig>>()
    private var mIsValidateOnly = false
    private var mTargetView: TextView? = null
    private var mParentConfig: ITagHandlerConfig? = null
    private var mTagValidator: ITagValidator<ITagHandlerConfig>? = null
    /**
     * Goes up on each load start and down on each finish; zero means no load is pending.
     */
    private val mUnFinishedAsyncCount = AtomicInteger()
    /**
     * Keeps the last state per drawable. Entries are never removed, so the total state covers
     * every image this builder has seen.
     */
    private val mAsyncImgStates = ConcurrentHashMap<AsyncBitmapDrawable, Int>()
    

    init {
        this.mTagHandlerFactory = tagHandlerFactory as AbsTagHandlerFactory<ITagHandlerConfig>
    }

    /**
     * -1 and -1f mark values as unset, so the getters fall back to the parent config.
     */
    constructor() : this(-1, -1, -1f, -1f)

    constructor(formulaColor: Int, textColor: Int, textSize: Float) :
            this(formulaColor, textColor, textSize, -1f)

    constructor(formulaColor: Int, textColor: Int, textSize: Float, maxShownWidth: Float) :
            this(formulaColor, textColor, textSize, maxShownWidth, TagHandlerFactory())

    constructor(tagHandlerFactory: AbsTagHandlerFactory<out ITagHandlerConfig>) :
            this(-1, -1, -1f, -1f, tagHandlerFactory)

    fun addTagValidator(tagValidator: ITagValidator<out ITagHandlerConfig>?) = apply {
        this.mTagValidator = tagValidator as? ITagValidator<ITagHandlerConfig>
    }

    fun addTargetView(targetView: TextView?) = apply {
        this.mTargetView = targetView
    }

    /**
     * Call this before traversal: text already in the old builder is not copied into the parent's
     * builder.
     */
    fun addParentConfig(parentConfig: ITagHandlerConfig?) = apply {
        parentConfig?.let {
            this.mBuilder = it.getSpannableBuilder()
        }
        this.mParentConfig = parentConfig
    }

    fun formulaColor(formulaColor: Int) = apply {
        this.mFormulaColor = formulaColor
    }

    fun textColor(textColor: Int) = apply {
        this.mTextColor = textColor
    }

    fun textSize(textSize: Float) = apply {
        this.mTextSize = textSize
    }

    fun typeFace(typeface: Typeface) = apply {
        this.mTypeFace = typeface
    }

    fun maxShownWidth(maxShownWidth: Float) = apply {
        this.mMaxShownWidth = maxShownWidth
    }

    fun imgScale(imgScale: Float) = apply {
        this.mImgScale = imgScale
    }

    fun imgAlpha(imgAlpha: Int) = apply {
        // Throws IllegalArgumentException outside 0..255, so the -1 "unset" value can only come
        // from the initial field value.
        require(imgAlpha in 0..255) { "imgAlpha must be in 0..255" }
        this.mImgAlpha = imgAlpha
    }

    fun density(density: Float) = apply {
        this.mDensity = density
    }

    fun setIsValidateOnly(isValidateOnly: Boolean) = apply {
        this.mIsValidateOnly = isValidateOnly
    }

    protected fun resetBuilder(resetBuilder: SpannableStringBuilder) {
        this.mBuilder = resetBuilder
    }

    /**
     * A null node stops the walk. The validator runs before the validate-only check, so it sees
     * nodes in both modes, but in validate-only mode no handler is created and no span is written.
     */
    override fun head(node: Node?, depth: Int): NodeFilter.FilterResult {
        if (node == null) {
            return NodeFilter.FilterResult.STOP
        }
        mTagValidator?.validateTag(this, node, true)
        if (mIsValidateOnly) {
            return NodeFilter.FilterResult.CONTINUE
        }
        // initHandler maybe return null
        val handler = initHandler(node.nodeName())
        return handler?.let {
            it.start(this.mBuilder, node)
            // The handler may ask for a different FilterResult for this node; null means continue.
            it.getFilterResult() ?: NodeFilter.FilterResult.CONTINUE
        } ?: NodeFilter.FilterResult.CONTINUE
    }

    override fun tail(node: Node?, depth: Int): NodeFilter.FilterResult {
        if (node == null) {
            return NodeFilter.FilterResult.STOP
        }
        mTagValidator?.validateTag(this, node, false)
        if (mIsValidateOnly) {
            return NodeFilter.FilterResult.CONTINUE
        }
        // initHandler maybe return null
        val handler = initHandler(node.nodeName())
        // end goes to the same cached instance that received start for this tag name.
        handler?.end(this.mBuilder, node)
        return NodeFilter.FilterResult.CONTINUE
    }

    private fun initHandler(tagName: String): ITagHandler<ITagHandlerConfig>? {
        var handler = getHandler<ITagHandler<ITagHandlerConfig>>(tagName)
        if (handler == null) {
            handler = this.mTagHandlerFactory.initTagHandler(tagName)
            handler?.let {
                // new handlers read their settings from this builder
                it.addConfig(this)
                putTagHandler(it)
            }
        }
        return handler
    }

    private fun putTagHandler(tagHandler: ITagHandler<ITagHandlerConfig>) {
        this.mTagHandlers[tagHandler.tagName()] = tagHandler
    }

    /**
     * Returns null when no handler for that tag has been created yet.
     */
    override fun <T : ITagHandler<ITagHandlerConfig>> getHandler(tag: String): T? {
        return this.mTagHandlers[tag] as? T
    }

    override fun targetView() = mTargetView ?: this.getParentConfig()?.targetView()

    /**
     * If the local value is -1 and the parent returns 0xFF0000, the result is 0xFF0000. Because -1
     * is the unset marker, the Int -1 (0xFFFFFFFF) cannot be kept as a local color.
     */
    override fun formulaColor() = if (this.mFormulaColor != -1) this.mFormulaColor else
        this.getParentConfig()?.formulaColor() ?: -1

    override fun textColor() = if (this.mTextColor != -1) this.mTextColor else
        this.getParentConfig()?.textColor() ?: -1

    override fun textSize() = if (this.mTextSize != -1f) this.mTextSize else
        this.getParentConfig()?.textSize() ?: -1f

    override fun typeFace() = if (this.mTypeFace != Typeface.DEFAULT) this.mTypeFace else
        this.getParentConfig()?.typeFace() ?: Typeface.DEFAULT

    override fun maxShownWidth() = if (this.mMaxShownWidth != -1f) this.mMaxShownWidth else
        this.getParentConfig()?.maxShownWidth() ?: -1f

    /**
     * Always -1f, with no fallback to the parent.
     */
    override fun maxShownHeight() = -1f

    /**
     * 1f counts as unset: a child set to 1f under a parent with 2f returns 2f.
     */
    override fun imgScale() = if (this.mImgScale != 1f) this.mImgScale else
        this.getParentConfig()?.imgScale() ?: 1f

    /**
     * With no parent the result is fully opaque, 255.
     */
    override fun imgAlpha() = if (this.mImgAlpha >= 0) this.mImgAlpha else
        this.getParentConfig()?.imgAlpha() ?: 255

    /**
     * A density equal to the global one counts as unset and is taken from the parent.
     */
    override fun density() = if (this.mDensity != PowerTextCore.density) mDensity else
        this.getParentConfig()?.density() ?: PowerTextCore.density

    override fun getSpannableBuilder() = this.mBuilder

    override fun getParentConfig() = this.mParentConfig

    /**
     * When there is a parent, loads are reported there, so this builder's own counter stays at
     * zero.
     */
    override fun getAsyncImgCallback() = this.getParentConfig()?.getAsyncImgCallback() ?:
    this

    override fun getSpanClickListener() = this.getParentConfig()?.getSpanClickListener() ?:
    this

    override fun onLoadStarted(asyncBitmapDrawable: AsyncBitmapDrawable) {
        // 0: loading
        this.mAsyncImgStates[asyncBitmapDrawable] = GlideUtils.LOADING
        // The state is stored before the count goes up, so a finish can always overwrite it.
        this.mUnFinishedAsyncCount.incrementAndGet()
        this.onAsyncImgTotalLoad(GlideUtils.LOADING)
    }

    override fun onLoadFinished(asyncBitmapDrawable: AsyncBitmapDrawable, state: Int) {
        this.mAsyncImgStates[asyncBitmapDrawable] = state
        // Two starts give a count of 2. The first finish brings it to 1 and does nothing; the
        // second brings it to 0, sets the text and reports the total. If one load finishes before
        // the next starts, the count reaches zero early and the total is reported once for each
        // time it does.
        if (this.mUnFinishedAsyncCount.decrementAndGet() == 0) {
            this.targetView()?.let {
                // Setting the text again makes the view lay out the loaded drawables.
                it.text = getSpannableBuilder();
            }
            this.onAsyncImgTotalLoad(this.getAsyncImgTotalState())
        }
    }

    /**
     * Hook for subclasses. It receives LOADING on every start and the total state each time the
     * count returns to zero.
     */
    protected open fun onAsyncImgTotalLoad(state: Int) {

    }

    // 1 when every image loaded successfully, otherwise 2
    private fun getAsyncImgTotalState(): Int {
        // Any entry that is not SUCCESS, even from an earlier batch, gives FAIL; an empty map
        // gives SUCCESS.
        for (drawable in this.mAsyncImgStates.keys) {
            var imgState = this.mAsyncImgStates[drawable]
            if (imgState == null || GlideUtils.SUCCESS != imgState) {
                return GlideUtils.FAIL
            }
        }
        return GlideUtils.SUCCESS
    }

    /**
     * Does nothing here; subclasses override it to react to image clicks.
     */
    override fun onImageSpanClick(imageSpan: AlignCenterImageSpan) {

    }
    
}
