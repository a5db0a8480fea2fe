package com.garteto.camera.constants;

/**
 * Readable labels for the page and setting names the analytics service records: a class name
 * loses its Activity or Fragment suffix and is split into words; "" when nothing is left.
 */
public class PageLabels {

    public static String getActivityLabel(String name) {
        return label(name, "Activity");
    }

    public static String getFragmentLabel(String name) {
        return label(name, "Fragment");
    }

    public static String getSettingLabel(String value) {
        return value == null ? "" : value;
    }

    static String label(String name, String suffix) {
        if (name == null || !name.endsWith(suffix))
            return "";
        return name.substring(0, name.length() - suffix.length()).replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim();
    }
}
