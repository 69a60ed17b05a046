/*
 * Static checks of the current network through the system ConnectivityManager. isConnected counts
 * no active network (null info) as disconnected, while isMetered asks the manager directly.
 */
package com.tordavik.carrot.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The helper class for dealing with {@link ConnectivityManager}.
 */
public class ConnectivityHelper {
  /**
   * @return true if connected correctly
   */
  public static boolean isConnected(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static boolean isMetered(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    return connectivityManager.isActiveNetworkMetered();
  }

  private static ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }
}
