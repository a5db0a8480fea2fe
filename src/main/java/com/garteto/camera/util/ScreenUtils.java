package com.garteto.camera.util;

/**
 * DisplayUtil's conversions under the name some screens use.
 */
public class ScreenUtils extends DisplayUtil {
}
