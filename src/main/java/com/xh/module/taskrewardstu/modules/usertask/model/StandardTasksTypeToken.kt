/*
 * Subclassing TypeToken captures UserTaskCategoryResp as a reflective Type that request helpers
 * can use.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp

internal class StandardTasksTypeToken : TypeToken<UserTaskCategoryResp>()
