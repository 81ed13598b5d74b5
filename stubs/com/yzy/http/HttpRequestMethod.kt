/*
 * Stand-in for the company HTTP SDK's request method (com.yzy.http.HttpRequestMethod).
 */
package com.yzy.http

enum class HttpRequestMethod {
    GET, POST, PUT, DELETE
}
