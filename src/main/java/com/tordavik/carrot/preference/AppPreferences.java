/*
 * Application settings. getLanguage builds a locale from a stored LANGUAGE code, or falls back to
 * the device's current configuration locale when no code is stored.
 */
package com.tordavik.carrot.preference;

import android.content.Context;

import java.util.Locale;

public class AppPreferences extends AbstractPreferences {

    public AppPreferences(Context context) {
        super(context);
    }

    public final Locale getLanguage() {
        String language = this.prefs.getString("LANGUAGE", null);
        if (language != null)
            return new Locale(language);
        else
            return this.context.getResources().getConfiguration().locale;
    }
}
