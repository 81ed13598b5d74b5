/*
 * Supplies the base application's configuration. Hot patching, APM, extended DNS, density
 * adaptation, the debug flag and the app id are fixed. The whole-link environment and the default
 * microservice URL map depend on the environment field of the user record read through
 * CPVDUserData. When there is no user record, the whole-link environment is NONE and the URL map
 * keeps its release roots.
 */
package com.xh.taskrewardstu.app

import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.xh.xhcore.common.config.DensityConfigBuilder
import com.xh.xhcore.common.config.TinkerConfig
import com.xh.xhcore.common.config.WholeLinkEnvironment
import com.xh.xhcore.common.matrix.APMConfig
import com.xuehai.provider.core.db.CPVDUserData
import com.xuehai.provider.core.dto.CPVDUser

/**
 * 配置Application（包含通用配置项）
 *
 */
class XHAppConfig(private val application: XhBaseApplication) : BaseXHAppConfig() {
    override fun getTinkerConfig(): TinkerConfig {
        // Enables Tinker patching, with patch restart and rollback set to happen when the screen
        // is off.
        return TinkerConfig()
            .setTinkerEnable(true)
            .setPatchRestartOnScreenOff(true)
            .setPatchRollbackOnScreenOff(true)
    }

    override fun getWholeLinkEnvironment(): WholeLinkEnvironment {
        // If there is no user record, this returns NONE before the environment switch is reached.
        val user: CPVDUser = CPVDUserData.getUser(application) ?: return WholeLinkEnvironment.NONE
        // 按用户所在环境选择全链路环境
        return when (user.environment) {
            1 -> WholeLinkEnvironment.RELEASE
            2 -> WholeLinkEnvironment.DEBUG
            3 -> WholeLinkEnvironment.NONE
            else -> WholeLinkEnvironment.RELEASE
        }
    }

    override fun isAppBuildTypeDebug(): Boolean {
        // Always reports a non-debug build, whatever the actual build type.
        return false
    }

    override fun enableExtendDNS(): Boolean {
        return true
    }

    override fun getMicroServerDefaultMap(): Map<String, String> {
        // LinkedHashMap keeps insertion order. The release defaults are written first, so they
        // remain when there is no user or the environment is unmatched.
        val urlMap: MutableMap<String, String> = LinkedHashMap()
        urlMap[MicroServerConst.SERVER_ID] = MicroServerConst.RELEASE_URL_ROOT
        urlMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] = MicroServerConst.MICRO_BOX_SERVICE
        urlMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] = MicroServerConst.ALL_SERVICE_CONTROL_ROOT
        val user: CPVDUser? = CPVDUserData.getUser(application)
        if (user != null) {
            // Only the value of SERVER_ID differs between branches: 2 gives TEST_URL_ROOT, 4 gives
            // PRE_RELEASE_URL_ROOT and 3 gives DEVELOP_URL_ROOT. Any other value, such as 1, keeps
            // RELEASE_URL_ROOT.
            when (user.environment) {
                2 -> {
                    urlMap[MicroServerConst.SERVER_ID] = MicroServerConst.TEST_URL_ROOT
                    urlMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] = MicroServerConst.MICRO_BOX_SERVICE
                    urlMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] = MicroServerConst.ALL_SERVICE_CONTROL_ROOT
                }
                4 -> {
                    urlMap[MicroServerConst.SERVER_ID] = MicroServerConst.PRE_RELEASE_URL_ROOT
                    urlMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] = MicroServerConst.MICRO_BOX_SERVICE
                    urlMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] = MicroServerConst.ALL_SERVICE_CONTROL_ROOT
                }
                3 -> {
                    urlMap[MicroServerConst.SERVER_ID] = MicroServerConst.DEVELOP_URL_ROOT
                    urlMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] = MicroServerConst.MICRO_BOX_SERVICE
                    urlMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] = MicroServerConst.ALL_SERVICE_CONTROL_ROOT
                }
                else -> {}
            }
        }
        return urlMap
    }

    override fun getAPMConfig(): APMConfig {
        // APM is enabled no matter which environment is selected.
        return APMConfig().setEnable(true)
    }

    override fun getAppId(): String {
        return MicroServerConst.APP_ID
    }

    override fun getDensityConfigBuilder(): DensityConfigBuilder {
        // Adapts density by screen width with a fixed custom density, and ignores the system
        // font-size setting.
        return DensityConfigBuilder()
            .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
            .setIsForbidFontSizeChangeBySystem(true)
            .setCustomDensity(1.74f)
    }
}
