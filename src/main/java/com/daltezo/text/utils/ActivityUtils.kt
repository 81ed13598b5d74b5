/*
 * Walks a Context's wrapper chain to find the Activity behind it, either any Activity or an
 * AppCompatActivity only. Each method returns null when the chain ends without a match.
 */
package com.daltezo.text.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.TintContextWrapper

/**
 *  Activity相关工具类
 *
 * */
object ActivityUtils {

	/**
	 * Recurses through baseContext until an Activity turns up. A context that is neither an
	 * Activity nor a ContextWrapper ends the search with null.
	 */
	fun scanForActivity(cont: Context?): Activity? {
		if (cont == null) {
			return null
		} else if (cont is Activity) {
			return cont
		} else if (cont is TintContextWrapper) {
			return scanForActivity(cont.baseContext)
		} else if (cont is ContextWrapper) {
			return scanForActivity(cont.baseContext)
		}
		return null
	}

	/**
	 * Only appcompat ContextThemeWrapper links are followed, so an AppCompatActivity reachable
	 * only through another wrapper type yields null.
	 */
	fun scanForAppCompActivity(cont: Context?): AppCompatActivity? {
		if (cont == null) {
			return null
		} else if (cont is AppCompatActivity) {
			return cont
		} else if (cont is ContextThemeWrapper) {
			return scanForAppCompActivity(cont.baseContext)
		}
		return null
	}
}
