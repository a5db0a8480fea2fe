/*
 * Static string and device helpers: blank and empty checks, a cached device identifier, the app
 * version label, an emulator check, pipe-prefix stripping, Chinese-to-pinyin conversion through
 * pinyin4j, and human-readable byte sizes. getDeviceUuid keeps its result in a static field for
 * the life of the process. On emulators it also stores a random UUID in the preference store, so
 * later processes reuse the same value.
 */
package com.garteto.camera.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtil {
    /**
     * Null until getDeviceUuid first runs. After that the same string is returned on every call.
     */
    private static String deviceUuid = null;

    /**
     * trim() makes whitespace-only strings count as blank, e.g. "  " is blank.
     */
    public static boolean isBlank(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * True for null and "" only; "  " is not empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getDeviceUuid() {

        if (deviceUuid == null) {
            // Emulators get a random UUID stored under KEY_DEVICE_CODE, so it survives restarts.
            // Other devices derive a UUID from the device id, the SIM serial and ANDROID_ID.
            if (StringUtil.isEmulator(SysaLinManager.getInstance().getApplication())) {
                PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService(
                        "PREFERENCE_SERVICE");
                String deviceCode = preferenceStore.getStringOr("KEY_DEVICE_CODE", null);

                if (deviceCode == null) {
                    deviceCode = UUID.randomUUID().toString();
                    preferenceStore.putString("KEY_DEVICE_CODE", deviceCode);
                }

                deviceUuid = deviceCode;
            } else {
                final TelephonyManager tm = (TelephonyManager) SysaLinManager.getInstance().getApplication()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                final String tmDevice, tmSerial, androidId;
                // Prefixing "" turns a null from these getters into the text "null", so hashCode
                // is never called on null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = ""
                        + android.provider.Settings.Secure.getString(
                        SysaLinManager.getInstance().getApplication().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                // The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the
                // device-id hash in the upper 32 bits and OR in the SIM-serial hash.
                UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                        | tmSerial.hashCode());
                // The class name is written out because the local UUID variable hides the static
                // field of the same name.
                StringUtil.deviceUuid = deviceUuid.toString();
            }
        }

        return deviceUuid;
    }

    public static String getVersionName() {
        PackageInfo info = null;
        // "android 1.1", with a space, is returned when the package lookup fails. On success the
        // result is "android" plus versionName with no space, so versionName X gives "androidX".
        String version = "android 1.1";
        PackageManager packageManager = SysaLinManager.getInstance().getApplication().getPackageManager();
        try {
            info = packageManager.getPackageInfo(SysaLinManager.getInstance().getApplication().getPackageName(), 0);
            String versionName = info.versionName;
            version = "android" + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logTrace("StringUtil", "getCameraVersionName", e);
        }
        return version;
    }

    public static boolean isEmulator(Context context) {
        // Any exception, including a null from getSystemService when telephony is absent, makes
        // the method return false.
        try {
            boolean isEmulator = false;

            // First lets do the simplest check.
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null && deviceId.equals("000000000000000")) {
                isEmulator = true;
            } else {
                // And if that didn't work, now check the model of Android.
                isEmulator = (android.os.Build.MODEL.equals("sdk") || android.os.Build.MODEL.equals("google_sdk"));
            }

            return isEmulator;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns everything after the first '|', e.g. "a|b|c" gives "b|c". With no '|', indexOf gives
     * -1 and substring(0) returns the whole string. Blank input, including whitespace-only,
     * returns null.
     */
    public static String removePipePrefix(String original) {
        String result = null;
        if (isBlank(original) == false) {
            int pipePos = original.indexOf('|');
            result = original.substring(pipePos + 1);
        }
        return result;
    }

    /**
     * 获取字符的拼音.
     */
    public static String toPinyin(char ch) {

        // Only the first entry of the returned array is used. Null is returned when the lookup
        // returns no reading (pinyin4j 2.5.1 gives an empty array for a non-Chinese character)
        // or throws.
        String pinyin = null;
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Without tones, each reading comes back as letters with no tone digit.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String[] strs = null;
        try {
            strs = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (strs != null && strs.length > 0) {
            pinyin = strs[0];
        }
        return pinyin;
    }

    /**
     * 获取字符串的拼音.
     */
    public static String toPinyinString(String chineseStr) {
        // Characters with no reading are copied unchanged and nothing separates the parts, e.g.
        // "ab中" gives "abzhong". Null input throws when length() is called.
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < chineseStr.length(); i++) {
            String str = toPinyin(chineseStr.charAt(i));
            if (str == null)
                pinyin.append(chineseStr.charAt(i));
            else
                pinyin.append(str);
        }
        return pinyin.toString();
    }

    /**
     * Moves to the next unit while the quotient is 1000 or more. It then rounds to one decimal and
     * drops the fraction with longValue, so 1536 bytes gives 1.5, then 1, then "1KB", and 2047
     * bytes gives 1.999, then 2.0, then "2KB". Below 1024 the float is printed, e.g. "500.0B", and
     * 1000 TB or more gives "".
     */
    public static String formatSize(float lengthBytes) {
        StringBuilder sb = new StringBuilder();
        if (lengthBytes < 1024)
            return lengthBytes + "B";
        else if ((lengthBytes / 1024) < 1000) {
            sb.append(new BigDecimal(lengthBytes / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).longValue());
            sb.append("KB");
        }else if ((lengthBytes / (1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024*1024)).setScale(1, BigDecimal.ROUND_HALF_UP).longValue());
            sb.append("MB");
        }else if ((lengthBytes / (1024*1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024*1024*1024)).setScale(1, BigDecimal.ROUND_HALF_UP).longValue());
            sb.append("GB");
        }else if ((lengthBytes / (1024L*1024*1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024L*1024*1024*1024)).setScale(1, BigDecimal.ROUND_HALF_UP).longValue());
            sb.append("TB");
        }
        return sb.toString();
    }

    /**
     * Same unit steps as formatSize, but toString keeps scale decimals, e.g. 1536 bytes with scale
     * 2 gives "1.50KB". Values under 1024 ignore scale and print the raw float with "B".
     */
    public static String formatSizeWithScale(float lengthBytes, int scale) {
        StringBuilder sb = new StringBuilder();
        if (lengthBytes < 1024)
            return lengthBytes + "B";
        else if ((lengthBytes / 1024) < 1000) {
            sb.append(new BigDecimal(lengthBytes / 1024).setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
            sb.append("KB");
        }else if ((lengthBytes / (1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024*1024)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
            sb.append("MB");
        }else if ((lengthBytes / (1024*1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024*1024*1024)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
            sb.append("GB");
        }else if ((lengthBytes / (1024L*1024*1024*1024)) < 1000) {
            sb.append(new BigDecimal(lengthBytes / (1024L*1024*1024*1024)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
            sb.append("TB");
        }
        return sb.toString();
    }


    /**
     * Zero or negative input gives "0" with no unit. digitGroups is the floor of log base 1024:
     * 1536 gives about 1.06, then 1, then 1536/1024 = 1.5, so "1.5 KB". 1023 gives 0, so "1,023
     * B", with the separator depending on the default locale.
     */
    public static String formatBytes(long bytes) {
        if (bytes <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
