/*
 * Carries the user's available star count, which arrives as a string.
 */
package com.xh.module.taskrewardstu.http.response

data class UserStarResponse(
    val availableStars: String
)
