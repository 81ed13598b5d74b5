/*
 * Gson TypeToken subclass that captures String as a runtime response type.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken

class UserTaskModelDeleteRewardTypeToken : TypeToken<String>()
