/*
 * Runs a block only when the current user's environment code appears in a given list of codes.
 */
package com.xh.module.taskrewardstu.ext

import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.db.CPVDUserData

/**
 * 学海-开发环境中执行
 */
fun onXHDevEnv(block: (env: Int) -> Unit) = onXHEnv(intArrayOf(3), block)

/**
 * 学海测试环境中执行
 *
 * @params block 执行函数
 * @params contain false时，开发环境不执行
 */
fun onXHTestEnv(contain: Boolean = false, block: (env: Int) -> Unit) {
    // When contain is set, code 3 is accepted alongside code 2.
    if (contain) {
        onXHEnv(intArrayOf(3, 2), block)
    } else {
        onXHEnv(intArrayOf(2), block)
    }
}

fun onXHEnv(envs: IntArray, block: (env: Int) -> Unit) {
    // If there is no user or no environment value, the block is skipped.
    val env = CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication())?.environment ?: return
    // The block receives the matched code, which equals the user's own code.
    val listedEnv = envs.find { it == env } ?: return
    block(listedEnv)
}
