/*
 * Empty view-model base; BaseActivity and BaseFragment bound their type parameter to it.
 */
package com.xh.module.taskrewardstu.base

import com.xh.response.libcommon.base.LibBaseViewModel

open class BaseViewModel : LibBaseViewModel() {

}
