package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.basicliteracy.ptc.TagConstant

import org.jsoup.nodes.Node

/**
 * @Description :古文题使用的换行符
 */
class TagCustomBr<Config : ITagHandlerConfig> :TagHandler<Config>(TagConstant.TAG_BR) {

    /**
     * Behaviour is TagHandler's own. The factory uses this class only for TYPE_GU_WEN_BR.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(37596)
        super.start(text, node)
        AppMethodBeat.o(37596)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(37598)
        super.end(text, node)
        AppMethodBeat.o(37598)
    }


}
