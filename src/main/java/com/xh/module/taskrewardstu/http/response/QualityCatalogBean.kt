/*
 * Serializable catalog entry linking a catalog id and name to a book id.
 */
package com.xh.module.taskrewardstu.http.response

import java.io.Serializable

data class QualityCatalogBean(
    val catalogId:String? =null,
    var catalogName: String? =null,
    var bookId: String? =null,
) : Serializable
