package com.xh.response.libcommon.widget

/**
 * A popup list of choices; nothing here opens one yet, so only its row type is kept: the rows
 * that PopupChoiceItemBinder binds.
 */
class MultiChoicePopWindow {

    data class Item(val name: String)
}
