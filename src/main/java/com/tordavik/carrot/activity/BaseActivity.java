/*
 * Base for the app's screens. It applies the stored language before the activity is created, shows
 * a flat action bar, reads the EXTRA_ID extra once, and maps the action bar's home button to back.
 */
package com.tordavik.carrot.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.preference.AppPreferences;

public abstract class BaseActivity extends AppCompatActivity {

    private long extraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppPreferences config = new AppPreferences(getApplicationContext());
        // The locale is set before super.onCreate so that resources loaded during creation use the
        // chosen language.
        LocaleHelper.setLocale(getApplicationContext(), config.getLanguage());
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setElevation(0.0F);
        }
        // A value of -1 stands for "no extra", because getLongExtra returns it when the key is
        // absent.
        extraId = getIntent().getLongExtra("EXTRA_ID", -1);
    }

    protected final long getExtraId() {
        // An id of -1 passed on purpose is rejected the same way as a missing one.
        if (extraId == -1) {
            throw new IllegalStateException("No id extra was provided");
        }
        return extraId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Any other menu item goes to the superclass, and its result is returned
                // unchanged.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
