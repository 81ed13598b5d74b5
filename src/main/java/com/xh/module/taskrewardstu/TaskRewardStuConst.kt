/*
 * Holds the module's base-URL key as a compile-time constant string.
 */
package com.xh.module.taskrewardstu

object TaskRewardStuConst {
    const val KEY_BASE_URL = "task-reward-stu"
}
