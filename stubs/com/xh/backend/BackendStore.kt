/*
 * Stand-in for the data of the platform's task-reward micro-service: everything in memory as JSON
 * records, ids from one counter. BackendServer answers every endpoint from here; tests and
 * seed() fill it, and the platform-side actions the app has no call for (a parent's message, a
 * notification, a parent confirming a done task) are methods here.
 */
package com.xh.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar

/** A business error: the server answers it as the envelope's code and msg. */
class BizException(val code: Long, msg: String) : RuntimeException(msg)

class BackendStore {
    private var counter = 0L
    val students = LinkedHashMap<Long, JsonObject>()
    val labels = ArrayList<JsonObject>()
    val standardTasks = ArrayList<JsonObject>()
    val userTasks = ArrayList<JsonObject>()
    val dailyTasks = LinkedHashMap<String, JsonObject>()
    val qualityDetails = HashMap<String, JsonArray>()
    var h5Urls = JsonObject()
    private val recommendCounts = HashMap<String, Long>()
    val focusRecords = LinkedHashMap<String, JsonObject>()
    val messages = LinkedHashMap<String, JsonObject>()
    val notifications = LinkedHashMap<String, JsonObject>()

    @Synchronized
    fun nextId(): String = (++counter).toString()

    // ---- students, configure, relation, stars

    /** {id, name, sex, avatar, gradeId, gradeName, stars, relationList: [{relationTitle, userInfo}]} */
    @Synchronized
    fun putStudent(student: JsonObject) {
        students[student.long("id")!!] = student
    }

    fun student(uid: Long): JsonObject = students[uid] ?: throw BizException(NOT_FOUND, "学生不存在")

    fun grade(uid: Long) = JsonObject().apply {
        val s = student(uid)
        add("gradeId", s.get("gradeId"))
        add("gradeName", s.get("gradeName"))
    }

    fun systemConfig() = JsonObject().apply {
        add("taskLabelInfoList", JsonArray().apply { labels.sortedBy { it.int("sort") }.forEach { add(it) } })
    }

    fun relation(uid: Long) = JsonObject().apply {
        val s = student(uid)
        add("relationList", s.get("relationList") ?: JsonArray())
        add("studentInfo", userInfo(s))
    }

    private fun userInfo(s: JsonObject) = JsonObject().apply {
        listOf("avatar", "id", "name", "sex").forEach { add(it, s.get(it)) }
    }

    /** Name of a user who writes to the student: the student or one of its relations. */
    private fun userName(uid: Long, userId: Long): String? {
        val s = student(uid)
        if (userId == uid) return s.str("name")
        return s.getAsJsonArray("relationList")?.map { it.asJsonObject }
            ?.firstOrNull { it.getAsJsonObject("userInfo")?.long("id") == userId }
            ?.let { it.getAsJsonObject("userInfo").str("name") ?: it.str("relationTitle") }
    }

    /** The student's own balance plus the stars of confirmed (doneStatus 3) tasks. */
    fun stars(uid: Long) = JsonObject().apply {
        val earned = dailyTasks.values.filter { it.long("userId") == uid && it.int("doneStatus") == 3 }
            .sumOf { it.int("actualRewardStar") ?: 0 }
        addProperty("availableStars", ((student(uid).long("stars") ?: 0L) + earned).toString())
    }

    fun recommendCount(uid: Long, dayTime: Long) = JsonObject().apply {
        addProperty("count", recommendCounts["$uid:${dayStart(dayTime)}"] ?: 0L)
    }

    @Synchronized
    fun setRecommendCount(uid: Long, dayTime: Long, count: Long) {
        recommendCounts["$uid:${dayStart(dayTime)}"] = count
    }

    // ---- daily tasks

