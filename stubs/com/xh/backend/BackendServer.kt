/*
 * Stand-in for the platform's task-reward micro-service (server type SA101021, path key
 * task-reward-stu): a JDK HTTP server on a localhost port answering every endpoint the app calls
 * from BackendStore, in the envelope {"code":0,"msg":"","data":...} that com.yzy.http unwraps.
 * A business error is HTTP 200 with its code and msg; an unknown route is HTTP 404.
 */
package com.xh.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar

class BackendServer {
    val store = BackendStore()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private val routes = ArrayList<Route>()

    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Any?)

    /** One request: the {} parts of the path, the query and the JSON body. */
    private class Call(private val parts: List<String>, private val query: Map<String, String>, private val raw: String) {
        val body: JsonObject by lazy { if (raw.isBlank()) JsonObject() else JsonParser.parseString(raw).asJsonObject }
        fun str(i: Int) = parts[i]
        fun long(i: Int) = parts[i].toLong()
        fun q(name: String) = query[name]
        fun qLong(name: String) = query[name]?.toLong() ?: throw BizException(BackendStore.BAD_REQUEST, "缺少参数 $name")
    }

    init {
        val daily = "/api/v1/daily/task/users/{}"
        get("/api/v2/daily/task/users/{}/list") { store.dayList(it.long(0), it.qLong("dayTime")) }
        post("/api/v2/daily/task/users/{}/create") { store.createDaily(it.long(0), it.body).joinToString(",") }
        post("/api/v2/daily/task/users/{}/create/batch") { c ->
            val repeat = c.body.int("repeatSwitch")
            (c.body.getAsJsonArray("requestList") ?: JsonArray())
                .flatMap { store.createDaily(c.long(0), it.asJsonObject, repeat) }.joinToString(",")
        }
        post("$daily/repeat/check") { store.repeatCheck(it.long(0), it.body); "" }
        post("$daily/important") {
            store.setImportant(it.long(0), it.body.str("studentTaskId"), it.body.get("important")?.asBoolean == true); ""
        }
        post("$daily/cancel/important") { store.setImportant(it.long(0), it.body.str("studentTaskId"), false); "" }
        post("$daily/self/comment") { store.selfComment(it.body); "" }
        post("$daily/delete") { store.deleteDaily(it.body.str("studentTaskId"), "Single"); "" }
        delete("/api/v1/daily/tasks/{}/delete/batch") { store.deleteDaily(it.str(0), it.q("deleteType")); "" }
        put("/api/v1/daily/tasks/{}/edit/batch") { store.editDaily(it.str(0), it.body); "" }
        get("/api/v1/quality/task/detail/info") { store.qualityDetail(it.q("studentTaskId")) }

        val library = "/api/v1/library/task/users/{}/studentId/{}"
        get("$library/list/all") { store.libraryTasks(it.long(1)) }
        get("/api/v1/library/task/users/{}/sample/list") { store.sampleTasks() }
        post("$library/create") {
            store.createLibrary(it.long(1), it.body.getAsJsonArray("taskCreateInfo") ?: JsonArray()).joinToString(",")
        }
        post("$library/update") { store.updateLibrary(it.long(1), it.body); "" }
        post("$library/delete") { store.deleteLibrary(it.long(1), it.body.str("taskId")); "" }
        delete("$library/taskId/{}/delete") { store.deleteLibrary(it.long(1), it.str(2)); "" }
        post("$library/task/name/judge") { store.judgeName(it.long(1), it.body); "" }

        get("/api/v1/configure/users/{}/student/{}/info") { store.grade(it.long(1)) }
        get("/api/v1/configure/users/{}/system/config") { store.systemConfig() }
        get("/api/v1/configure/users/{}/h5/url") { store.h5Urls }
        get("/api/v1/students/{}/stars") { store.stars(it.long(0)) }
        get("/api/v1/userId/{}/relation") { store.relation(it.long(0)) }
        get("/api/v1/recommend/content/users/{}/info") { store.recommendCount(it.long(0), it.qLong("startTime")) }
        post("/api/v1/absorbed/studentId/{}/save") { store.saveFocus(it.long(0), it.body) }

        val messages = "/api/v1/messages/users/{}"
        get("$messages/list") { store.messageList(it.long(0), it.qLong("startDateTime")) }
        get("$messages/red/dot") { store.redDot(it.long(0), it.qLong("startDateTime"), it.q("time")?.toLong() ?: 0L) }
        post("$messages/create") { store.createMessage(it.long(0), it.body) }
        delete("$messages/{}/delete") { store.deleteMessage(it.long(0), it.str(1)); "" }

        val notifications = "/api/v1/notifications/users/{}"
        get("$notifications/list") {
            store.notificationPage(it.long(0), it.q("pageIndex")?.toInt() ?: 1, it.q("pageSize")?.toInt() ?: 20)
        }
        get("$notifications/unread/count") { store.unreadCount(it.long(0)) }
        post("$notifications/read") { store.readAll(it.long(0)); "" }
        post("$notifications/create") { store.createNotification(it.long(0), it.body) }
    }

    private fun route(method: String, path: String, handler: (Call) -> Any?) {
        val regex = Regex(Regex.escape(KEY + path).replace("{}", "\\E([^/]+)\\Q"))
        routes.add(Route(method, regex, handler))
    }

    private fun get(path: String, handler: (Call) -> Any?) = route("GET", path, handler)
    private fun post(path: String, handler: (Call) -> Any?) = route("POST", path, handler)
    private fun put(path: String, handler: (Call) -> Any?) = route("PUT", path, handler)
    private fun delete(path: String, handler: (Call) -> Any?) = route("DELETE", path, handler)

    fun start(): BackendServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The server root, e.g. http://127.0.0.1:40123; the app's URLs are root + "/task-reward-stu" + path. */
    private fun url(): String = "http://127.0.0.1:${server!!.address.port}"

    /** Points the app's server type SA101021 at this server (system property xh.server.SA101021). */
    fun pointApp(): BackendServer {
        System.setProperty("xh.server.$SERVER_TYPE", url())
        return this
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        var status = 200
        val envelope = JsonObject()
        try {
            val (route, match) = routes.firstNotNullOfOrNull { r ->
                if (r.method == exchange.requestMethod) r.pattern.matchEntire(path)?.let { r to it } else null
            } ?: throw NoRoute()
            val call = Call(match.groupValues.drop(1), query(exchange.requestURI.rawQuery),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val data = synchronized(store) { route.handler(call) }
            envelope.addProperty("code", 0)
            envelope.addProperty("msg", "")
            envelope.add("data", gson.toJsonTree(data))
        } catch (e: BizException) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("msg", e.message)
        } catch (e: NoRoute) {
            status = 404
            envelope.addProperty("code", 404)
            envelope.addProperty("msg", "no route ${exchange.requestMethod} $path")
        } catch (e: Exception) {
            status = 500
            envelope.addProperty("code", 500)
            envelope.addProperty("msg", e.toString())
        }
        val bytes = gson.toJson(envelope).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private class NoRoute : RuntimeException()

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    /**
     * Fills the store from seed.json next to this class (from the class path or
     * stubs/com/xh/backend/seed.json): students (with grade, stars, relationList), taskLabels,
     * standardTasks, h5Urls, notifications (with studentId) and dailyTasks (create-request fields with
     * studentId, dayOffset from today and, for a quality task, qualityContent).
     */
    fun seed(): BackendServer {
        val root = JsonParser.parseString(defaultSeed()).asJsonObject
        root.getAsJsonArray("students")?.forEach { store.putStudent(it.asJsonObject) }
        root.getAsJsonArray("taskLabels")?.forEach { store.labels.add(it.asJsonObject) }
        root.getAsJsonArray("standardTasks")?.forEach {
            store.standardTasks.add(it.asJsonObject.deepCopy().apply { addProperty("taskId", store.nextId()) })
        }
        root.getAsJsonObject("h5Urls")?.let { store.h5Urls = it }
        root.getAsJsonArray("notifications")?.forEach {
            val n = it.asJsonObject
            store.createNotification(n.long("studentId")!!, n)
        }
        root.getAsJsonArray("dailyTasks")?.forEach {
            val t = it.asJsonObject.deepCopy()
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, t.int("dayOffset") ?: 0) }.timeInMillis
            val content = t.remove("qualityContent")
            t.remove("dayOffset")
            t.addProperty("startDateTime", day)
            store.createDaily(t.long("studentId")!!, t).forEach { id ->
                if (content != null) store.qualityDetails[id] = content.asJsonArray
            }
        }
        return this
    }

    private fun defaultSeed(): String =
        javaClass.getResourceAsStream("seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: File("stubs/com/xh/backend/seed.json").readText()

    companion object {
        private const val SERVER_TYPE = "SA101021"
        private const val KEY = "/task-reward-stu"
    }
}
