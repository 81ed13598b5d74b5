/*
 * Stand-in for the platform provider's font families (com.xuehai.provider.core.font.FontType).
 */
package com.xuehai.provider.core.font;

public enum FontType {
    SANS_REGULAR, SANS_MEDIUM, SANS_BOLD,
    SERIF_REGULAR, SERIF_BOLD,
    DIN_REGULAR, DIN_MEDIUM, DIN_BOLD,
    BRUSH_SCRIPT_MT_ITALIC
}
