/*
 * Holds two lists of typed page URLs and returns the first URL whose type matches, with type 2 as
 * the default.
 */
package com.xh.module.taskrewardstu.http.response

data class TakeH5UrlResponse(
        val h5UrlList: List<H5Url>? = null,
        val recommendH5Url: List<H5Url>? = null
        ) {
    data class H5Url(
            val h5Url: String,
            val type: Int
    )
    fun getUrl(type: Int = 2): String? {
        /**
         * Returns null when the list is null or no entry has that type.
         */
        return h5UrlList?.firstOrNull { it.type == type }?.h5Url
    }

    fun getRecommendUrl(type: Int = 2): String? {
        return recommendH5Url?.firstOrNull { it.type == type }?.h5Url
    }
}
