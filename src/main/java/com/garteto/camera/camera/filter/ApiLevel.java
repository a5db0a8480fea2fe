/*
 * Static flags, computed once when the class loads, that tell whether the device's
 * Build.VERSION.SDK_INT reaches a given platform version. Several differently named flags run the
 * same comparison, so they always hold the same value. The KitKat flags instead call
 * isKitKatOrLater, which also accepts a prerelease codename.
 */
package com.garteto.camera.camera.filter;

import android.os.Build;

/**
 * Used for detecting the API level of the current device.
 */
public class ApiLevel {

  public static final boolean atLeastJellyBean =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastIcsMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
  public static final boolean atLeastJellyBeanC =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastJellyBeanD =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastJellyBeanE =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastJellyBeanF =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastJellyBeanG =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  public static final boolean atLeastJellyBeanH =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

  /**
   * Calling the static method here is fine during class initialization because it reads only Build
   * fields, not any field of this class.
   */
  public static final boolean atLeastKitKatFlag = isKitKatOrLater();

  public static final boolean atLeastJellyBeanMr1 =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  public static final boolean atLeastJellyBeanMr1Flag =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

  public static final boolean atLeastJellyBeanMr2 =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  public static final boolean atLeastJellyBeanMr2Flag =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

  public static final boolean atLeastKitKat = isKitKatOrLater();

  public static boolean isKitKatOrLater() {
    // Either test is enough: an SDK level at or above KITKAT, or the codename string "KeyLimePie"
    // even when the SDK number is lower.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        || "KeyLimePie".equals(Build.VERSION.CODENAME);
  }
}
