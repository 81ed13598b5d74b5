/*
 * Captures UserTaskCategoryResp as a Gson TypeToken so its full type is available at runtime.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp

class UserTaskModelCreateTaskTypeToken : TypeToken<UserTaskCategoryResp>()
