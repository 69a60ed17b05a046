/*
 * Keeps the application context from a required non-null context rather than the context passed
 * in.
 */
package com.tordavik.carrot.parse;

import android.content.Context;

import com.google.common.base.Preconditions;

public class ParseInitializer {

    public final Context appContext;

    public ParseInitializer(Context context) {
        Preconditions.checkNotNull(context);
        this.appContext = context.getApplicationContext();
    }
}
