package com.xh.module.taskrewardstu.http.response

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Shared base that lets response beans be multi-item adapter entries; each subclass supplies its
 * own itemType.
 */
abstract class QuickMultipleEntity : MultiItemEntity {

}
