package com.xh.response.libcommon.base

import java.lang.reflect.ParameterizedType

/**
 * The view model class that [owner]'s class hierarchy passes as a type argument (the first
 * LibBaseViewModel class met going up), LibBaseViewModel if none does.
 */
internal fun viewModelClassOf(owner: Any): Class<out LibBaseViewModel> {
    var type = owner.javaClass.genericSuperclass
    while (type != null) {
        if (type is ParameterizedType) {
            type.actualTypeArguments.forEach {
                if (it is Class<*> && LibBaseViewModel::class.java.isAssignableFrom(it)) {
                    @Suppress("UNCHECKED_CAST")
                    return it as Class<out LibBaseViewModel>
                }
            }
            type = (type.rawType as Class<*>).genericSuperclass
        } else {
            type = (type as? Class<*>)?.genericSuperclass
        }
    }
    return LibBaseViewModel::class.java
}
