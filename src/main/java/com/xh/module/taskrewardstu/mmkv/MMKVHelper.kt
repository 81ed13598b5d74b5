/*
 * Gives the module user-scoped MMKV key-value storage, saving primitives natively and other values
 * as Gson JSON. One cached instance is kept; every call that uses the default argument goes
 * through getMMKV, which reopens the store when the logged-in user id differs from the one
 * recorded at creation. Opening yields null when storage permissions are missing or opening
 * throws, and the accessors then fall back to their default, null, false or an empty map instead
 * of throwing.
 */
package com.xh.module.taskrewardstu.mmkv

import com.google.gson.reflect.TypeToken
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.module.taskrewardstu.utils.FileUtils
import com.xh.response.libcommon.helper.GsonHelper
import com.xh.xhcore.common.base.XhBaseApplication

object MMKVHelper {
    const val DEF_MMAP_ID = "com.xh.module.taskrewardstu"

    /**
     * Set only after an instance opens successfully; compared with the current user to decide
     * whether to reopen.
     */
    private var curUserId:Long? = null

    private var mmkv: MMKV? = null

    @JvmStatic
    fun init(){
        checkAndInit()
    }

    // Recreates the instance when it is missing or the logged-in user has changed
    @Synchronized
    private fun checkAndInit(){
        val curUserId = UserManager.getInstance().longUserId
        // A failed open leaves mmkv null and this id unchanged, so the next call tries again.
        if (mmkv == null || this.curUserId != curUserId){
            mmkv?.clearMemoryCache()
            mmkv = createMMKVWithID(curUserId)
        }
    }

    /**
     * Returns null without both external storage permissions, or when mmkvWithID throws; the root
     * directory is initialized lazily on first use.
     */
    private fun createMMKVWithID(userId: Long, mmapID:String = DEF_MMAP_ID): MMKV? {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(XhBaseApplication.mContext)
        }
        val hasPer = XXPermissions.isGranted(
            XhBaseApplication.mContext,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE
        )
        if (!hasPer) {
            return null
        }
        // The user id is recorded inside runCatching after mmkvWithID returns, so a failed open
        // never marks the new user as loaded.
        return runCatching {
            val mv = MMKV.mmkvWithID(mmapID, FileUtils.getMMKVPath())
            //修改了userid
            curUserId = userId
            mv
        }.getOrNull()
    }

    @JvmStatic
    fun getMMKV(): MMKV? {
        checkAndInit()
        return mmkv
    }

    @JvmStatic
    fun withID(mmapID:String):MMKV? {
        return createMMKVWithID(UserManager.getInstance().longUserId,mmapID)
    }

    @JvmStatic
    fun putKv(key:String,value:Any?,mmkv: MMKV? = MMKVHelper.getMMKV()):Boolean {
        // Every value, strings included, goes through GsonHelper.toJsonExt and is saved as a
        // string, so read it back with getKv rather than the typed getters.
        return put(key,GsonHelper.toJsonExt(value),mmkv)
    }

    @JvmStatic
    @JvmOverloads
    inline fun <reified T> getKv(key:String,defaultValue:T? = null,mmkv: MMKV? = MMKVHelper.getMMKV()): T? {
        val json = getString(key,"",mmkv)
        return runCatching {
            GsonHelper.gson.fromJson<T?>(json, object : TypeToken<T?>() {}.type)
        }.getOrNull() ?: defaultValue
    }



    /**
     * A null value removes the key; unmatched types are saved as JSON. The result is true when an
     * instance existed, since each putter returns a non-null Boolean, and false when none existed
     * or an exception was thrown.
     */
    @JvmStatic
    fun put(key: String, value: Any?,mmkv: MMKV? = MMKVHelper.getMMKV()): Boolean = runCatching {
        if (value != null) {
            when (value) {
                is String -> mmkv?.putString(key, value)
                is Int -> mmkv?.putInt(key, value)
                is Float -> mmkv?.putFloat(key, value)
                is Boolean -> mmkv?.putBoolean(key, value)
                is Long -> mmkv?.putLong(key, value)
                else -> mmkv?.putString(key, GsonHelper.toJsonExt(value))
            } != null
        } else {
            remove(key, mmkv)
        }
    }.getOrElse { false }

    @JvmStatic
    inline fun <reified T> getObj(key:String,mmkv: MMKV? = MMKVHelper.getMMKV()): T? = runCatching {
        // A missing key passes null to Gson, which yields null.
        GsonHelper.gson.fromJson<T?>(mmkv?.getString(key,null), object : TypeToken<T?>() {}.type)
    }.getOrNull()


    @JvmStatic
    fun contains(key: String,mmkv: MMKV? = MMKVHelper.getMMKV()): Boolean  = runCatching{
        mmkv?.contains(key) ?: false
    }.getOrDefault(false)

    @JvmStatic
    fun getInt(key:String,defaultValue: Int,mmkv: MMKV? = MMKVHelper.getMMKV()):Int = runCatching{
        mmkv?.getInt(key, defaultValue)?: defaultValue
    }.getOrDefault(defaultValue)

    @JvmStatic
    fun getString(key:String,defaultValue: String,mmkv: MMKV? = MMKVHelper.getMMKV()):String = runCatching{
        mmkv?.getString(key, defaultValue) ?: defaultValue
    } .getOrDefault(defaultValue)

    @JvmStatic
    fun getLong(key:String,defaultValue: Long,mmkv: MMKV? = MMKVHelper.getMMKV()):Long= runCatching {
        mmkv?.getLong(key, defaultValue) ?: defaultValue
    }.getOrDefault(defaultValue)

    @JvmStatic
    fun getFloat(key:String,defaultValue: Float,mmkv: MMKV? = MMKVHelper.getMMKV()):Float  = runCatching{
        mmkv?.getFloat(key, defaultValue) ?: defaultValue
    }.getOrDefault(defaultValue)

    @JvmStatic
    fun getBoolean(key:String,defaultValue: Boolean,mmkv: MMKV? = MMKVHelper.getMMKV()):Boolean = runCatching{
        mmkv?.getBoolean(key, defaultValue) ?: defaultValue
    }.getOrDefault(defaultValue)


    @JvmStatic
    fun remove(key: String,mmkv: MMKV? = MMKVHelper.getMMKV()): Boolean = runCatching {
        // removeValueForKey returns Unit, so true only signals that an instance existed.
        mmkv?.removeValueForKey(key) != null
    }.getOrDefault(false)

    @JvmStatic
    fun clear(mmkv: MMKV? = MMKVHelper.getMMKV()) {
        runCatching{
            mmkv?.clear()
        }
    }

    @JvmStatic
    fun load(mmkv: MMKV? = MMKVHelper.getMMKV()): MutableMap<String, String> {
        val map = hashMapOf<String, String>()
        runCatching {
            mmkv?.allKeys()?.forEach {
                map[it] = mmkv.getString(it, "") ?: ""
            }
        }
        return map
    }

}
