package com.garteto.camera.util;

import java.util.regex.Pattern;

/**
 * The string helpers under the name most screens use: StringUtil's rules, plus the names and
 * overloads these callers use for them (pinyin keys for sorting and search, sizes, counts).
 */
public class StringUtils extends StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** The pinyin spelling of a name (other characters kept as they are), for matching and sorting. */
    public static String toPinyin(String text) {
        return toPinyinString(text);
    }

    public static String normalize(String text) {
        return toPinyinString(text);
    }

    public static String toSortKey(String text) {
        return toPinyinString(text);
    }

    public static String toSearchKey(String text) {
        return toPinyinString(text);
    }

    public static String formatSize(float lengthBytes, int scale) {
        return formatSizeWithScale(lengthBytes, scale);
    }

    public static String formatStorageSize(float lengthBytes, int scale) {
        return formatSizeWithScale(lengthBytes, scale);
    }

    public static String formatFileSize(float lengthBytes) {
        return formatSize(lengthBytes);
    }

    public static String formatCount(long count) {
        return String.valueOf(count);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static String getDeviceCode() {
        return getDeviceUuid();
    }

    public static String getEdition() {
        return getVersionName();
    }

    /** Sort keys starting with one of these (a letter) come before the others in contact lists. */
    public static final String SORT_FIRST_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
