package com.garteto.camera.util;

import java.math.BigDecimal;

/**
 * Byte counts as text ("1.5MB") or as megabytes, with the given number of decimals.
 */
public class FormatUtil {

    public static String formatFileSize(long bytes, int scale) {
        return StringUtil.formatSizeWithScale(bytes, scale);
    }

    /** Bytes in megabytes (1024 * 1024), rounded half up to scale decimals. */
    public static float toMegabytes(long bytes, int scale) {
        return new BigDecimal(bytes / (1024.0 * 1024.0)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
