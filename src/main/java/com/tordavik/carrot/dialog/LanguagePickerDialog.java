/*
 * Shows a single-choice dialog of the languages in the language_codes resource, each labelled in
 * its own language and sorted by that label. onCreate builds and sorts the locales array, and
 * onCreateDialog uses the same array both for the labels and to map a tapped index back to a code,
 * so both depend on that one order. Picking a language stores its code under "LANGUAGE" in the app
 * preferences and posts LanguageChangedEvent. It then clears the last sync time in the Parse
 * preferences, starts ParseSyncService and closes the dialog.
 */
package com.tordavik.carrot.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tordavik.carrot.R;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.LanguageChangedEvent;
import com.tordavik.carrot.helper.StringHelper;
import com.tordavik.carrot.preference.AppPreferences;
import com.tordavik.carrot.preference.ParsePreferences;
import com.tordavik.carrot.service.ParseSyncService;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class LanguagePickerDialog extends DialogFragment {

  Locale[] locales;
  AppPreferences appPreferences;
  ParsePreferences parsePreferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    appPreferences = new AppPreferences(getActivity());
    parsePreferences = new ParsePreferences(getActivity());

    String[] languageCodes = getResources().getStringArray(R.array.language_codes);
    locales = new Locale[languageCodes.length];

    for (int i = 0; i < languageCodes.length; i++) {
      String languageCode = languageCodes[i];
      locales[i] = new Locale(languageCode);
    }

    // Sorting by the same capitalized native label that languageNames shows keeps the list
    // alphabetical as the user sees it, so "de" sorts as "Deutsch" and not by its code. compareTo
    // compares char values and does not use locale-aware collation.
    Arrays.sort(locales, new Comparator<Locale>() {
      @Override
      public int compare(Locale lhsLocale, Locale rhsLocale) {
        String lhsLabel = StringHelper.capitalize(lhsLocale.getDisplayLanguage(lhsLocale));
        String rhsLabel = StringHelper.capitalize(rhsLocale.getDisplayLanguage(rhsLocale));

        return lhsLabel.compareTo(rhsLabel);
      }
    });

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // selectedLanguageIndex runs while the dialog is being built, so if the stored language is not
    // listed and there is no "en" entry, creating the dialog throws.
    builder.setSingleChoiceItems(languageNames(), selectedLanguageIndex(),
                                 new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // which is a position in the sorted locales array, matching the order of the labels from
        // languageNames.
        String languageCode = locales[which].getLanguage();
        SharedPreferences.Editor editor = appPreferences.prefs.edit();
        editor.putString("LANGUAGE", languageCode);
        editor.commit();
        // The new code is committed synchronously before the event is posted.
        EventBusFactory.getEventBus().post(new LanguageChangedEvent());

        // force a full sync on the next run
        SharedPreferences.Editor parseEditor = parsePreferences.prefs.edit();
        parseEditor.remove("LAST_PARSE_SYNC_AT_MS");
        parseEditor.commit();
        Intent syncIntent = new Intent(getActivity(), ParseSyncService.class);
        getActivity().startService(syncIntent);

        // Dismissing while allowing state loss avoids an exception if the activity's state was
        // already saved when the tap arrives.
        dismissAllowingStateLoss();
      }
    });

    return builder.create();
  }

  /**
   * Matches on language code only, so country and variant are ignored, and falls back to the
   * position of "en".
   */
  private int selectedLanguageIndex() {
    Locale currentLocale = appPreferences.getLanguage();

    for (int i = 0; i < locales.length; i++) {
      if (locales[i].getLanguage().equals(currentLocale.getLanguage())) {
        return i;
      }
    }

    // if current locale not in the list, default to English
    for (int i = 0; i < locales.length; i++) {
      if (locales[i].getLanguage().equals("en")) {
        return i;
      }
    }

    throw new IllegalStateException("English was not found among languages");
  }

  /**
   * Each label is in the locale's own language, e.g. new Locale("fr") gives "français",
   * capitalized to "Français".
   */
  private String[] languageNames() {
    String[] languageNames = new String[locales.length];

    for (int i = 0; i < locales.length; i++) {
      Locale locale = locales[i];
      String language = StringHelper.capitalize(locale.getDisplayLanguage(locale));
      languageNames[i] = language;
    }

    return languageNames;
  }
}
