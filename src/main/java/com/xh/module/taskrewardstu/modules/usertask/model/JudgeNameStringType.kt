/*
 * Gives Gson the String type used as judgeNameFlow's default result.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken

internal class JudgeNameStringType : TypeToken<String>()
