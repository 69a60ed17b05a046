/*
 * Shows a short toast of the given text followed by the already_added_label_on_card string. It
 * posts to the main looper so callers on any thread can use it, and it builds the toast with the
 * application context. The Handler is created on first use and kept in a static field.
 */
package com.tordavik.carrot.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordavik.carrot.R;

public class ToastHelper {

  private static Handler handler;

  public static void showToast(final Context context, String toastText) {
    final String toastTextFinal = toastText + " " + context.getString(R.string.already_added_label_on_card);
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    handler.post(new Runnable() {
      public void run() {
        Toast.makeText(context.getApplicationContext(), toastTextFinal, Toast.LENGTH_SHORT).show();
      }
    });
  }

}
