/*
 * Compares the running platform's API level with the given one; the check is inclusive, so level
 * 21 passes on API 21.
 */
package com.tordavik.carrot.helper;

import android.os.Build;

public class PlatformVersionHelper {
  public static boolean isSdkAtLeast(int level) {
    return Build.VERSION.SDK_INT >= level;
  }
}