    fun dayList(uid: Long, dayTime: Long) = JsonObject().apply {
        val day = dayStart(dayTime)
        val list = dailyTasks.values.filter { it.long("userId") == uid && it.long("startDateTime") == day }
            .sortedWith(compareBy({ it.long("startTaskTime") ?: Long.MAX_VALUE }, { it.long("createTime") }))
        add("dailyTaskDtoList", JsonArray().apply { list.forEach { add(it) } })
    }

    /** One task per date of actualDayList (or startDateTime); several dates with repeatSwitch 1 form a group. */
    @Synchronized
    fun createDaily(uid: Long, req: JsonObject, repeatSwitch: Int? = null): List<String> {
        val dates = req.getAsJsonArray("actualDayList")?.map { it.asLong }?.takeIf { it.isNotEmpty() }
            ?: listOf(req.long("startDateTime") ?: throw BizException(BAD_REQUEST, "缺少任务日期"))
        val groupId = if (dates.size > 1 && (repeatSwitch ?: req.int("repeatSwitch") ?: 1) == 1) nextId() else null
        return dates.map { day ->
            val task = req.deepCopy()
            listOf("actualDayList", "localId", "studentId", "studentTaskId", "repeatSwitch", "groupId",
                "ownerId", "originalId").forEach { task.remove(it) }
            val id = nextId()
            task.addProperty("id", id)
            task.addProperty("userId", uid)
            task.addProperty("startDateTime", dayStart(day))
            task.addProperty("createTime", System.currentTimeMillis())
            task.addProperty("important", 2)
            task.addProperty("evaluationSelf", 0)
            task.addProperty("doneStatus", 1)
            task.addProperty("actualRewardStar", 0)
            if (!task.has("type")) task.addProperty("type", 0)
            if (groupId != null) task.addProperty("groupId", groupId)
            dailyTasks[id] = task
            id
        }
    }

    private fun dailyTask(id: String?): JsonObject = dailyTasks[id] ?: throw BizException(NOT_FOUND, "任务不存在")

    private fun inRange(task: JsonObject, range: String?): List<JsonObject> {
        val groupId = task.str("groupId")
        return if (range == "AllInGroup" && groupId != null) dailyTasks.values.filter { it.str("groupId") == groupId }
        else listOf(task)
    }

    /** 10101020304 when the student already has a task of that name on that day (an edit leaves out its own task). */
    fun repeatCheck(uid: Long, req: JsonObject) {
        val name = req.str("taskName")
        val day = req.long("startDayTime")?.let { dayStart(it) }
        val own = req.str("studentTaskId")
        if (dailyTasks.values.any {
                it.long("userId") == uid && it.long("startDateTime") == day && it.str("name") == name && it.str("id") != own
            }) throw BizException(CODE_REPEAT, "当天已有同名任务“$name”，是否继续？")
    }

    /** One important task a day: marking one unmarks the others of its day. */
    @Synchronized
    fun setImportant(uid: Long, studentTaskId: String?, important: Boolean) {
        val task = dailyTask(studentTaskId)
        if (important) dailyTasks.values.filter { it.long("userId") == uid && it.long("startDateTime") == task.long("startDateTime") }
            .forEach { it.addProperty("important", 2) }
        task.addProperty("important", if (important) 1 else 2)
    }

    /** type 2: done by the student with its self-evaluation; type 1: not done again. */
    @Synchronized
    fun selfComment(req: JsonObject) {
        val task = dailyTask(req.str("studentTaskId"))
        if (req.int("type") == 2) {
            task.addProperty("doneStatus", 2)
            task.addProperty("evaluationSelf", req.int("comment") ?: 0)
        } else {
            task.addProperty("doneStatus", 1)
        }
    }

    /** The parent's confirmation (no app call): doneStatus 3 and the stars earned. */
    @Synchronized
    fun confirmDaily(id: String, stars: Int? = null) {
        val task = dailyTask(id)
        task.addProperty("doneStatus", 3)
        task.addProperty("actualRewardStar", stars ?: task.int("rewardStar") ?: 0)
    }

