/*
 * Reads an HTML element's width and height from its jsoup attributes into a two-slot float array,
 * with sizes converted by SizeUtils.
 */
package com.daltezo.text.utils

import android.text.TextUtils
import org.jsoup.nodes.Attributes

object AttributesUtils {

	/**
	 * Results land in dimens[0] and dimens[1], and any size not found stays -1. A null array, or
	 * one whose size is not 2, is left untouched.
	 */
	fun analysisWidthHeight(attributes: Attributes, dimens: FloatArray?) {
		if (dimens != null && dimens.size == 2) {
			val style = attributes["style"]
			var width = -1f
			var height = -1f
			// The width and height attributes are read only when style is empty. A non-empty style
			// without a width leaves width at -1 even if the attribute exists.
			if (TextUtils.isEmpty(style)) {
				val widthStr = attributes["width"]
				val heightStr = attributes["height"]
				if (!TextUtils.isEmpty(widthStr)) {
					width = SizeUtils.sizeToFloat(widthStr)
				}
				if (!TextUtils.isEmpty(heightStr)) {
					height = SizeUtils.sizeToFloat(heightStr)
				}
			} else {
				for (s in style.split(";".toRegex()).toTypedArray()) {
					// 根据:进行分割
					val ss = s.split(":".toRegex()).toTypedArray()
					// For example "width: 10px" splits into two parts and is used. Parts with no
					// colon or with extra colons are skipped.
					if (ss.size == 2) {
						// 得到属性名
						val key = ss[0].trim()
						when (key) {
							"width" ->
								width = SizeUtils.sizeToFloat(ss[1])
							"height" ->
								height = SizeUtils.sizeToFloat(ss[1])
							else -> {
							}
						}
					}
				}
			}
			dimens[0] = width
			dimens[1] = height
		}
	}
}
