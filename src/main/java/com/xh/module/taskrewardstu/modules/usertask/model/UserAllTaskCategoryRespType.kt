/*
 * Subclassing Gson's TypeToken keeps UserTaskCategoryResp as userAllTaskFlow's default runtime
 * type.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp

internal class UserAllTaskCategoryRespType : TypeToken<UserTaskCategoryResp>()