    @Synchronized
    fun deleteDaily(id: String?, range: String?) {
        inRange(dailyTask(id), range).forEach { dailyTasks.remove(it.str("id")); qualityDetails.remove(it.str("id")) }
    }

    @Synchronized
    fun editDaily(id: String?, req: JsonObject) {
        val range = req.str("editType")
        val task = dailyTask(id)
        inRange(task, range).forEach { t ->
            listOf("name", "remark", "rewardStar", "continueTime", "startTaskTime").forEach { f ->
                req.get(f)?.let { t.add(f, it) }
            }
        }
        if (range != "AllInGroup") req.long("startDateTime")?.let { task.addProperty("startDateTime", dayStart(it)) }
    }

    fun qualityDetail(studentTaskId: String?) = JsonObject().apply {
        add("content", qualityDetails[studentTaskId] ?: JsonArray())
    }

    @Synchronized
    fun saveFocus(uid: Long, req: JsonObject): String {
        val localId = req.str("localId") ?: nextId()
        val id = focusRecords[localId]?.str("id") ?: nextId()
        focusRecords[localId] = req.deepCopy().apply { addProperty("studentId", uid); addProperty("id", id) }
        return id
    }

    // ---- task library

    /** The label's name, picture and order go with a task of that label. */
    private fun withLabel(task: JsonObject): JsonObject {
        val label = labels.firstOrNull { it.int("labelId") == task.int("taskLabelId") } ?: return task
        return task.deepCopy().apply {
            addProperty("taskLabelName", label.str("labelName"))
            addProperty("imgUrl", label.str("imgUrl"))
            addProperty("sort", label.int("sort"))
        }
    }

    fun libraryTasks(uid: Long) = JsonArray().apply { userTasks.filter { it.long("userId") == uid }.forEach { add(withLabel(it)) } }

    fun sampleTasks() = JsonArray().apply { standardTasks.forEach { add(withLabel(it)) } }

    @Synchronized
    fun createLibrary(uid: Long, tasks: JsonArray): List<String> = tasks.map { e ->
        val task = e.asJsonObject.deepCopy()
        val id = nextId()
        task.addProperty("taskId", id)
        task.addProperty("userId", uid)
        userTasks.add(task)
        id
    }

    private fun libraryTask(uid: Long, taskId: String?) =
        userTasks.firstOrNull { it.long("userId") == uid && it.str("taskId") == taskId } ?: throw BizException(NOT_FOUND, "任务不存在")

    @Synchronized
    fun updateLibrary(uid: Long, req: JsonObject) {
        val task = libraryTask(uid, req.str("taskId"))
        req.entrySet().filter { it.key != "taskId" && it.key != "userId" }.forEach { task.add(it.key, it.value) }
    }

    @Synchronized
    fun deleteLibrary(uid: Long, taskId: String?) {
        userTasks.remove(libraryTask(uid, taskId))
    }

    /** 10101020303 when one of the names is already in the student's library (an edit leaves out its own task). */
    fun judgeName(uid: Long, req: JsonObject) {
        val names = req.getAsJsonArray("taskName")?.map { it.asString } ?: emptyList()
        val editId = req.str("editTaskId")
        val used = names.filter { n -> userTasks.any { it.long("userId") == uid && it.str("taskName") == n && it.str("taskId") != editId } }
        if (used.isNotEmpty()) throw BizException(CODE_NAME_USED, "任务名称“${used.joinToString("、")}”已存在，是否继续？")
    }

    // ---- messages

    fun messageList(uid: Long, dayTime: Long) = JsonObject().apply {
        val day = dayStart(dayTime)
        val list = messages.values.filter { it.long("studentId") == uid && it.long("startDateTime") == day }
            .sortedByDescending { it.long("createTime") }
        add("messageDtoList", JsonArray().apply { list.forEach { add(it) } })
    }

