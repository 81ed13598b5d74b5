/*
 * Holds the server roots for each environment, the microservice ids used as keys by
 * XHAppConfig.getMicroServerDefaultMap, and the app id returned by both App and XHAppConfig.
 */
package com.xh.taskrewardstu.app

object MicroServerConst {

    const val DEVELOP_URL_ROOT = "http://192.168.5.78:9669" //开发环境URL

    const val TEST_URL_ROOT = "http://api.qa-platform.example" // 测试环境URL

    const val PRE_RELEASE_URL_ROOT = "http://api-preprod.platform.example" //预生产环境URL

    const val RELEASE_URL_ROOT = "https://api.platform.example" //生产环境URL

    /**
     * This is the only key whose value XHAppConfig changes by environment.
     */
    const val SERVER_ID = "SA101021" //微服务SERVER_ID

    const val APP_ID = "CA101008" //微服务APP_ID

    const val MICRO_SERVER_FILE_BOX_ID = "SB103013" //微服务文件box_id
    const val MICRO_BOX_SERVICE = "" //微服务文件box_id的生产地址baseUrl
    const val MICRO_SERVICE_TYPE_ID = "SB103015" //服务管控 boxId
    const val MICRO_SERVER_SEPARATOR = "#####" //微服务分割符
    const val ALL_SERVICE_CONTROL_ROOT = "http://manage.platform.example" //服务管控root url

}
