/*
 * Keeps one cached relation record for the logged-in student and turns user ids into avatars and
 * display labels using it. initUserRelation either reuses the cached record or fetches a new one
 * through loadUserRelation, then stores it with updateUserRelation. loadRelationAvatar sends the
 * current user to handleChild, which builds a text avatar from a name. Any other id goes to
 * handleRelation, which picks an image resource by the title found in the cached relation list.
 * Lookups return nothing until a load has finished, so labels fall back to defaults.
 */
package com.xh.module.taskrewardstu.helper

import android.widget.ImageView
import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.response.libcommon.avatar.LibUserAvatarHelper
import com.xh.response.libcommon.extension.catchXhNetTip
import com.xh.response.libcommon.manager.LibUserManager
import com.xuehai.provider.utils.TextAvatarDrawable
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

object UserRelationHelper : BaseRequestModel() {


    private var userRelation: UserRelationDTO? = null


    /**
     * The cache is reused only when force is false and the cached student id matches the logged-in
     * id. For example, a cached id of 5 with a logged-in id of 7 triggers a reload. A missing
     * studentInfo counts as id 0.
     */
    fun initUserRelation(force: Boolean = true): Flow<UserRelationDTO> {
        if (force) {
            userRelation = null
        }
        return (if (userRelation == null || !checkIsChild(userRelation?.studentInfo?.id ?: 0L)) {
            // 重新加载用户数据
            userRelation = null
            loadUserRelation().onEach {
                updateUserRelation(it)
            }
        } else {
            flowOf(userRelation ?: UserRelationDTO())
        }).catch {
            // 出错时返回空数据
            emit(UserRelationDTO())
        }
    }

    fun loadRelationAvatar(
        imageView: ImageView?,
        userId: Long?,
        call: (tips: String?) -> Unit
    ) {
        // A null id gets a blank text avatar keyed to 0 and an empty label.
        if (userId == null) {
            imageView?.setImageDrawable(TextAvatarDrawable("", 0L))
            call("")
            return
        }
        if (checkIsChild(userId)) {
            handleChild(imageView, userId, call)
        } else {
            handleRelation(imageView, userId, call)
        }
    }

    fun checkIsChild(userId: Long): Boolean {
        val mineUserId = LibUserManager.get().userId
        // This is false whenever no user is logged in.
        return mineUserId != null && mineUserId == userId
    }

    fun getChildInfo(childId: Long): UserInfo? {
        return userRelation?.studentInfo
    }

    fun handleChild(imageView: ImageView?, userId: Long, call: (tips: String?) -> Unit) {
        // If the name is null or the lookup throws, the default label is used.
        val childName = try {
            UserManager.getInstance().userName ?: "孩子"
        } catch (e: Throwable) {
            "孩子"
        }
        imageView?.setImageDrawable(TextAvatarDrawable(childName, userId))
        call(childName)
    }

    fun handleRelation(
        imageView: ImageView?,
        userId: Long,
        call: (tips: String?) -> Unit
    ) {
        val relationDto = getRelation(userId)
        // The title falls back to the default when the id is not in the cached list or nothing has
        // loaded yet.
        val relationTitle = relationDto?.relationTitle ?: "家长"
        val res = LibUserAvatarHelper.getResByTitle(relationTitle)
        // Errors while setting the image are ignored, and the callback still runs.
        try {
            imageView?.setImageResource(res)
        } catch (e: Throwable) {
        }
        call(relationTitle)
    }

    fun getRelation(userId: Long): RelationDto? {
        // If several entries share the id, the first one wins.
        return userRelation?.relationList?.firstOrNull {
            it.userInfo?.id == userId
        }
    }

    fun updateUserRelation(userRelationDTO: UserRelationDTO) {
        userRelation = userRelationDTO
    }

    fun loadUserRelation(): Flow<UserRelationDTO> {
        return checkUserId {
            // The id is sent both in the path and as the studentId and userId query parameters.
            val request = getRequest(
                HttpRequestMethod.GET,
                "/api/v1/userId/$it/relation"
            ).addParams("studentId", it)
                .addParams("userId", it)
            val type = object : TypeToken<UserRelationDTO>() {}.type
            flow<UserRelationDTO> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }.catchXhNetTip("加载用户信息失败")
        }
    }

    data class UserRelationDTO(
        val relationList: List<RelationDto>? = null,
        val studentInfo: UserInfo? = null
    )

    data class RelationDto(
        val relationTitle: String?,
        val userInfo: UserInfo?
    )

    data class UserInfo(
        val avatar: String?,
        val id: Long,
        val name: String?,
        val sex: Int
    )
}
