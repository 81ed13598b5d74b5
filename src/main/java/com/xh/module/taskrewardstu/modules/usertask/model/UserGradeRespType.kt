/*
 * Gson type token keeping GradeBean as userGradeFlow's default result type.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean

internal class UserGradeRespType : TypeToken<GradeBean>()
