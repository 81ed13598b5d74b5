package com.daltezo.text.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 *  input method
 *
 * */
object IMUtils {

	/**
	 * If the first show request is refused, one retry is posted 100 ms later on the view, and that
	 * retry's result is ignored.
	 */
	fun showSoftInput(view: View) {
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null && !imm.showSoftInput(view, 0)) {
			view.postDelayed(
				{
					imm.showSoftInput(view, 0)
				}, 100L
			)
		}
	}

	fun hideSoftInput(view: View) {
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null) {
			// The keyboard is hidden through the view's window token, and only when the manager
			// reports it is active.
			if (imm.isActive) {
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
	}

	/**
	 * Asks the input method to restart input for this view, for example after the view's input
	 * type or content changes.
	 */
	fun restartSoftInput(view: View) {
		val context = view.context
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		if (imm != null) {
			imm.restartInput(view)
		}
	}
}