    /** Messages of others (state 1) on that day newer than [time], the last one the student saw. */
    fun redDot(uid: Long, dayTime: Long, time: Long) = JsonObject().apply {
        val day = dayStart(dayTime)
        val others = messages.values.filter {
            it.long("studentId") == uid && it.long("startDateTime") == day && it.long("userId") != uid && it.int("state") == 1
        }
        addProperty("count", others.count { (it.long("createTime") ?: 0) > time })
        addProperty("maxCreateTime", others.maxOfOrNull { it.long("createTime") ?: 0 } ?: 0L)
        addProperty("time", System.currentTimeMillis())
    }

    /** {localId, studentId, userId, content, startDateTime?}; written by the student (userId = uid) or a parent. */
    @Synchronized
    fun createMessage(uid: Long, req: JsonObject): JsonObject {
        val now = System.currentTimeMillis()
        val userId = req.long("userId")?.takeIf { it != 0L } ?: uid
        val msg = JsonObject().apply {
            addProperty("messageId", nextId())
            addProperty("studentId", uid)
            addProperty("studentName", student(uid).str("name"))
            addProperty("userId", userId)
            addProperty("userName", userName(uid, userId))
            addProperty("startDateTime", dayStart(req.long("startDateTime") ?: now))
            addProperty("content", req.str("content") ?: throw BizException(BAD_REQUEST, "留言内容不能为空"))
            addProperty("state", 1)
            addProperty("createTime", now)
            addProperty("updateTime", now)
        }
        messages[msg.str("messageId")!!] = msg
        return msg
    }

    /** Only the writer deletes a message; it stays with state 2. */
    @Synchronized
    fun deleteMessage(uid: Long, messageId: String) {
        val msg = messages[messageId]?.takeIf { it.long("studentId") == uid } ?: throw BizException(NOT_FOUND, "留言不存在")
        if (msg.long("userId") != uid) throw BizException(FORBIDDEN, "只能删除自己的留言")
        msg.addProperty("state", 2)
        msg.addProperty("updateTime", System.currentTimeMillis())
    }

    // ---- notifications

    fun notificationPage(uid: Long, pageIndex: Int, pageSize: Int) = JsonObject().apply {
        val all = notifications.values.filter { it.long("studentId") == uid }.sortedByDescending { it.long("createdDate") }
        add("content", JsonArray().apply { all.drop((pageIndex - 1).coerceAtLeast(0) * pageSize).take(pageSize).forEach { add(it) } })
        addProperty("pageIndex", pageIndex)
        addProperty("pageSize", pageSize)
        addProperty("totalElements", all.size)
    }

    fun unreadCount(uid: Long) = notifications.values.count { it.long("studentId") == uid && it.get("read")?.asBoolean != true }

    @Synchronized
    fun readAll(uid: Long) {
        notifications.values.filter { it.long("studentId") == uid }.forEach { it.addProperty("read", true) }
    }

    /** {type, content, remark, colorText, targetId}: a platform notification for the student. */
    @Synchronized
    fun createNotification(uid: Long, req: JsonObject): JsonObject {
        val n = req.deepCopy().apply {
            addProperty("id", nextId())
            addProperty("studentId", uid)
            addProperty("read", false)
            if (!has("createdDate")) addProperty("createdDate", System.currentTimeMillis())
        }
        notifications[n.str("id")!!] = n
        return n
    }

    companion object {
        private const val CODE_NAME_USED = 10101020303L
        private const val CODE_REPEAT = 10101020304L
        private const val NOT_FOUND = 10101020404L
        private const val FORBIDDEN = 10101020403L
        const val BAD_REQUEST = 10101020400L

        /** Local midnight of the day of [time], the app's "dayTime". */
        private fun dayStart(time: Long): Long = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}

internal fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
internal fun JsonObject.long(name: String): Long? = get(name)?.takeIf { !it.isJsonNull }?.asLong
internal fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt
