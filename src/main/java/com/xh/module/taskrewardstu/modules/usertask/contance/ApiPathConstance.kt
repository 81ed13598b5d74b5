/*
 * Holds the relative URL templates for the student task endpoints; each %d slot takes a numeric
 * id, filled in the order the slots appear, and useMicroServer is a compile-time false flag.
 */
package com.xh.module.taskrewardstu.modules.usertask.contance

/**
 * 接口路径 常量类
 */
object ApiPathConstance {
    //是否使用微服务接口
    const val useMicroServer = false

    /**
     * 学生任务相关接口
     */
    const val API_ALL_USER_TASK =
        "/api/v1/library/task/users/%d/studentId/%d/list/all"//获取所有可用的任务

    const val API_STANDARD_LIB_TASK =
        "/api/v1/library/task/users/%d/sample/list"//学生查询小任务中心接口标准库
    const val API_CREATE_MY_TASK =
        "/api/v1/library/task/users/%d/studentId/%d/create"//我的任务，自定义任务编辑
    const val API_USER_GRADE =
        "/api/v1/configure/users/%d/student/%d/info"//根据学生ID获取配置信息

    const val API_USER_STAR =
        "/api/v1/students/%d/stars"//根据学生ID获取用户星数

    const val API_COPY_TASK =
        "/api/v1/daily/task/users/%d/create/batch"//根据任务ID从任务库复制任务
    /**
     * Same path as API_COPY_TASK but under the v2 prefix, and it takes the same single %d.
     */
    const val API_COPY_TASK_V2 =
        "/api/v2/daily/task/users/%d/create/batch"//根据任务ID从任务库复制任务（v2）
}
