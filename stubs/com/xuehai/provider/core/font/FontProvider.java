/*
 * Stand-in for the platform provider's font source (com.xuehai.provider.core.font.FontProvider).
 * The platform ships its own font files; here each type maps to the nearest system family:
 * sans-serif (medium: sans-serif-medium), serif, DIN: sans-serif-condensed, brush script: cursive.
 * A null type gives Typeface.DEFAULT.
 */
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

public final class FontProvider {
    private static final Map<FontType, Typeface> CACHE = new EnumMap<>(FontType.class);

    private FontProvider() {
    }

    public static synchronized Typeface getTypeface(FontType type) {
        if (type == null) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = CACHE.get(type);
        if (typeface == null) {
            typeface = create(type);
            CACHE.put(type, typeface);
        }
        return typeface;
    }

    private static Typeface create(FontType type) {
        switch (type) {
            case SANS_MEDIUM:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case SANS_BOLD:
                return Typeface.create("sans-serif", Typeface.BOLD);
            case SERIF_REGULAR:
                return Typeface.create("serif", Typeface.NORMAL);
            case SERIF_BOLD:
                return Typeface.create("serif", Typeface.BOLD);
            case DIN_REGULAR:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            case DIN_MEDIUM:
                return Typeface.create("sans-serif-condensed-medium", Typeface.NORMAL);
            case DIN_BOLD:
                return Typeface.create("sans-serif-condensed", Typeface.BOLD);
            case BRUSH_SCRIPT_MT_ITALIC:
                return Typeface.create("cursive", Typeface.ITALIC);
            case SANS_REGULAR:
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }
}
