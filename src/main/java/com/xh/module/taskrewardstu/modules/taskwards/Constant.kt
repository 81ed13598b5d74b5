/*
 * Shared constants: string keys whose values repeat their own names, string action names, and
 * small integer codes for item kinds and actions.
 */
package com.xh.module.taskrewardstu.modules.taskwards

object Constant {
    const val PARAMS_ID = "PARAMS_ID"
    const val PARAMS_TYPE = "PARAMS_TYPE"
    const val PARAMS_TIME = "PARAMS_TIME"
    const val PARAMS_DATE = "PARAMS_DATE"
    const val PARAMS_BEAN = "PARAMS_BEAN"
    const val PARAMS_TITLE = "PARAMS_TITLE"
    const val PARAMS_USER_TASK_BEAN = "PARAMS_USER_TASK_BEAN"
    const val PARAMS_NEED_TITLEBAR = "PARAMS_NEED_TITLEBAR"
    const val PARAMS_URL = "PARAMS_URL"



    /**
     * The integer codes overlap across groups: ITEM_MESSAGE and ITEM_CONTENT are both 1, and
     * ITEM_TITLE, ACTION_DONE and ITEM_TASK are all 0, so one `when` over mixed groups cannot tell
     * them apart.
     */
    const val ITEM_MESSAGE = 1
    const val ACTION_SIGN_UNSIGN = "ACTION_SIGN_UNSIGN"
    const val ACTION_COMMENT_UNCOMMET = "ACTION_COMMENT_UNCOMMET"
    const val ACTION_DELETE = "ACTION_DELETE"
    const val ACTION_TO_EDIT = "ACTION_TO_EDIT"
    const val ACTION_TO_PLAY = "ACTION_TO_PLAY"
    const val ACTION_OPEN_QUALITY = "ACTION_OPEN_QUALITY"
    const val ITEM_TITLE = 0
    const val ITEM_CONTENT = 1
    const val ACTION_DONE = 0
    const val ACTION_TIME = 1
    const val ITEM_TASK = 0
}
