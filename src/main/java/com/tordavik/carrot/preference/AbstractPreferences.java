/*
 * Base class for preference holders. Each one opens a private SharedPreferences file and registers
 * itself as a change listener, and by default it ignores the changes.
 */
package com.tordavik.carrot.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;

public abstract class AbstractPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    Context context;
    public SharedPreferences prefs;

    public AbstractPreferences(Context context) {
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
        // The file is named by the runtime subclass, so AppPreferences and ParsePreferences read
        // separate files.
        this.prefs = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

}
