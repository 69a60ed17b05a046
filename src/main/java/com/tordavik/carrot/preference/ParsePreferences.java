/*
 * Separate preference file; ParseSyncService keeps its last sync time here.
 */
package com.tordavik.carrot.preference;

import android.content.Context;

public class ParsePreferences extends AbstractPreferences {

    public ParsePreferences(Context context) {
        super(context);
    }

}
