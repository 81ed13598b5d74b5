/*
 * Turns an HTML fragment into styled text. init must run first: it keeps the application Context
 * and prepares LaTeX rendering, logging and the root check. Each formatting call parses the source
 * with Jsoup into a body Element and hands a TagBuilder to Element.filter, which walks the nodes;
 * the builder carries colours, size, typeface, density and width. getFormatSSB returns the
 * builder's Spanned. text attaches a TextView to the builder and returns nothing. append adds a
 * parent config so that new content builds on an existing one.
 */
package com.daltezo.text

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.widget.TextView
import com.daltezo.text.core.TagBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.utils.DeviceUtils
import com.daltezo.text.utils.PTCLogUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.scilab.forge.jlatexmath.core.AjLatexMath

/**
 * desc: 文本排版总控类
 */
object PowerTextCore {

    private var sContext: Context? = null

    /**
     * root权限设备
     */
    private var sIsDeviceRooted = false

    /**
     * 是否是debug模式
     */
    var IS_DEBUG_DRAW = false

    /**
     * 初始化核心
     */
    fun init(context: Context) {
        // Keeps the application Context rather than the caller's, so an Activity passed in is not
        // held by this singleton.
        sContext = context.applicationContext
        AjLatexMath.init(context)
        initLog()
        sIsDeviceRooted = DeviceUtils.isDeviceRooted()
        PTCLogUtils.i("设备是否有root权限: $sIsDeviceRooted")
    }


    /**
     * 初始化日志
     */
    private fun initLog() {
        val config: PTCLogUtils.Config = PTCLogUtils.getConfig()
            .setLogSwitch(true)// 设置 log 总开关，包括输出到控制台和文件
            .setConsoleSwitch(true)// 设置是否输出到控制台开关
            .setGlobalTag("PTC")// 设置 log 全局标签
            .setLogHeadSwitch(true)// 设置 log 头信息开关
            .setLog2FileSwitch(false)// 打印 log 时是否存到文件的开关
            .setDir("")// 设置日志目录
            .setFilePrefix("PTC")// 设置日志文件前缀
            .setFileExtension(".log")// 设置日志文件后缀
            .setBorderSwitch(true)// 输出日志是否带边框开关
            .setSingleTagSwitch(true)// 一条日志仅输出一条
            .setStackDeep(1)// log 栈深度
            .setStackOffset(0)// 设置栈偏移
        config.setConsoleFilter(PTCLogUtils.I)// log 的控制台过滤器，和 logcat 过滤器同理
            .setFileFilter(PTCLogUtils.I)// log 文件过滤器，和 logcat 过滤器同理
            .setSaveDays(30)// 设置日志可保留天数
        PTCLogUtils.i(config.toString())
    }

    /**
     * 获取应用的Context
     *
     * @return 应用的Context
     */
    val context: Context
        get() = if (sContext == null)
            /**
             * Reading context, or density, which goes through it, before init has run throws
             * IllegalArgumentException.
             */
            throw IllegalArgumentException("you must call 'init(Context)' first!!!") else sContext!!

    /**
     * desc: 获取屏幕像素密度比
     */
    val density: Float
        get() = context.resources.displayMetrics.density

    /**
     * 获取排版后的 [Spanned]
     */
    fun getFormatSSB(source: String, textColor: Int, textSize: Float): Spanned {
        // Uses textColor as the formula colour too, so formulas and body text share one colour.
        return getFormatSSB(source, textColor, textColor, textSize)
    }

    /**
     * 获取排版后的 [Spanned]
     */
    fun getFormatSSB(
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float
    ): Spanned {

        // This builder gets no width, typeface, density or target view; the filter pass fills it
        // and its Spanned is returned.
        val tagBuilder = TagBuilder(formulaColor, textColor, textSize)
        initBodyElement(source).filter(tagBuilder)
        return tagBuilder.getSpannableBuilder()
    }

    /**
     * 使用先获取公式数据格式化
     */
    fun getFormatSSB(
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ): Spanned {
        // Passes null as the view, so the only result is the returned Spanned.
        val tagBuilder = initTagBuilder(
            null,
            formulaColor,
            textColor,
            textSize,
            typeface,
            density,
            maxShownWidth
        )
        initBodyElement(source).filter(tagBuilder)
        return tagBuilder.getSpannableBuilder()
    }


    /**
     * 设置图文混排的内容
     */
    fun text(
        targetView: TextView,
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ) {
        // Nothing is returned here; the builder is given targetView to work with instead.
        val tagBuilder =
            initTagBuilder(
                targetView,
                formulaColor,
                textColor,
                textSize,
                typeface,
                density,
                maxShownWidth
            )
        initBodyElement(source).filter(tagBuilder)
    }

    /**
     * 设置图文混排的内容
     */
    fun text(
        source: String,
        tagBuilder: TagBuilder
    ) {
        // Lets a caller reuse a TagBuilder it has set up itself.
        initBodyElement(source).filter(tagBuilder)
    }

    /**
     * desc: 在配置文件的基础上继续添加数据
     */
    @JvmOverloads
    fun append(
        parentConfig: ITagHandlerConfig,
        source: String,
        textColor: Int,
        textSize: Float,
        imgAlpha: Int = 255
    ) {
        // With JvmOverloads, Java callers also get a version without imgAlpha that uses 255.
        append(parentConfig, source, textColor, textColor, textSize, imgAlpha)
    }

    fun append(
        parentConfig: ITagHandlerConfig,
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        imgAlpha: Int
    ) {

        // The parent config is attached before filtering, so the new content is laid out on the
        // basis of that config.
        initBodyElement(source).filter(
            TagBuilder(formulaColor, textColor, textSize)
                .imgAlpha(imgAlpha)
                .addParentConfig(parentConfig)
        )
    }


    /**
     * 获取TagBuilder
     */
    fun initTagBuilder(
        targetView: TextView?,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ): TagBuilder {
        val tagBuilder = TagBuilder(formulaColor, textColor, textSize, maxShownWidth)
            .typeFace(typeface)
            .density(density)
        // targetView is optional; a null view leaves the builder without one, which the
        // Spanned-returning overload relies on.
        targetView?.let { tagBuilder.addTargetView(it) }
        return tagBuilder
    }

    /**
     * desc: 获取body元素
     */
    fun initBodyElement(html: String): Element {
        // parseBodyFragment wraps the fragment in a full document, so loose text or tags at the
        // top level end up as children of body.
        val document = Jsoup.parseBodyFragment(html)
        // Turning off pretty printing stops Jsoup from reindenting or adding whitespace when the
        // document is serialized.
        document.outputSettings().prettyPrint(false)
        return document.body()
    }


}
