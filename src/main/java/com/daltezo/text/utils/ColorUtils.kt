/*
 * Turns an HTML color string into an int, first from a fixed table of named colors and otherwise
 * through Color.parseColor.
 */
package com.daltezo.text.utils

import android.graphics.Color

/**
 *  颜色值转换
 *
 * */
object ColorUtils {

	/**
	 * Table values hold only RGB bits with no alpha byte, so "red" yields 0x00FF0000, while
	 * parseColor results carry their own alpha.
	 */
	private val COLORS = buildColorMap()

	private fun buildColorMap(): HashMap<String, Int> {
		val map = HashMap<String, Int>()
		map["aqua"] = 0x00FFFF
		map["black"] = 0x000000
		map["blue"] = 0x0000FF
		map["fuchsia"] = 0xFF00FF
		map["green"] = 0x008000
		map["grey"] = 0x808080
		map["lime"] = 0x00FF00
		map["maroon"] = 0x800000
		map["navy"] = 0x000080
		map["olive"] = 0x808000
		map["purple"] = 0x800080
		map["red"] = 0xFF0000
		map["silver"] = 0xC0C0C0
		map["teal"] = 0x008080
		map["white"] = 0xFFFFFF
		map["yellow"] = 0xFFFF00
		return map
	}

	fun getHtmlColor(color: String): Int {
		val intColor: Int
		// Only the table lookup is lowercased and trimmed; parseColor receives the raw string.
		val integer = COLORS[color.toLowerCase().trim()]
		if (integer != null) {
			intColor = integer
		} else {
			// Any parse failure returns -1, which is 0xFFFFFFFF as an ARGB int.
			intColor = try {
				Color.parseColor(color)
			} catch (e: Exception) {
				e.printStackTrace()
				-0x1
			}
		}
		return intColor
	}
}
