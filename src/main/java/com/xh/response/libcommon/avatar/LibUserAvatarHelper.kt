package com.xh.response.libcommon.avatar

import com.xh.response.libcommon.R

/**
 * The avatar of a family member, by the relation title the server gives.
 */
object LibUserAvatarHelper {

    @JvmStatic
    fun getResByTitle(title: String?): Int = when (title) {
        "爸爸", "父亲" -> R.drawable.libcommon_avatar_father
        "妈妈", "母亲" -> R.drawable.libcommon_avatar_mother
        "爷爷", "外公" -> R.drawable.libcommon_avatar_grandfather
        "奶奶", "外婆" -> R.drawable.libcommon_avatar_grandmother
        else -> R.drawable.libcommon_avatar_parent
    }
}
