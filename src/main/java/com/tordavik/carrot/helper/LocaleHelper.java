/*
 * Reports the JVM default language, mapping codes Java reports differently to the ones the app
 * uses, and switches the app's resource configuration and default locale to a chosen one. Layout
 * direction is set and read only on API 17 (JELLY_BEAN_MR1) and above; below that isRightToLeft
 * returns false.
 */
package com.tordavik.carrot.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.util.Locale;

public class LocaleHelper {

  public static String getLanguageCode() {
    Locale defaultLocale = Locale.getDefault();
    String language = defaultLocale.getLanguage();

    if ("in".equalsIgnoreCase(language)) {
      return "id"; // legacy code for Indonesian
    }

    // Norwegian Bokmål is reported as "nb" and returned as the general "no".
    if ("nb".equalsIgnoreCase(language)) {
      return "no";
    }

    return language;
  }

  @SuppressWarnings("deprecation")
  public static void setLocale(Context context, Locale locale) {
    Resources resources = context.getResources();
    Configuration config = resources.getConfiguration();

    // Writing the deprecated locale field is why the method suppresses deprecation warnings.
    config.locale = locale;

    if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
      config.setLayoutDirection(locale);
    }

    resources.updateConfiguration(config, resources.getDisplayMetrics());
    // Setting the JVM default too means a later getLanguageCode returns this locale's language.
    Locale.setDefault(locale);
  }

  public static boolean isRightToLeft(Context context) {
    if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
      Configuration config = context.getResources().getConfiguration();
      return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    return false;
  }
}
