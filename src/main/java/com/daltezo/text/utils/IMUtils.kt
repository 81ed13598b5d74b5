package com.daltezo.text.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 *  input method
 *
 * */
object IMUtils {

	fun showSoftInput(view: View) {
		AppMethodBeat.i(46641)
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null && !imm.showSoftInput(view, 0)) {
			view.postDelayed(
				{
					AppMethodBeat.i(46637)
					imm.showSoftInput(view, 0)
					AppMethodBeat.o(46637)
				}, 100L
			)
		}
		AppMethodBeat.o(46641)
	}

	fun hideSoftInput(view: View) {
		AppMethodBeat.i(46643)
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null) {
			// When the input method is not active, there is nothing to hide.
			if (imm.isActive) {
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		AppMethodBeat.o(46643)
	}

	fun restartSoftInput(view: View) {
		AppMethodBeat.i(46644)
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null) {
			// Makes the input method reread the view's editor state, for example after its input
			// type changes.
			imm.restartInput(view)
		}
		AppMethodBeat.o(46644)
	}
}
