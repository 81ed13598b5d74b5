package com.daltezo.text.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.TintContextWrapper
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 *  Activity相关工具类
 *
 * */
object ActivityUtils {

	/**
	 * Activity is checked before ContextWrapper because every Activity is itself a ContextWrapper.
	 * Wrappers are unwrapped through baseContext until an Activity or a non-wrapper is reached; a
	 * non-wrapper gives null.
	 */
	fun scanForActivity(cont: Context?): Activity? {
		AppMethodBeat.i(46208)
		if (cont == null) {
			AppMethodBeat.o(46208)
			return null
		} else if (cont is Activity) {
			val activity: Activity = cont
			AppMethodBeat.o(46208)
			return activity
		} else if (cont is TintContextWrapper) {
			val activity: Activity? = scanForActivity(cont.baseContext)
			AppMethodBeat.o(46208)
			return activity
		} else if (cont is ContextWrapper) {
			val activity: Activity? = scanForActivity((cont as ContextWrapper).baseContext)
			AppMethodBeat.o(46208)
			return activity
		}
		AppMethodBeat.o(46208)
		return null
	}

	/**
	 * Only the androidx ContextThemeWrapper is unwrapped here, so an AppCompatActivity behind any
	 * other ContextWrapper gives null.
	 */
	fun scanForAppCompActivity(cont: Context?): AppCompatActivity? {
		AppMethodBeat.i(46211)
		if (cont == null) {
			AppMethodBeat.o(46211)
			return null
		} else if (cont is AppCompatActivity) {
			val activity: AppCompatActivity = cont
			AppMethodBeat.o(46211)
			return activity
		} else if (cont is ContextThemeWrapper) {
			val activity: AppCompatActivity? = scanForAppCompActivity(cont.baseContext)
			AppMethodBeat.o(46211)
			return activity
		}
		AppMethodBeat.o(46211)
		return null
	}
}
