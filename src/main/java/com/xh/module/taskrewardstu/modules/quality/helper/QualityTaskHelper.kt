/*
 * Builds display names for quality tasks and starts the external apps that carry them out. Each
 * launcher passes a fallback block that shows a dialog with a not-installed tip. The basic
 * literacy app is started by package name through PackageInfoUtil. The AI classroom is opened
 * through a custom-scheme VIEW intent that carries the task's qualityId.
 */
package com.xh.module.taskrewardstu.modules.quality.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.modules.quality.QualityTaskTypeEnum
import com.xh.module.taskrewardstu.modules.taskwards.Dialogs
import com.xh.response.libcommon.utils.PackageInfoUtil
import com.xh.xhcore.common.http.strategy.LogUtils

object QualityTaskHelper {

    private const val ERROR_CODE_QUALITY_REPEAT = 1001L
    private const val ERROR_CODE_QUALITY_PROGRESS = 1003L

    /**
     * 生成任务名称
     */
    fun genQualityTaskName(
        taskTypeEnum: QualityTaskTypeEnum,
        studyTarget: Int,
        institutionName: String? = null
    ): String {
        // For example, typeName "阅读", studyTarget 30, unitName "分钟" and institution "A" give
        // "阅读-30分钟-A".
        var taskName = "${taskTypeEnum.typeName}-${studyTarget}${taskTypeEnum.unitEnum.unitName}"
        // Null or blank institution names are skipped, so the name never ends with a bare dash.
        if (!institutionName.isNullOrBlank()) {
            taskName += "-$institutionName"
        }
        return taskName
    }

    /**
     * 打开基础素养
     */
    fun openQualityApp(
        context: Context,
        typeEnum: QualityTaskTypeEnum,
        data: DailyTaskDto
    ) {
        // The trailing block is the failure callback given to PackageInfoUtil, and here it only
        // shows the not-installed tip.
        PackageInfoUtil.launchIntentForPackage(context, "com.xh.basicliteracy") {
            val tipsText = getLaunchAppUninstalledTipsText("基础素养")
            Dialogs.showLaunchAppErrorDialog(context, tipsText)
        }
    }

    /**
     * 打开AI课堂
     */
    fun openAiClassroom(context: Context, data: DailyTaskDto) {
        // A null qualityId is sent as an empty classroomId value.
        launchAiClassroomApp(context, data.qualityId ?: "") {
            val tipsText = getLaunchAppUninstalledTipsText("AI课堂")
            Dialogs.showLaunchAppErrorDialog(context, tipsText)
        }
    }

    private fun launchAiClassroomApp(
        context: Context,
        classroomId: String,
        errorBlock: () -> Unit
    ) {
        // Any exception from building or starting the intent is caught, logged and turned into
        // errorBlock. This includes ActivityNotFoundException when no installed app handles the
        // scheme.
        runCatching {
            // 自定义 Scheme
            val scheme = Uri.parse("course://com.fen.afmstu/open?classroomId=${classroomId}")
            val intent = Intent(Intent.ACTION_VIEW, scheme).apply {
                // NEW_TASK is needed because startActivity throws when called from a non-Activity
                // context without it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            }
            context.startActivity(intent)
        }.onFailure {
            LogUtils.e(it)
            errorBlock()
        }
    }

    private fun getLaunchAppUninstalledTipsText(appName: String): String {
        return "咦？还没有『$appName』呢，快让爸爸妈妈装一个吧~"
    }
}
