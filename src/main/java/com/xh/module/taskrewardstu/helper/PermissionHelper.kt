/*
 * Requests the two external-storage permissions through XXPermissions. When they are not all
 * granted, it shows a two-button dialog whose outcome decides the next step. A plain denial offers
 * a retry that calls checkFilePermission again. A denial flagged never leads either to the
 * permission settings screen or to clearing the app's data, depending on the stored user's type.
 * Cancelling any of these dialogs exits the app. showPermission builds every dialog and forwards
 * its buttons to a DialogCallback.
 */
package com.xh.module.taskrewardstu.helper

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.os.Build

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.xh.response.libcommon.manager.AppManager
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xuehai.provider.core.db.CPVDUserData

object PermissionHelper {
    /**
     * callBack is called only when every requested permission is granted. It has no hook for a
     * denial.
     */
    fun checkFilePermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        XXPermissions.with(activity)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant calls nothing here.
                    if (all) {
                        callBack?.onGranted()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        val user = CPVDUserData.getUser(activity)
                        // Only a stored user whose userType is 4 is sent to settings. A null user
                        // or any other type gets the clear-data dialog.
                        if (user != null && 4 == user.userType) {
                            showPermission(activity, "所需权限", "如果没有存储权限，此应用无法正常工作。打开应用程序设置屏幕以修改应用程序权限", callback = object :
                                DialogCallback() {
                                override fun onConfirm() {
                                    val perList = arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    // Opens the settings screen for the same two permissions. Its
                                    // result is not observed here, so callBack is not called from
                                    // this path.
                                    XXPermissions.startPermissionActivity(activity, *perList)
                                }

                                override fun onCancel() {
                                    AppManager.exitApp()
                                }
                            })
                        } else {
                            // This dialog overrides both button labels, and its confirm button
                            // clears the app's data.
                            showPermission(activity, "所需权限", "存储功能无使用权限，需清除应用数据。", callback = object :
                                DialogCallback() {
                                override fun onConfirm() {
                                    val am: ActivityManager =
                                        activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                    // The clear call sits behind an API 19 check. On older
                                    // versions, or if the call throws, confirming only closes the
                                    // dialog, after any exception is printed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        try {
                                            am.clearApplicationUserData() // 清除应用用户数据
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                override fun onCancel() {
                                    AppManager.exitApp()
                                }
                            }, negativeText = "暂时退出应用", positiveText = "清除应用数据")
                        }
                    } else {
                        showPermission(activity, "您拒绝了该权限", "请授予权限，否则应用无法正常工作", callback = object :
                            DialogCallback() {
                            override fun onConfirm() {
                                // Retries with the original callBack, so a grant from this retry
                                // reaches the caller.
                                checkFilePermission(activity, callBack)
                            }

                            override fun onCancel() {
                                AppManager.exitApp()
                            }
                        })
                    }
                }

            })
    }

    /**
     * The default labels are 取消 and 确定. With a null callback, both buttons only dismiss the
     * dialog.
     */
    fun showPermission(
        activity: Activity,
        titleText: String,
        contentText: String,
        negativeText: String = "取消",
        positiveText: String = "确定",
        callback: DialogCallback?
    ) {
        val property = XHAlertDialog.DialogProperty()
        property.setTitle(titleText)
        property.setContent(contentText)
        property.setNegativeLab(negativeText)
        property.setPositiveLab(positiveText)

        // Each button dismisses the dialog before running its callback.
        TipDialogHelper.show(activity, property, object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
                callback?.onCancel()
            }

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                callback?.onConfirm()
            }

            // The report button has no callback and only closes the dialog.
            override fun onReportAction(dialog: Dialog?) {
                dialog?.dismiss()
            }
        })
    }


    interface IPermissionCallBack {
        fun onGranted()
    }

    /**
     * onCancel defaults to doing nothing, so only onConfirm must be written. Every use in this
     * file overrides both.
     */
    abstract class DialogCallback {
        abstract fun onConfirm()
        open fun onCancel() {
        }
    }
}
